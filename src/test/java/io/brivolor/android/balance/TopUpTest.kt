/*
 * Checks the top-up flow from the Balance tab. A valid form opens the payment page as an external
 * intent. Bad amounts or e-mails open nothing. The return link's order_id and payment_success
 * decide between the pending, failed and paid outcomes.
 */
package io.brivolor.android.balance

import io.brivolor.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TopUpTest : BalanceTestBase() {
    /**
     * "Пополнить" is tapped twice: once to open the form, then again to submit it.
     */
    private fun topUp(amount: String, email: String) {
        app.tap("Пополнить")
        app.type("Сумма (RUB)", amount)
        app.type("Email для получения чека", email)
        app.tap("Пополнить")
    }

    @Test
    fun topUpOpensThePaymentPageAndTheReturnIsChecked() {
        openBalance()
        topUp("150", "ivan@mail.example")
        // The first order on the server, which AppTest resets before each test, is order-1.
        assertEquals("https://service.example/pay/order-1", app.started.last().data.toString())
        // Once the payment page is opened, the form is gone.
        notSee("Пополнение баланса")

        // After a second start the return link leads to Balance; the billing stand-in has not
        // been paid: pending.
        app.start()
        app.open("https://service.example/balance?order_id=order-1&payment_success=true")
        see("Внимание")
        see("Платеж еще обрабатывается или не был завершен.")
        app.tap("ОК")
        notSee("Внимание")
        // The e-mail is remembered.
        app.tap("Пополнить")
        see("[ivan@mail.example]")
    }

    @Test
    fun amountUnderTenOrEmailWithoutAtOpensNoPage() {
        openBalance()
        topUp("9.99", "ivan@mail.example")
        see("Минимальная сумма пополнения - 10 рублей")
        app.waitSeconds(5.0)
        app.type("Сумма (RUB)", "10")
        app.type("Email для получения чека", "ivan.mail.example")
        app.tap("Пополнить")
        see("Введите корректный Email для получения чека")
        // No started intent points at a /pay path, so neither rejected input reached the payment
        // page.
        assertTrue(app.started.none { it.data?.path.orEmpty().startsWith("/pay") })
    }

    @Test
    fun paymentReturnFailedWithoutACallThenPaidReloads() {
        openBalance()
        // An order the service does not know: a check would fail with another message.
        app.open("https://service.example/balance?order_id=order-404&payment_success=false")
        // With payment_success=false the failure message is shown from the link alone.
        see("Ошибка", "Оплата была отменена или завершилась ошибкой.")
        app.tap("ОК")

        topUp("150", "ivan@mail.example")
        // With the order paid before the return link is opened, the check succeeds: 50 + 150 gives
        // 200.00.
        StandInServer.markPaid("order-1")
        app.open("https://service.example/balance?order_id=order-1&payment_success=true")
        see("Успех", "Баланс успешно пополнен на 150.0 RUB.")
        see("200.00")
        // The same text that was absent right after the payment started now shows, after the
        // reload.
        see("Пополнение баланса")
    }
}
