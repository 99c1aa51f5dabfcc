package io.brivolor.android.balance

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollToNode
import io.brivolor.android.AppTest
import org.junit.Assert.assertTrue

/** The Balance tab after login, with the few screen reads its tests share. */
abstract class BalanceTestBase : AppTest() {
    protected fun openBalance() {
        startLoggedIn()
        app.tap("Баланс")
    }

    /** Whether the balance list holds [text], scrolling the list to it. */
    protected fun listHas(text: String): Boolean = runCatching {
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text))
    }.isSuccess

    protected fun count(text: String) = app.texts().count { it == text }

    protected fun see(vararg texts: String) = texts.forEach { assertTrue("No \"$it\" in ${app.texts()}", app.shows(it)) }

    protected fun notSee(vararg texts: String) = texts.forEach { assertTrue("\"$it\" in ${app.texts()}", app.lacks(it)) }
}
