// The host's part of a run under Robolectric, shared by the start command and the tests: it
// starts MainActivity, acts as a user would (tap a text or an unlabelled icon, type, select, press
// a key, back, pull a list, deep link, wait, screenshot, pick a file), reads the texts on the
// screen and the intents the app started for other apps, plays the MAX app for the bot login link
// (signed in to one MAX account at a time) and gives the device a gallery.
package io.brivolor.launcher

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.provider.OpenableColumns
import android.view.View
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextInputSelection
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.text.TextRange
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import androidx.test.platform.app.InstrumentationRegistry
import dagger.hilt.internal.GeneratedComponentManagerHolder
import io.brivolor.android.MainActivity
import io.brivolor.standin.AndroidKeyStoreStandIn
import io.brivolor.standin.GalleryStandIn
import io.brivolor.standin.StandInServer
import java.io.File
import java.time.Duration
import kotlin.math.abs
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboCursor

class AppDriver(private val compose: ComposeTestRule) {
    private var scenario: ActivityScenario<MainActivity>? = null
    private var pendingForResult: Intent? = null

    /** Intents the app started for other apps, oldest first; [drainIntents] empties it. */
    val started = mutableListOf<Intent>()

    /** The MAX account the MAX app is signed in to: the bot's login reply is for this user. */
    var maxUserId = StandInServer.DEFAULT_MAX_USER_ID
    var maxFirstName = StandInServer.DEFAULT_FIRST_NAME

    init {
        AndroidKeyStoreStandIn.install()
    }

    /** The device's gallery, where the app saves pictures. */
    val gallery = GalleryStandIn.install()

    /**
     * Starts MainActivity from the launcher. A second call ends the running app first, as a new
     * process would: the Application's object graph (its Hilt component) is built anew, while its
     * files (DataStore) and the device's key store stay.
     */
    fun start() {
        scenario?.let {
            it.close()
            val holder = ApplicationProvider.getApplicationContext<android.content.Context>() as GeneratedComponentManagerHolder
            val manager = holder.componentManager()
            manager.javaClass.getDeclaredField("component").apply { isAccessible = true }.set(manager, null)
        }
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        scenario = ActivityScenario.launch(
            Intent(context, MainActivity::class.java)
                .setAction(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER),
        )
        settle()
    }

    fun stop() {
        scenario?.close()
        scenario = null
    }

    fun activity(): Activity {
        var found: Activity? = null
        scenario!!.onActivity { found = it }
        return found!!
    }

    /** Lets the app work until the screen stops changing (network answers, animations, delays). */
    fun settle(maxMillis: Long = 20_000) {
        val end = System.currentTimeMillis() + maxMillis
        var last: List<String>? = null
        var stable = 0
        while (System.currentTimeMillis() < end && stable < 4) {
            step()
            val now = runCatching { texts() }.getOrDefault(emptyList())
            if (now == last) stable++ else { stable = 0; last = now }
        }
        drainIntents()
    }

    private fun step() {
        compose.waitForIdle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(100)
    }

    /** Lets the app work until [done] holds (true) or [maxMillis] pass (false). */
    fun awaitCondition(maxMillis: Long = 15_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + maxMillis
        while (!runCatching(done).getOrDefault(false)) {
            if (System.currentTimeMillis() > end) return false
            step()
        }
        drainIntents()
        return true
    }

    /** Advances the app's clock (delays, polling) by [seconds], letting it work meanwhile. */
    fun waitSeconds(seconds: Double) {
        var left = (seconds * 1000).toLong()
        while (left > 0) {
            val step = minOf(left, 500L)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            // Compose effects (a snackbar's timeout) wait on the compose clock.
            compose.mainClock.advanceTimeBy(step)
            compose.waitForIdle()
            Thread.sleep(50)
            left -= step
        }
        settle()
    }

    /** The texts of every window on the screen, dialogs and sheets included, in drawing order. */
    fun texts(): List<String> {
        val out = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { out += "[${it.text}]" }
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
            node.children.forEach(::walk)
        }
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach(::walk)
        return out.filter { it.isNotBlank() }
    }

    /** Whether [text] is on the screen, or comes within a while (the app may still be working). */
    fun shows(text: String): Boolean = awaitCondition { texts().any { it.contains(text) } }

    /** Whether [text] is off the screen, or goes within a while. */
    fun lacks(text: String): Boolean = awaitCondition { texts().none { it.contains(text) } }

    private fun find(text: String): SemanticsNodeInteraction {
        awaitCondition { texts().any { it.contains(text) } || compose.onAllNodes(hasContentDescription(text)).fetchSemanticsNodes().isNotEmpty() }
        val matcher = hasText(text) or hasContentDescription(text)
        val clickable = compose.onAllNodes(matcher and hasClickAction())
        val nodes = clickable.fetchSemanticsNodes()
        // A user reaches only the topmost window (a sheet or dialog over the screen) that shows it,
        // and a button there rather than a text field with the same label.
        val top = nodes.indices.filter { nodes[it].root == nodes.last().root }
        if (top.isNotEmpty()) return clickable[top.firstOrNull { SemanticsActions.SetText !in nodes[it].config } ?: top[0]]
        val any = compose.onAllNodes(matcher)
        if (any.fetchSemanticsNodes().isNotEmpty()) return any[0]
        // Not composed yet: scroll the lists until it is.
        val lists = compose.onAllNodes(hasScrollToNodeAction())
        for (i in lists.fetchSemanticsNodes().indices) {
            if (runCatching { lists[i].performScrollToNode(matcher) }.isSuccess) return find(text)
        }
        throw AssertionError("No \"$text\" on the screen: ${texts()}")
    }

    /** Taps the control showing [text] (its label, text or content description). */
    fun tap(text: String) {
        val node = find(text)
        runCatching { node.performScrollTo() }
        // A label beside a switch or checkbox: tap the control in its row.
        (controlBeside(node) ?: node).performClick()
        settle()
    }

    /** The switch or checkbox in the row of [label], a plain text; null when [label] is none. */
    fun controlBeside(label: SemanticsNodeInteraction): SemanticsNodeInteraction? {
        val semantics = label.fetchSemanticsNode()
        if (SemanticsActions.OnClick in semantics.config || SemanticsProperties.Text !in semantics.config) return null
        val control = semantics.parent?.children?.filter { SemanticsProperties.ToggleableState in it.config }
            ?.minByOrNull { abs(it.boundsInRoot.center.y - semantics.boundsInRoot.center.y) } ?: return null
        return compose.onNode(SemanticsMatcher("node ${control.id}") { it.id == control.id })
    }

    /**
     * Types [value] into the text field whose label or text contains [label], else the one beside it
     * (its hint). Each \n is the Enter key, and what follows goes into the field focused then.
     */
    fun type(label: String, value: String) {
        val own = compose.onAllNodes(hasSetTextAction() and hasText(label, substring = true))
        val fields = if (own.fetchSemanticsNodes().isNotEmpty()) own else compose.onAllNodes(hasSetTextAction() and hasAnySibling(hasText(label, substring = true)))
        val lines = value.split('\n')
        fields[0].performTextReplacement(lines[0])
        for (line in lines.drop(1)) {
            press("Enter")
            if (line.isNotEmpty()) compose.onNode(isFocused()).performTextInput(line)
        }
        settle()
    }

    /** The buttons that show neither a text nor a description (the editor toolbar's icons), in drawing order. */
    private fun icons() = compose.onAllNodes(
        SemanticsMatcher("unlabelled button") {
            it.config.getOrNull(SemanticsProperties.Role) == Role.Button &&
                it.config.getOrNull(SemanticsProperties.Text).isNullOrEmpty() &&
                it.config.getOrNull(SemanticsProperties.ContentDescription).isNullOrEmpty()
        },
    )

    fun iconCount(): Int = icons().fetchSemanticsNodes().size

    /** Taps the [n]th unlabelled button on the screen: 1 is the first, -1 the last. */
    fun tapIcon(n: Int) {
        val node = icons()[if (n > 0) n - 1 else iconCount() + n]
        runCatching { node.performScrollTo() }
        node.performClick()
        settle()
    }

    /** Selects [text] in the field that holds it, which gets the focus; with [caret], puts the caret before it. */
    fun select(text: String, caret: Boolean = false) {
        val field = compose.onAllNodes(hasSetTextAction() and hasText(text, substring = true))[0]
        val at = field.fetchSemanticsNode().config[SemanticsProperties.EditableText].text.indexOf(text)
        field.requestFocus()
        field.performTextInputSelection(TextRange(at, if (caret) at else at + text.length))
        settle()
    }

    /** Presses [key] (Enter or Backspace) in the focused field. */
    fun press(key: String) {
        val code = mapOf("Enter" to Key.Enter, "Backspace" to Key.Backspace).getValue(key)
        compose.onNode(isFocused()).performKeyInput { pressKey(code) }
        settle()
    }

    fun back() {
        Espresso.pressBackUnconditionally()
        settle()
    }

    /** Pulls the screen's list down from its top (pull to refresh). */
    fun pull() {
        compose.onAllNodes(hasScrollToNodeAction())[0].performTouchInput { swipeDown() }
        settle()
    }

    /** Opens [url] in the running app, as a link from another app would (onNewIntent). */
    fun open(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        scenario!!.onActivity { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, intent) }
        settle()
    }

    /** Answers the app's last file picker with [file], whose display name it serves as a picker's provider would. */
    fun pick(file: File) {
        val request = checkNotNull(pendingForResult) { "The app asked for no file" }
        pendingForResult = null
        val uri = Uri.fromFile(file)
        shadowOf(ApplicationProvider.getApplicationContext<android.content.Context>().contentResolver).setCursor(
            uri,
            RoboCursor().apply {
                setColumnNames(listOf(OpenableColumns.DISPLAY_NAME))
                setResults(arrayOf(arrayOf<Any>(file.name)))
            },
        )
        scenario!!.onActivity {
            shadowOf(it).receiveResult(request, Activity.RESULT_OK, Intent().setData(uri))
        }
        settle()
    }

    /** Saves a PNG of every window on the screen, drawn at its place. */
    fun screenshot(file: File) {
        val root = activity().window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (view in rootViews()) {
            val at = IntArray(2).also(view::getLocationOnScreen)
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            view.draw(canvas)
            canvas.restore()
        }
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun rootViews(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance)
        return (views as List<View>).filter { it.isShown }
    }

    /**
     * Collects the intents the app started. The MAX bot link is answered as the MAX app would:
     * the bot's login reply comes back to the app as the auth-callback deep link.
     */
    private fun drainIntents() {
        val application = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
        val fresh = mutableListOf<Intent>()
        while (true) fresh += application.nextStartedActivity ?: break
        scenario?.onActivity { activity ->
            while (true) {
                val forResult = shadowOf(activity).nextStartedActivityForResult ?: break
                pendingForResult = forResult.intent
            }
        }
        for (intent in fresh) {
            started += intent
            onStarted(intent)
            val data = intent.data ?: continue
            if (data.host == "max.ru" && data.getQueryParameter("start") != null) {
                val token = StandInServer.botLinkToken(data.getQueryParameter("start")!!, maxUserId, maxFirstName)
                open("https://service.example/auth-callback?token=$token")
            }
        }
    }

    /** Called for each intent the app starts; the start command prints it. */
    var onStarted: (Intent) -> Unit = {}

    fun describe(intent: Intent): String = buildString {
        append(intent.action ?: "intent")
        intent.data?.let { append(' ').append(it) }
        intent.type?.let { append(" type=").append(it) }
        intent.getStringExtra(Intent.EXTRA_TEXT)?.let { append(" text=").append(it) }
        intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)?.let { append(" -> ").append(describe(it)) }
    }
}
