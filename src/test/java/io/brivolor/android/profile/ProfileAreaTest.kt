package io.brivolor.android.profile

import android.content.Intent
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.performScrollToNode
import io.brivolor.android.AppTest
import io.brivolor.standin.StandInServer

/** The profile tab's tests: reaching its screens, and the controls the driver has no word for. */
abstract class ProfileAreaTest : AppTest() {
    /** Logs in and opens the Profile tab's [entry]. */
    protected fun openFromProfile(entry: String) {
        startLoggedIn()
        app.tap("Профиль")
        app.tap(entry)
    }

    /** Logs in as another MAX user, as the bot's reply to them would. */
    protected fun logInAs(maxUserId: Long, name: String) =
        app.open("https://service.example/auth-callback?token=" + StandInServer.botLinkToken("login", maxUserId, name))

    /** Scrolls the screen's list until [text] is composed. */
    protected fun scrollTo(text: String) {
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        app.settle()
    }

    /** The switch in the settings row labelled [label]: the one beside the label. */
    protected fun switchOf(label: String): SemanticsNodeInteraction {
        scrollTo(label)
        return app.controlBeside(compose.onNode(hasText(label)))!!
    }

    protected fun selected(label: String): Boolean {
        scrollTo(label)
        return compose.onAllNodes(hasText(label) and isSelected()).fetchSemanticsNodes().isNotEmpty()
    }

    /** Lets a shown snackbar time out: its delay runs on the compose clock. */
    protected fun dismissSnackbar() {
        compose.mainClock.advanceTimeBy(5_000)
        app.settle()
    }

    protected fun lastStarted(): Intent = app.started.last()
}
