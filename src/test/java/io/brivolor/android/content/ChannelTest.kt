package io.brivolor.android.content

import io.brivolor.android.AppTest
import java.io.File
import java.nio.file.Files

/** A logged-in user with a channel connected through the app's add-channel sheet. */
abstract class ChannelTest : AppTest() {

    protected fun connectChannel(name: String) {
        app.tap("Добавить подключение")
        app.tap(
            "Связать каналы MAX и Telegram для переноса постов между ними. " +
                "Имеет набор дополнительных инструментов, доступных только для каналов.",
        )
        app.type("Ссылка на канал Telegram", "t.me/$name")
        app.type("Ссылка на канал Max", "max.ru/$name")
        app.tap("Добавить канал")
    }

    /** Logs in, connects channel [name] and taps [row] in its options sheet. */
    protected fun openFromChannel(row: String, name: String = "technews") {
        startLoggedIn()
        connectChannel(name)
        app.tap(name)
        app.tap(row)
    }

    protected fun tempFile(name: String, bytes: ByteArray): File =
        File(Files.createTempDirectory("content").toFile(), name).apply { writeBytes(bytes) }

    /** A Telegram Desktop export of [posts] text posts and one service message. */
    protected fun export(posts: Int): ByteArray = buildString {
        append("""{"name":"technews","type":"public_channel","messages":[{"id":1,"type":"service","action":"create_channel"}""")
        for (i in 1..posts) append(""",{"id":${i + 1},"type":"message","text":["Пост ",{"type":"bold","text":"$i"}]}""")
        append("]}")
    }.toByteArray()
}
