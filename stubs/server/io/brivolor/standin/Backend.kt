// Stand-in for the app's backend at https://service.example/api/ (ApiService), held in memory:
// users with balance, transactions, promo codes, referrals, notification settings and reviews;
// sign-in through the MAX bot (a plain stand-in issuing one-time link tokens) and billing (a plain
// stand-in: payments stay unpaid). The channel endpoints are in Channels.kt.
package io.brivolor.standin

import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import okhttp3.mockwebserver.MockResponse

private const val WELCOME_BONUS = 50.0
private const val MIN_TOP_UP = 10.0
private const val MIN_REVIEW_LENGTH = 30
private const val MAX_REVIEW_LENGTH = 1_100

/** Promo codes the service knows, with the amount each credits once per user. */
private val PROMO_CODES = mapOf("WELCOME100" to 100.0, "START50" to 50.0)

internal class User(val id: Int, val maxUserId: Long, val firstName: String, val createdAt: Instant) {
    var balance = 0.0
    val referralCode = "REF${1000 + id}"
    var invitedById: Int? = null
    var processedPosts = 0
    val usedPromoCodes = mutableSetOf<String>()
    val notifications = linkedMapOf(
        "notify_enabled" to JsonPrimitive(true),
        "notify_low_balance" to JsonPrimitive(true),
        "notify_low_balance_threshold" to JsonPrimitive(10.0),
        "notify_topup" to JsonPrimitive(true),
        "notify_charge" to JsonPrimitive(false),
        "notify_promotions" to JsonPrimitive(true),
    )
}

private class Transaction(val id: Int, val user: User, val amount: Double, val description: String, val at: Instant) {
    val sign get() = if (amount > 0) 1 else -1
}

private class BotStart(val refCode: String?, val maxUserId: Long, val firstName: String)

private class Order(val id: String, val user: User, val amount: Double) {
    var paid = false
}

private class Review(
    val id: Int,
    val user: User,
    val authorName: String,
    val rating: Double,
    val text: String,
    val channel: JsonObject?,
    val channelsCount: Int,
    val chatsCount: Int,
    val at: Instant,
)

internal class Backend {
    val users = mutableListOf<User>()
    val channels = Channels(this)
    private val sessions = mutableMapOf<String, User>()
    private val linkTokens = mutableMapOf<String, BotStart>()
    private val orders = mutableMapOf<String, Order>()
    private val transactions = mutableListOf<Transaction>()
    private val reviews = mutableListOf<Review>()
    private val counters = mutableMapOf<String, Int>()
    private var lastTime = Instant.EPOCH

    fun nextId(kind: String): Int = counters.merge(kind, 1, Int::plus)!!

    /** Strictly increasing, so records made in one call still sort apart. */
    fun now(): Instant = maxOf(Instant.now().truncatedTo(ChronoUnit.MILLIS), lastTime.plusMillis(1)).also { lastTime = it }

    fun user(id: Int): User = users.first { it.id == id }

    @Synchronized
    fun handle(call: Call): MockResponse {
        val path = call.path
        when (path.first()) {
            "api" -> Unit
            "_standin" -> return botStart(call)
            "pay" -> return paymentPage(path.getOrNull(1).orEmpty())
            "media" -> return channels.media(path.getOrNull(1)?.toIntOrNull())
            "" -> return MockResponse().setBody("stand-in backend")
            else -> fail(404, "Not Found")
        }
        val route = path.drop(1)
        // Numeric segments are ids: "channels/3/admins/7" becomes "channels/#/admins/#".
        val key = call.method + " " + route.joinToString("/") { if (it.toIntOrNull() != null) "#" else it }
        when (key) {
            "POST auth/exchange_link" -> return exchangeLink(call.body.string("link_token"))
            "GET reviews/" -> return reviewsPage(call.intQuery("page", 1), call.intQuery("limit", 12))
        }
        val user = sessions[call.request.getHeader("Authorization")?.removePrefix("Bearer ")]
            ?: fail(401, "Требуется вход")
        return when {
            key == "GET users/me" -> jsonResponse(userJson(user))
            key == "PATCH users/me/notifications" -> updateNotifications(user, call.body)
            key == "POST payments/init" -> initPayment(user, call.body)
            call.method == "GET" && route.size == 3 && route[0] == "payments" && route[1] == "check" ->
                checkPayment(user, route[2])
            key == "GET users/me/transactions/groups" -> transactionGroups(user, call)
            key == "GET users/me/transactions/group" -> transactionGroupItems(user, call)
            key == "POST users/promocodes/activate" -> activatePromo(user, call.body.string("code"))
            key == "GET users/me/referrals" -> jsonResponse(referralStats(user))
            key == "POST users/me/referrals/apply" -> applyReferral(user, call.body.string("referral_code"))
            key == "GET reviews/me/eligibility" -> jsonResponse(eligibility(user))
            key == "POST reviews/me" -> submitReview(user, call.body)
            route.firstOrNull() == "channels" -> channels.handle(call, user, key, route.mapNotNull { it.toIntOrNull() })
            else -> fail(404, "Not Found")
        }
    }

    // --- Sign-in: the MAX bot stand-in and the link exchange ---

    @Synchronized
    fun botLinkToken(payload: String, maxUserId: Long, firstName: String): String {
        val refCode = when {
            payload == "login" -> null
            payload.startsWith("login_ref_") -> payload.removePrefix("login_ref_")
            else -> fail(400, "Бот не знает команду $payload")
        }
        return UUID.randomUUID().toString().also { linkTokens[it] = BotStart(refCode, maxUserId, firstName) }
    }

    /** `POST /_standin/bot/start?payload=…[&max_user_id=…&first_name=…]`: the bot's reply as a link. */
    private fun botStart(call: Call): MockResponse {
        if (call.method != "POST" || call.path != listOf("_standin", "bot", "start")) fail(404, "Not Found")
        val token = botLinkToken(
            call.query("payload") ?: "login",
            call.query("max_user_id")?.toLongOrNull() ?: StandInServer.DEFAULT_MAX_USER_ID,
            call.query("first_name") ?: StandInServer.DEFAULT_FIRST_NAME,
        )
        return jsonResponse(buildJsonObject {
            put("token", token)
            put("callback_url", "https://${StandInServer.SERVICE_HOST}/auth-callback?token=$token")
        })
    }

    private fun exchangeLink(token: String): MockResponse {
        // Each link token is good for one exchange.
        val start = linkTokens.remove(token) ?: fail(400, "Ссылка для входа недействительна или уже использована")
        val user = users.find { it.maxUserId == start.maxUserId } ?: createUser(start)
        val session = UUID.randomUUID().toString()
        sessions[session] = user
        return jsonResponse(buildJsonObject {
            put("access_token", session)
            put("token_type", "bearer")
            put("user", userJson(user))
        })
    }

    private fun createUser(start: BotStart): User {
        val user = User(nextId("user"), start.maxUserId, start.firstName, now())
        // Only a new user is linked to the inviter named in the bot payload.
        user.invitedById = start.refCode?.let { code -> users.find { it.referralCode.equals(code, ignoreCase = true) } }?.id
        users += user
        record(user, WELCOME_BONUS, "Welcome Bonus")
        return user
    }

    fun userJson(user: User) = buildJsonObject {
        put("id", user.id)
        put("max_user_id", user.maxUserId)
        put("first_name", user.firstName)
        put("balance", user.balance)
        user.invitedById?.let { put("invited_by_id", it) }
        user.notifications.forEach { (key, value) -> put(key, value) }
        putJsonArray("channels") { channels.visibleTo(user).forEach { add(channels.json(it)) } }
        put("processed_posts_count", user.processedPosts)
        put("created_at", user.createdAt.toString())
        // The stand-in opens the post editor to every user.
        put("rich_editor_enabled", true)
    }

    private fun updateNotifications(user: User, body: JsonObject): MockResponse {
        val values = user.notifications.mapValues { (key, _) ->
            if (key == "notify_low_balance_threshold") {
                JsonPrimitive(body.double(key).takeIf { it >= 0 } ?: fail(422, "Порог не может быть отрицательным"))
            } else {
                JsonPrimitive(body.bool(key))
            }
        }
        user.notifications.putAll(values)
        return jsonResponse(userJson(user))
    }

    // --- Balance and transactions ---

    /** Changes the balance and keeps the transaction that explains it. */
    fun record(user: User, amount: Double, description: String) {
        user.balance = round2(user.balance + amount)
        transactions += Transaction(nextId("transaction"), user, round2(amount), description, now())
    }

    /** Test code only: see [StandInServer.book]. */
    @Synchronized
    fun book(maxUserId: Long, amount: Double, description: String) =
        record(users.first { it.maxUserId == maxUserId }, amount, description)

    private fun typed(user: User, type: String?): List<Transaction> {
        val mine = transactions.filter { it.user == user }.sortedByDescending { it.at }
        return when (type ?: "all") {
            "all" -> mine
            "topups" -> mine.filter { it.amount > 0 }
            "deductions" -> mine.filter { it.amount < 0 }
            else -> fail(422, "Неизвестный тип операций: $type")
        }
    }

    /** Runs of consecutive operations with the same description and sign, newest first. */
    private fun transactionGroups(user: User, call: Call): MockResponse {
        val groups = mutableListOf<MutableList<Transaction>>()
        for (tx in typed(user, call.query("type"))) {
            val last = groups.lastOrNull()?.last()
            if (last != null && last.description == tx.description && last.sign == tx.sign) groups.last() += tx
            else groups += mutableListOf(tx)
        }
        return jsonResponse(buildJsonArray {
            page(groups, call).forEach { group ->
                add(buildJsonObject {
                    put("description", group.first().description)
                    put("sign", group.first().sign)
                    put("count", group.size)
                    put("total", round2(group.sumOf { it.amount }))
                    put("newest", group.first().at.toString())
                    put("oldest", group.last().at.toString())
                })
            }
        })
    }

    private fun transactionGroupItems(user: User, call: Call): MockResponse {
        val description = call.query("description") ?: fail(422, "Параметр description обязателен")
        // Empty bounds leave that side open.
        val newest = call.query("newest")?.takeIf { it.isNotEmpty() }?.let(::parseInstant)
        val oldest = call.query("oldest")?.takeIf { it.isNotEmpty() }?.let(::parseInstant)
        val sign = call.intQuery("sign", 0)
        val items = typed(user, call.query("type")).filter {
            it.description == description && (sign == 0 || it.sign == sign) &&
                (newest == null || it.at <= newest) && (oldest == null || it.at >= oldest)
        }
        return jsonResponse(buildJsonArray {
            page(items, call).forEach { tx ->
                add(buildJsonObject {
                    put("id", tx.id)
                    put("amount", tx.amount)
                    put("description", tx.description)
                    put("created_at", tx.at.toString())
                })
            }
        })
    }

    private fun parseInstant(value: String): Instant =
        runCatching { Instant.parse(value) }.getOrElse { fail(422, "Неверная дата: $value") }

    private fun activatePromo(user: User, rawCode: String): MockResponse {
        val code = rawCode.trim().uppercase()
        val amount = PROMO_CODES[code] ?: fail(404, "Промокод не найден")
        if (!user.usedPromoCodes.add(code)) fail(400, "Промокод уже активирован")
        record(user, amount, "Promo Code: $code")
        return jsonResponse(buildJsonObject {
            put("amount", amount)
            put("balance", user.balance)
            put("message", "Промокод $code активирован")
        })
    }

    // --- Payments: the billing stand-in ---

    private fun initPayment(user: User, body: JsonObject): MockResponse {
        val amount = body.double("amount")
        if (amount < MIN_TOP_UP) fail(400, "Минимальная сумма пополнения - 10 рублей")
        if (!body.string("email").contains('@')) fail(400, "Введите корректный Email для получения чека")
        val order = Order("order-${nextId("order")}", user, round2(amount))
        orders[order.id] = order
        return jsonResponse(buildJsonObject {
            put("payment_url", "https://${StandInServer.SERVICE_HOST}/pay/${order.id}")
        })
    }

    private fun checkPayment(user: User, orderId: String): MockResponse {
        val order = orders[orderId]?.takeIf { it.user == user } ?: fail(404, "Заказ не найден")
        return jsonResponse(buildJsonObject {
            put("status", if (order.paid) "paid" else "pending")
            put("amount", order.amount)
            put("confirmed", order.paid)
        })
    }

    /** The payment page stand-in: it takes no payment and only links back to the app. */
    private fun paymentPage(orderId: String): MockResponse {
        val order = orders[orderId] ?: fail(404, "Заказ не найден")
        val back = "https://${StandInServer.SERVICE_HOST}/balance?order_id=${order.id}&payment_success"
        return htmlResponse(
            "<html><body><h1>Оплата ${order.amount} ₽ (заказ ${order.id})</h1>" +
                "<p>Стенд: платёж не проводится.</p>" +
                "<a href=\"$back=true\">Вернуться в приложение</a> <a href=\"$back=false\">Отменить</a>" +
                "</body></html>",
        )
    }

    /** Test code only: see [StandInServer.markPaid]. Credits the payer and the inviter's share. */
    @Synchronized
    fun markPaid(orderId: String) {
        val order = orders[orderId] ?: error("No order $orderId")
        if (order.paid) return
        order.paid = true
        record(order.user, order.amount, "Пополнение баланса")
        order.user.invitedById?.let { inviterId ->
            val inviter = user(inviterId)
            record(inviter, order.amount * referralPercent(inviter) / 100, "Реферальное вознаграждение")
        }
    }

    // --- Referrals ---

    private fun invited(user: User) = users.filter { it.invitedById == user.id }

    /** An invited user counts as active once they have connected a channel. */
    private fun activeInvited(user: User) = invited(user).count { channels.visibleTo(it).isNotEmpty() }

    /** The levels the app's referral screen names: 5% below 10 active, 10% from 10, 20% from 20. */
    private fun referralPercent(user: User): Double = when {
        activeInvited(user) >= 20 -> 20.0
        activeInvited(user) >= 10 -> 10.0
        else -> 5.0
    }

    private fun referralStats(user: User) = buildJsonObject {
        put("referral_code", user.referralCode)
        put("active_users", activeInvited(user))
        put("total_users", invited(user).size)
        put("current_percent", referralPercent(user))
    }

    private fun applyReferral(user: User, code: String): MockResponse {
        val inviter = users.find { it.referralCode.equals(code.trim(), ignoreCase = true) }
            ?: fail(404, "Код приглашения не найден")
        if (inviter == user) fail(400, "Нельзя применить собственный код")
        if (user.invitedById != null) fail(400, "Код приглашения уже применён")
        if (inviter.invitedById == user.id) fail(400, "Этот пользователь приглашён вами")
        user.invitedById = inviter.id
        return noContent()
    }

    // --- Reviews ---

    /** A user with a connected channel or chat may leave one review. */
    private fun eligibility(user: User) = buildJsonObject {
        val own = channels.visibleTo(user).filter { it.ownerId == user.id }
        val reason = when {
            reviews.any { it.user == user } -> "Вы уже оставили отзыв"
            own.isEmpty() -> "Отзыв можно оставить после подключения канала или чата"
            else -> null
        }
        put("enabled", true)
        put("can_submit", reason == null)
        reason?.let { put("reason", it) }
        putJsonArray("channels") { own.forEach { add(channels.reviewJson(it)) } }
    }

    private fun submitReview(user: User, body: JsonObject): MockResponse {
        val eligibility = eligibility(user)
        if ((eligibility["can_submit"] as JsonPrimitive).booleanOrNull != true) {
            fail(403, (eligibility["reason"] as JsonPrimitive).content)
        }
        val rating = body.double("rating")
        if (rating < 1 || rating > 5) fail(422, "Оценка должна быть от 1 до 5")
        val text = body.string("text").trim()
        if (text.length !in MIN_REVIEW_LENGTH..MAX_REVIEW_LENGTH) {
            fail(422, "Отзыв должен быть от $MIN_REVIEW_LENGTH до $MAX_REVIEW_LENGTH символов")
        }
        val own = channels.visibleTo(user).filter { it.ownerId == user.id }
        val channelId = (body["channel_id"] as? JsonPrimitive)?.doubleOrNull?.toInt()
        val channel = channelId?.let { id -> own.find { it.id == id } ?: fail(422, "Канал не найден среди ваших") }
        reviews += Review(
            id = nextId("review"),
            user = user,
            authorName = if (body.bool("hide_name")) "Аноним" else user.firstName,
            rating = rating,
            text = text,
            channel = channel?.let(channels::reviewJson),
            channelsCount = own.count { !it.isChat },
            chatsCount = own.count { it.isChat },
            at = now(),
        )
        return MockResponse().setResponseCode(201)
    }

    private fun reviewsPage(page: Int, limit: Int): MockResponse {
        if (page < 1 || limit !in 1..100) fail(422, "Неверные параметры страницы")
        val newest = reviews.sortedByDescending { it.at }
        return jsonResponse(buildJsonObject {
            putJsonArray("items") {
                newest.drop((page - 1) * limit).take(limit).forEach { review ->
                    add(buildJsonObject {
                        put("id", review.id)
                        put("author_name", review.authorName)
                        put("rating", review.rating)
                        put("text", review.text)
                        review.channel?.let { put("channel", it) }
                        put("connected_channels_count", review.channelsCount)
                        put("connected_chats_count", review.chatsCount)
                        put("created_at", review.at.toString())
                    })
                }
            }
            put("total", reviews.size)
            put("page", page)
            put("limit", limit)
            put("total_pages", (reviews.size + limit - 1) / limit)
            put("average_rating", if (reviews.isEmpty()) 0.0 else round2(reviews.sumOf { it.rating } / reviews.size))
        })
    }
}

internal fun round2(value: Double): Double = Math.round(value * 100) / 100.0

/** The offset/limit page of [items], as the app sends them. */
internal fun <T> page(items: List<T>, call: Call, defaultLimit: Int = 20): List<T> {
    val limit = call.intQuery("limit", defaultLimit)
    val offset = call.intQuery("offset", 0)
    if (limit !in 1..100 || offset < 0) fail(422, "Неверные limit или offset")
    return items.drop(offset).take(limit)
}
