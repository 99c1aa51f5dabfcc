// The start command's main: starts the stand-in server, then MainActivity under Robolectric, and
// plays the user's actions from standard input, one a line:
//   tap TEXT | icon N | type LABEL = VALUE (\n: Enter) | select TEXT | caret TEXT | key Enter|Backspace
//   | back | pull | open URL | wait SECONDS | shot FILE.png | pick FILE | restart | max ID NAME
// After each it prints the texts on the screen, the number of unlabelled icons (icon N taps the Nth,
// -1 the last), the intents the app started for other apps and the pictures saved in the gallery.
package io.brivolor.launcher

import android.graphics.Bitmap
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import io.brivolor.standin.StandInServer
import java.io.File
import java.nio.ByteBuffer
import kotlin.system.exitProcess
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

fun main() {
    val result = JUnitCore().run(AppSession::class.java)
    result.failures.forEach { System.err.println(it.trace) }
    StandInServer.stop()
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppSession {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun run() {
        // Started inside Robolectric's sandbox, as in the tests, so both ends share its TLS setup.
        StandInServer.start()
        // The native graphics' JNI constants are looked up once, by the first thread to draw: make
        // that the main thread, not an image loader's worker.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4))
        val app = AppDriver(compose)
        app.onStarted = { println("started for another app: ${app.describe(it)}") }
        app.gallery.onSaved = { println("saved in the gallery: $it") }
        app.start()
        show(app)
        System.`in`.bufferedReader().lineSequence().map(String::trim).filter(String::isNotEmpty).forEach { line ->
            println("> $line")
            val command = line.substringBefore(' ')
            val argument = line.substringAfter(' ', "").trim()
            runCatching {
                when (command) {
                    "tap" -> app.tap(argument)
                    "icon" -> app.tapIcon(argument.toInt())
                    "type" -> app.type(argument.substringBefore('=').trim(), argument.substringAfter('=').trim().replace("\\n", "\n"))
                    "select" -> app.select(argument)
                    "caret" -> app.select(argument, caret = true)
                    "key" -> app.press(argument)
                    "back" -> app.back()
                    "pull" -> app.pull()
                    "open" -> app.open(argument)
                    "wait" -> app.waitSeconds(argument.toDouble())
                    "shot" -> app.screenshot(File(argument)).also { println("saved $argument") }
                    "pick" -> app.pick(File(argument))
                    "restart" -> app.start()
                    "max" -> {
                        app.maxUserId = argument.substringBefore(' ').toLong()
                        app.maxFirstName = argument.substringAfter(' ').trim()
                    }
                    else -> error("unknown action: $command")
                }
            }.onFailure { println("! ${it.message}") }
            show(app)
        }
        app.stop()
    }

    private fun show(app: AppDriver) {
        println("--- screen ---")
        app.texts().forEach(::println)
        app.iconCount().takeIf { it > 0 }?.let { println("($it unlabelled icons)") }
        println("--------------")
    }
}
