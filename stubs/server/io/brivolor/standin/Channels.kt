// Stand-in for the channel endpoints of the app's backend (https://service.example/api/channels/...,
// ApiService): channels and chats with transfer settings, Telegram topics, admins, post history,
// post media, short-link stats and history imports from a Telegram Desktop export (result.json).
// Telegram and MAX themselves (servers that the backend commands) are plain stand-ins: a publish or
// an imported post is recorded in the channel's history and answered ok with a post URL (a publish
// is refused by a messenger that a test made refuse, StandInServer.messengerRefuses).
package io.brivolor.standin

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import okhttp3.mockwebserver.MockResponse

private const val MAX_MEDIA_BYTES = 15 * 1024 * 1024
private const val IMPORT_PRICE_PER_POST = 0.5
private const val MAX_TRANSFER_DELAY_SECONDS = 86_400

/** The settings of a new channel; a PUT without some key resets it to this. */
private val DEFAULT_SETTINGS = buildJsonObject {
    put("enable_auto_replace", false)
    putJsonArray("replace_rules") {}
    put("remove_links", false)
    put("remove_emojis", false)
    put("enable_block_list", false)
    putJsonArray("block_words") {}
    put("block_forwards", false)
    put("enable_required_words", false)
    putJsonArray("required_words") {}
    put("enable_tg_to_max", true)
    put("enable_max_to_tg", true)
    putJsonArray("ignore_attachments") {}
    put("enable_formatting", true)
    put("transfer_delay_seconds", 0)
    put("tg_default_thread_id", null as Int?)
    put("tg_transfer_all_topics", true)
}

// "@name", "name", "t.me/name" or "https://t.me/name"; private invite links are refused.
private val TG_USERNAME = Regex("""(?:(?:https?://)?(?:t\.me|telegram\.me)/|@)?([A-Za-z][A-Za-z0-9_]{3,31})/?""")
private val MAX_NUMERIC = Regex("""-?\d{3,}""")
private val MAX_NAME = Regex("""(?:(?:https?://)?max\.ru/)?([A-Za-z0-9][A-Za-z0-9_.-]{2,63})/?""")
private val MAX_JOIN = Regex("""(?:https?://)?max\.ru/join/[A-Za-z0-9_-]+/?""")
private val LINK = Regex("""https?://\S+""")
private val EMOJI = Regex("""[\x{1F000}-\x{1FAFF}\x{2600}-\x{27BF}\x{FE0F}]""")

internal class Channel(
    val id: Int,
    val ownerId: Int,
    val connectionType: String,
    val tgChannelId: String,
    val username: String?,
    val maxChannelId: String,
    var title: String,
    val createdAt: Instant,
) {
    var catalogVisible = true
    var catalogCategory = "Другое"
    var settings = DEFAULT_SETTINGS
    val adminIds = mutableListOf<Int>()

    /** Thread id to name; the general topic has no thread id. */
    val topics = mutableListOf<Pair<Int?, String>>(null to "General")

    /** Newest first. */
    val history = mutableListOf<JsonObject>()
    val visits = mutableListOf<Pair<Instant, String>>()
    var import: Import? = null
    var nextMessageId = 1L
    val isChat get() = connectionType == "chat"
}

internal class Import(val id: Int, val messages: List<JsonObject>) {
    var processed = 0
    var status = "pending"
}

private class Media(val bytes: ByteArray, val contentType: String)

internal class Channels(private val backend: Backend) {
    private val channels = mutableListOf<Channel>()
    private val media = mutableMapOf<Int, Media>()

    /** Messengers ("tg", "max") whose stand-in refuses posts, with the error it gives. */
    val messengerErrors = mutableMapOf<String, String>()

    /** Channels the user owns or manages. */
    fun visibleTo(user: User) = channels.filter { it.ownerId == user.id || user.id in it.adminIds }

    fun handle(call: Call, user: User, key: String, ids: List<Int>): MockResponse {
        if (key == "POST channels/") return jsonResponse(json(create(user, call.body)))
        val channel = visibleTo(user).find { it.id == ids.firstOrNull() } ?: fail(404, "Канал не найден")
        return when (key) {
            "GET channels/#" -> jsonResponse(json(channel))
            "PATCH channels/#" -> update(channel, call.body)
            "DELETE channels/#" -> {
                requireOwner(channel, user)
                channels -= channel
                noContent()
            }
            "GET channels/#/settings" -> jsonResponse(channel.settings)
            "PUT channels/#/settings" -> updateSettings(channel, call.body)
            "GET channels/#/telegram-topics" -> topics(channel)
            "GET channels/#/admins" -> jsonResponse(buildJsonArray {
                channel.adminIds.forEach { add(adminJson(backend.user(it))) }
            })
            "POST channels/#/admins" -> addAdmin(channel, user, call.body)
            "DELETE channels/#/admins/#" -> {
                requireOwner(channel, user)
                if (!channel.adminIds.remove(ids[1])) fail(404, "Менеджер не найден")
                noContent()
            }
            "GET channels/#/history" -> jsonResponse(JsonArray(page(channel.history, call, defaultLimit = 5)))
            "POST channels/#/posts/media" -> upload(call)
            "POST channels/#/posts" -> publish(channel, call.body)
            "GET channels/#/short-link-stats" -> shortLinkStats(channel)
            "POST channels/#/import-history/analyze" -> analyze(user, call)
            "POST channels/#/import-history/start" -> startImport(channel, user, call)
            "GET channels/#/import-history/status" -> importStatus(channel)
            else -> fail(404, "Not Found")
        }
    }

    fun json(channel: Channel) = buildJsonObject {
        put("id", channel.id)
        put("user_id", channel.ownerId)
        put("tg_channel_id", channel.tgChannelId)
        channel.username?.let { put("username", it) }
        put("max_channel_id", channel.maxChannelId)
        channel.maxChannelId.toLongOrNull()?.let { put("max_channel_numeric_id", it) }
        put("title", channel.title)
        put("connection_type", channel.connectionType)
        // Here a chat counts as a forum only after a test adds a topic through addTopic. Telegram
        // reports is_forum as a flag of the group itself, and that flag is set even while the
        // forum has only its General topic.
        put("tg_is_forum", channel.isChat && channel.topics.size > 1)
        put("is_active", true)
        put("is_catalog_visible", channel.catalogVisible)
        put("catalog_category", channel.catalogCategory)
        put("subscribers_tg", 0)
        put("subscribers_max", 0)
    }

    fun reviewJson(channel: Channel) = buildJsonObject {
        put("id", channel.id)
        put("title", channel.title)
        channel.username?.let { put("username", it) }
    }

    private fun requireOwner(channel: Channel, user: User) {
        if (channel.ownerId != user.id) fail(403, "Это может только владелец канала")
    }

    /** Ids are checked as typed (after the app's normalising); one Telegram or MAX id connects once. */
    private fun create(user: User, body: JsonObject): Channel {
        val type = body.string("connection_type")
        if (type != "channel" && type != "chat") fail(422, "Неизвестный тип подключения: $type")
        val isChat = type == "chat"
        val kind = if (isChat) "чат" else "канал"
        val tgInput = body.string("tg_channel_id").trim()
        val maxInput = body.string("max_channel_id").trim()
        // Channels have -100… ids; basic groups have shorter negative ones.
        val tgNumeric = Regex(if (isChat) """-\d{5,}""" else """-100\d{5,}""")
        val username = TG_USERNAME.matchEntire(tgInput)?.groupValues?.get(1)?.let { "@$it" }
        val tgId = when {
            tgNumeric.matches(tgInput) -> tgInput
            username != null -> username
            else -> fail(400, "Неверный ID или ссылка Telegram: $tgInput")
        }
        when {
            MAX_JOIN.matches(maxInput) -> if (!isChat) fail(400, "Ссылка-приглашение MAX ведёт в групповой чат: подключите его как чат")
            !MAX_NUMERIC.matches(maxInput) && !MAX_NAME.matches(maxInput) -> fail(400, "Неверный ID или ссылка MAX: $maxInput")
        }
        if (channels.any { it.tgChannelId.equals(tgId, ignoreCase = true) }) fail(409, "Этот $kind Telegram уже подключён")
        if (channels.any { it.maxChannelId.equals(maxInput, ignoreCase = true) }) fail(409, "Этот $kind MAX уже подключён")
        val title = body.stringOrNull("title")?.trim()?.ifEmpty { null }
            ?: username?.removePrefix("@")
            ?: "${kind.replaceFirstChar { it.uppercase() }} $tgId"
        return Channel(backend.nextId("channel"), user.id, type, tgId, username, maxInput, title, backend.now())
            .also { channels += it }
    }

    private fun update(channel: Channel, body: JsonObject): MockResponse {
        val visible = body["is_catalog_visible"]?.takeIf { it != JsonNull }?.let { body.bool("is_catalog_visible") }
        val category = body.stringOrNull("catalog_category")?.trim()
        val title = body.stringOrNull("title")?.trim()
        if (category?.isEmpty() == true) fail(422, "Категория не может быть пустой")
        if (title?.isEmpty() == true) fail(422, "Название не может быть пустым")
        if (channel.isChat && (visible != null || category != null)) fail(400, "Каталог доступен только для каналов")
        visible?.let { channel.catalogVisible = it }
        category?.let { channel.catalogCategory = it }
        title?.let { channel.title = it }
        return jsonResponse(json(channel))
    }

    /** The body is the whole settings object; a missing key takes its default. */
    private fun updateSettings(channel: Channel, body: JsonObject): MockResponse {
        val settings = JsonObject(DEFAULT_SETTINGS.mapValues { (key, default) -> body[key] ?: default })
        settings.forEach { (key, value) ->
            val default = DEFAULT_SETTINGS.getValue(key)
            val valid = when {
                key == "tg_default_thread_id" -> value == JsonNull || (value as? JsonPrimitive)?.intOrNull != null
                default is JsonArray -> value is JsonArray
                (default as JsonPrimitive).booleanOrNull != null -> (value as? JsonPrimitive)?.takeIf { !it.isString }?.booleanOrNull != null
                else -> (value as? JsonPrimitive)?.takeIf { !it.isString }?.intOrNull != null
            }
            if (!valid) fail(422, "Неверное значение поля $key")
        }
        val delay = (settings.getValue("transfer_delay_seconds") as JsonPrimitive).intOrNull!!
        val minDelay = if (channel.isChat) 3 else 0
        if (delay !in minDelay..MAX_TRANSFER_DELAY_SECONDS) {
            fail(422, "Задержка должна быть от $minDelay до $MAX_TRANSFER_DELAY_SECONDS секунд")
        }
        val threadId = (settings.getValue("tg_default_thread_id") as? JsonPrimitive)?.intOrNull
        if (threadId != null && channel.topics.none { it.first == threadId }) fail(422, "Тема $threadId не найдена")
        channel.settings = settings
        return jsonResponse(settings)
    }

    private fun topics(channel: Channel): MockResponse {
        if (!channel.isChat) fail(400, "Темы есть только у чатов")
        return jsonResponse(buildJsonArray {
            channel.topics.forEach { (threadId, name) ->
                add(buildJsonObject {
                    put("thread_id", threadId)
                    put("name", name)
                })
            }
        })
    }

    fun addTopic(channelId: Int, threadId: Int, name: String) = synchronized(backend) {
        val channel = channels.first { it.id == channelId }
        check(channel.isChat) { "Channel $channelId is not a chat" }
        channel.topics += threadId to name
    }

    private fun adminJson(user: User) = buildJsonObject {
        put("id", user.id)
        put("max_user_id", user.maxUserId)
        put("first_name", user.firstName)
    }

    /** The new admin must have signed in once, so that the service knows their MAX id. */
    private fun addAdmin(channel: Channel, user: User, body: JsonObject): MockResponse {
        requireOwner(channel, user)
        val maxUserId = (body["max_user_id"] as? JsonPrimitive)?.longOrNull ?: fail(422, "Поле max_user_id должно быть числом")
        val admin = backend.users.find { it.maxUserId == maxUserId }
            ?: fail(404, "Пользователь MAX $maxUserId ещё не входил в сервис")
        if (admin.id == channel.ownerId) fail(400, "Вы владелец этого канала")
        if (admin.id in channel.adminIds) fail(400, "Этот пользователь уже менеджер")
        channel.adminIds += admin.id
        return jsonResponse(buildJsonObject {
            put("status", "ok")
            put("admin", adminJson(admin))
        })
    }

    // --- Posts ---

    private fun upload(call: Call): MockResponse {
        val file = call.parts["file"] ?: fail(422, "Файл не передан")
        val type = file.contentType?.substringBefore(';')?.trim().orEmpty()
        if (!type.startsWith("image/")) fail(415, "Можно загрузить только изображение")
        if (file.bytes.isEmpty()) fail(400, "Файл пуст")
        if (file.bytes.size > MAX_MEDIA_BYTES) fail(413, "Файл слишком большой. Максимальный размер 15 МБ.")
        val id = backend.nextId("media")
        media[id] = Media(file.bytes, type)
        val name = file.fileName?.substringAfterLast('/')?.replace(Regex("[^A-Za-z0-9._-]"), "_")?.ifEmpty { null } ?: "image"
        return jsonResponse(buildJsonObject { put("url", "https://${StandInServer.SERVICE_HOST}/media/$id/$name") })
    }

    /** Serves an uploaded file back at its URL. */
    fun media(id: Int?): MockResponse =
        media[id]?.let { bytesResponse(it.bytes, it.contentType) } ?: fail(404, "Файл не найден")

    private fun publish(channel: Channel, body: JsonObject): MockResponse {
        val content = body["content"] as? JsonObject
        if (content?.stringOrNull("type") != "doc") fail(422, "Ожидался документ TipTap")
        val targets = body["targets"] as? JsonObject ?: fail(422, "Поле targets обязательно")
        val toTelegram = targets.bool("tg")
        val toMax = targets.bool("max")
        if (!toTelegram && !toMax) fail(400, "Выберите, куда публиковать")
        val text = docText(content).trim()
        val images = countNodes(content, "image")
        if (text.isEmpty() && images == 0) fail(400, "Пост пуст")
        // Telegram assigns a post's message id itself when the post is sent. Here a single counter
        // per channel, starting at 1, numbers the post for both the Telegram and the MAX URL, and
        // each imported post advances the same counter.
        val messageId = channel.nextMessageId++
        val tgError = messengerErrors["tg"]?.takeIf { toTelegram }
        val maxError = messengerErrors["max"]?.takeIf { toMax }
        val tgUrl = tgPostUrl(channel, messageId).takeIf { toTelegram && tgError == null }
        val maxUrl = maxPostUrl(channel, messageId).takeIf { toMax && maxError == null }
        val published = tgUrl != null || maxUrl != null
        addHistory(channel) {
            if (tgUrl != null) put("tg_message_id", messageId)
            put("status", if (published) "success" else "error")
            put("text", text)
            putJsonObject("attachment_counts") { if (images > 0) put("photo", images) }
            if (published) put("published_at", backend.now().toString())
            tgUrl?.let { put("tg_post_url", it) }
            maxUrl?.let { put("max_post_url", it) }
            listOfNotNull(tgError?.let { "Telegram: $it" }, maxError?.let { "MAX: $it" })
                .takeIf { it.isNotEmpty() }?.let { put("error_text", it.joinToString("\n")) }
        }
        if (published) backend.user(channel.ownerId).processedPosts++
        return jsonResponse(buildJsonObject {
            if (toTelegram) put("tg", platformResult(tgUrl, tgError))
            if (toMax) put("max", platformResult(maxUrl, maxError))
        })
    }

    private fun platformResult(url: String?, error: String?) = buildJsonObject {
        put("ok", error == null)
        url?.let { put("url", it) }
        error?.let { put("error", it) }
    }

    /** Plain text of a TipTap node: text runs joined, blocks one a line, math as its LaTeX. */
    private fun docText(node: JsonObject): String {
        when (node.stringOrNull("type")) {
            "text" -> return node.stringOrNull("text").orEmpty()
            "math" -> return (node["attrs"] as? JsonObject)?.stringOrNull("latex").orEmpty()
        }
        val children = (node["content"] as? JsonArray).orEmpty().filterIsInstance<JsonObject>()
        val separator = if (children.all { it.stringOrNull("type") == "text" }) "" else "\n"
        return children.joinToString(separator, transform = ::docText)
    }

    private fun countNodes(node: JsonObject, type: String): Int =
        (if (node.stringOrNull("type") == type) 1 else 0) +
            (node["content"] as? JsonArray).orEmpty().filterIsInstance<JsonObject>().sumOf { countNodes(it, type) }

    /**
     * A chat connected by a basic group's id (negative but without -100) still gets a t.me/c link
     * here, while Telegram gives that link form only for channels and supergroups.
     */
    private fun tgPostUrl(channel: Channel, messageId: Long): String =
        channel.username?.let { "https://t.me/${it.removePrefix("@")}/$messageId" }
            ?: "https://t.me/c/${channel.tgChannelId.removePrefix("-100").removePrefix("-")}/$messageId"

    private fun maxPostUrl(channel: Channel, messageId: Long): String {
        val slug = channel.maxChannelId.substringAfter("://").removePrefix("max.ru/").trimEnd('/')
        return "https://max.ru/$slug/$messageId"
    }

    private fun addHistory(channel: Channel, fields: JsonObjectBuilder.() -> Unit) {
        channel.history.add(0, buildJsonObject {
            put("id", backend.nextId("post"))
            channel.username?.let { put("tg_chat_username", it.removePrefix("@")) }
            fields()
            put("created_at", backend.now().toString())
        })
    }

    // --- Short link ---

    private fun shortLinkStats(channel: Channel): MockResponse {
        val now = backend.now()
        val day = channel.visits.filter { it.first >= now.minus(1, ChronoUnit.DAYS) }
        val month = channel.visits.filter { it.first >= now.minus(30, ChronoUnit.DAYS) }
        return jsonResponse(buildJsonObject {
            put("collection_start_date", LocalDate.ofInstant(channel.createdAt, ZoneOffset.UTC).toString())
            put("total_24h", day.size)
            put("unique_24h", day.map { it.second }.toSet().size)
            put("total_30d", month.size)
            put("unique_30d", month.map { it.second }.toSet().size)
            put("total_all", channel.visits.size)
            put("unique_all", channel.visits.map { it.second }.toSet().size)
        })
    }

    fun visitShortLink(channelId: Int, visitorId: String) = synchronized(backend) {
        channels.first { it.id == channelId }.visits += backend.now() to visitorId
    }

    // --- History import ---

    /** The text posts of an uploaded Telegram Desktop export; service messages and posts without text don't count. */
    private fun exportPosts(call: Call): List<JsonObject> {
        val file = call.parts["file"] ?: fail(422, "Файл не передан")
        val export = runCatching { Json.parseToJsonElement(file.bytes.decodeToString()).jsonObject }.getOrNull()
        val messages = export?.get("messages") as? JsonArray
            ?: fail(400, "Файл не похож на экспорт Telegram Desktop (result.json)")
        return messages.filterIsInstance<JsonObject>()
            .filter { it.stringOrNull("type") == "message" && messageText(it).isNotBlank() }
    }

    /** An export message's text is a string, or a list of strings and entity objects. */
    private fun messageText(message: JsonObject): String = when (val text = message["text"]) {
        is JsonArray -> text.joinToString("") { part ->
            (part as? JsonObject)?.stringOrNull("text") ?: (part as? JsonPrimitive)?.contentOrNull.orEmpty()
        }
        is JsonPrimitive -> text.contentOrNull.orEmpty()
        else -> ""
    }

    private fun analyze(user: User, call: Call): MockResponse {
        val posts = exportPosts(call)
        val cost = round2(posts.size * IMPORT_PRICE_PER_POST)
        return jsonResponse(buildJsonObject {
            put("total_text_posts", posts.size)
            put("user_balance", user.balance)
            put("is_enough_balance", user.balance >= cost)
            put("cost", cost)
        })
    }

    private fun startImport(channel: Channel, user: User, call: Call): MockResponse {
        if (channel.import?.status.let { it == "pending" || it == "processing" }) fail(409, "Перенос истории уже идёт")
        val posts = exportPosts(call)
        if (posts.isEmpty()) fail(400, "В файле нет текстовых постов")
        val cost = round2(posts.size * IMPORT_PRICE_PER_POST)
        // A short balance does not stop the import: it then runs on the free plan, with ads.
        if (user.balance >= cost) backend.record(user, -cost, "Перенос истории: ${channel.title}")
        val import = Import(backend.nextId("import"), posts)
        channel.import = import
        return jsonResponse(importJson(import))
    }

    /** Each status call carries over the next third of the posts, until the import completes. */
    private fun importStatus(channel: Channel): MockResponse {
        val import = channel.import ?: fail(404, "Перенос истории не запускался")
        if (import.status == "pending" || import.status == "processing") {
            val batch = maxOf(1, (import.messages.size + 2) / 3)
            import.messages.drop(import.processed).take(batch).forEach { transfer(channel, it) }
            import.processed = minOf(import.messages.size, import.processed + batch)
            import.status = if (import.processed == import.messages.size) "completed" else "processing"
        }
        return jsonResponse(importJson(import))
    }

    private fun importJson(import: Import) = buildJsonObject {
        put("id", import.id)
        put("status", import.status)
        put("total_posts", import.messages.size)
        put("processed_posts", import.processed)
    }

    /** Carries one Telegram post over to MAX under the channel's settings. */
    private fun transfer(channel: Channel, message: JsonObject) {
        val settings = channel.settings
        fun on(key: String) = (settings[key] as? JsonPrimitive)?.booleanOrNull == true
        fun words(key: String) = (settings[key] as? JsonArray).orEmpty()
            .mapNotNull { (it as? JsonPrimitive)?.contentOrNull?.trim()?.ifEmpty { null } }
        var text = messageText(message)
        val blockWord = words("block_words").firstOrNull { text.contains(it, ignoreCase = true) }
        val required = words("required_words")
        val blockedReason = when {
            on("block_forwards") && message["forwarded_from"] != null -> "Пересланное сообщение"
            on("enable_block_list") && blockWord != null -> "Стоп-слово: $blockWord"
            on("enable_required_words") && required.isNotEmpty() && required.none { text.contains(it, ignoreCase = true) } ->
                "Нет обязательных слов"
            else -> null
        }
        if (on("enable_auto_replace")) {
            (settings["replace_rules"] as? JsonArray).orEmpty().filterIsInstance<JsonObject>().forEach { rule ->
                val from = rule.stringOrNull("from_text").orEmpty()
                if (from.isNotEmpty()) text = text.replace(from, rule.stringOrNull("to_text").orEmpty())
            }
        }
        if (on("remove_links")) text = text.replace(LINK, "")
        if (on("remove_emojis")) text = text.replace(EMOJI, "")
        val ignored = words("ignore_attachments")
        val attachment = when {
            message["photo"] != null -> "photo"
            else -> when (message.stringOrNull("media_type")) {
                "video_file", "animation" -> "video"
                "audio_file" -> "audio"
                "voice_message" -> "voice"
                "video_message" -> "video_note"
                else -> null
            }
        }?.takeIf { it !in ignored }
        val messageId = (message["id"] as? JsonPrimitive)?.longOrNull
        addHistory(channel) {
            messageId?.let { put("tg_message_id", it) }
            put("status", if (blockedReason == null) "success" else "blocked")
            put("text", text.trim())
            putJsonObject("attachment_counts") { attachment?.let { put(it, 1) } }
            put("direction", "tg_to_max")
            if (blockedReason == null) {
                put("published_at", backend.now().toString())
                messageId?.let { put("tg_post_url", tgPostUrl(channel, it)) }
                put("max_post_url", maxPostUrl(channel, channel.nextMessageId++))
            } else {
                put("blocked_reason", blockedReason)
            }
        }
        if (blockedReason == null) backend.user(channel.ownerId).processedPosts++
    }
}
