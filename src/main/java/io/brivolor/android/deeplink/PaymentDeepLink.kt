/*
 * Carries an order id and whether the payment flow reported success.
 */
package io.brivolor.android.deeplink

data class PaymentDeepLink(val orderId: String, val success: Boolean)
