/*
 * Holds at most one pending payment-result link and one pending tab link as sticky StateFlow
 * values. Producers post, collectors read the current value, and the handler clears it with the
 * matching consume call. Posting again before consumption overwrites the earlier value, so only
 * the latest link of each kind survives.
 */
package io.brivolor.android.deeplink

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Шина диплинков.
 * Хранит последнее pending-событие до его потребления. Не использует
 * SharedFlow — одного sticky StateFlow достаточно, очереди событий нет.
 */
@Singleton
class DeepLinkBus @Inject constructor() {

    private val _pendingPaymentCheck = MutableStateFlow<PaymentDeepLink?>(null)
    val pendingPaymentCheck: StateFlow<PaymentDeepLink?> = _pendingPaymentCheck.asStateFlow()

    private val _pendingTabDeepLink = MutableStateFlow<TabDeepLink?>(null)
    val pendingTabDeepLink: StateFlow<TabDeepLink?> = _pendingTabDeepLink.asStateFlow()

    fun postPaymentCheck(orderId: String, success: Boolean) {
        // StateFlow skips equal values, so posting the same order id and result again while one is
        // pending emits nothing new.
        _pendingPaymentCheck.value = PaymentDeepLink(orderId, success)
    }

    fun consumePaymentCheck() {
        _pendingPaymentCheck.value = null
    }

    fun postTabDeepLink(target: TabDeepLink) {
        _pendingTabDeepLink.value = target
    }

    fun consumeTabDeepLink() {
        _pendingTabDeepLink.value = null
    }
}
