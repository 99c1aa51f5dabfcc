/*
 * Checks the balance operations list through the UI: grouping by operation type, paging of groups,
 * expanding a group, the charge filter, and retrying a group load after a failure. Each test logs
 * in first and books operations on StandInServer before tapping the Balance tab, so the tab's
 * first load already sees them.
 */
package io.brivolor.android.balance

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import io.brivolor.android.core.data.connectivity.NetworkStatus
import io.brivolor.android.feature.connectivity.ConnectivityViewModel
import io.brivolor.standin.StandInServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class OperationsTest : BalanceTestBase() {
    @Test
    fun balanceOperationsPagedByTypeAndAGroupExpands() {
        startLoggedIn()
        // Three bookings share one type, so they form a single group that the app titles
        // "Корректировка администратором".
        repeat(3) { StandInServer.book(-1.0, "Admin Adjustment") }
        // Alternating signs: odd operations are charges.
        for (i in 1..15) StandInServer.book(if (i % 2 == 1) -2.0 else 3.0, "Операция $i")
        val statuses = mutableListOf<NetworkStatus>()
        val connectivity = ViewModelProvider(app.activity() as ComponentActivity)[ConnectivityViewModel::class.java]
        // Dispatchers.Unconfined starts the collector at once on this thread, so every status
        // emitted while the tab opens is recorded before cancel.
        val watch = CoroutineScope(Dispatchers.Unconfined).launch { connectivity.status.collect { statuses += it } }
        app.tap("Баланс")
        watch.cancel()
        // Opening the tab leaves the app on screen: no second connectivity check.
        assertEquals(listOf<NetworkStatus>(NetworkStatus.Available), statuses)

        // 50 + 3 * -1 + 8 * -2 + 7 * 3
        see("52.00")
        // 17 groups, newest first: a page of 15, then the last 2 and no further page.
        see("Операция 15", "Операция 1")
        notSee("Корректировка администратором")
        app.tap("Загрузить еще")
        see("Корректировка администратором", "Приветственный бонус")
        // A count of one shows the appended page did not repeat a group from the first page.
        assertEquals(1, count("Операция 1"))
        // listHas is false when scrolling cannot find the node: after the last 2 groups no further
        // page is offered.
        assertFalse(listHas("Загрузить еще"))

        app.tap("Корректировка администратором")
        // Expanding the group shows its three -1.00 items.
        assertEquals(3, count("-1.00 ₽"))

        // Operations 15 and 1 are odd, so they are charges; operation 2 and the welcome bonus are
        // credits and drop out.
        app.tap("Списания")
        see("Операция 15", "Операция 1")
        notSee("Операция 2", "Приветственный бонус")
    }

    @Test
    fun groupItemsPageCollapseAndRetry() {
        startLoggedIn()
        // All 21 bookings share one description, so they form one group, shown under the
        // translated title below.
        repeat(21) { StandInServer.book(-2.0, "Post processing: Channel Новости") }
        app.tap("Баланс")
        val group = "Обработка поста: Канал Новости"
        app.tap(group)
        // A group's first item page holds 20 items, and the 21st arrives only through "Показать
        // ещё", which then goes away.
        assertEquals(20, count("-2.00 ₽"))
        app.tap("Показать ещё")
        assertEquals(21, count("-2.00 ₽"))
        notSee("Показать ещё")

        // A second tap on an open group collapses it.
        app.tap(group)
        assertEquals(0, count("-2.00 ₽"))

        // A failed load leaves the group closed, so the next tap asks again.
        StandInServer.stop()
        app.tap(group)
        see("Не удалось загрузить операции")
        assertEquals(0, count("-2.00 ₽"))
        StandInServer.start()
        app.tap(group)
        // The reopened group starts again from its first page: 20 items, not the 21 loaded before
        // the collapse.
        assertEquals(20, count("-2.00 ₽"))
    }
}
