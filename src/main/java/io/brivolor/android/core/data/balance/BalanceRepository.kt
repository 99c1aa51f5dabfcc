/*
 * Each method wraps one ApiService request for payment setup, payment status, paged transaction
 * history or promo-code activation in apiCall and returns its typed Result. Calls are independent;
 * the repository keeps no state of its own.
 */
package io.brivolor.android.core.data.balance

import io.brivolor.android.core.network.ApiService
import io.brivolor.android.core.network.apiCall
import io.brivolor.android.core.network.dto.ActivatePromoRequest
import io.brivolor.android.core.network.dto.ActivatePromoResponse
import io.brivolor.android.core.network.dto.PaymentInitRequest
import io.brivolor.android.core.network.dto.PaymentInitResponse
import io.brivolor.android.core.network.dto.PaymentStatusResponse
import io.brivolor.android.core.network.dto.TransactionGroupDto
import io.brivolor.android.core.network.dto.TransactionItemDto
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BalanceRepository @Inject constructor(private val apiService: ApiService) {

    suspend fun initPayment(amount: Double, email: String): Result<PaymentInitResponse> =
        apiCall { apiService.initPayment(PaymentInitRequest(amount, email)) }

    suspend fun checkPayment(orderId: String): Result<PaymentStatusResponse> =
        apiCall { apiService.checkPayment(orderId) }

    /**
     * The service takes limit before offset, so the arguments are reordered here; pages hold 15
     * groups unless a caller passes another limit.
     */
    suspend fun getTransactionGroups(type: String, offset: Int, limit: Int = 15): Result<List<TransactionGroupDto>> =
        apiCall { apiService.getTransactionGroups(type, limit, offset) }

    /**
     * Items are fetched by the group's description, newest, oldest and sign fields; a null newest
     * or oldest is sent as an empty string. Pages default to 20 items.
     */
    suspend fun getTransactionGroupItems(
        group: TransactionGroupDto, type: String, offset: Int, limit: Int = 20
    ): Result<List<TransactionItemDto>> =
        apiCall { apiService.getTransactionGroupItems(group.description, group.newest ?: "", group.oldest ?: "", group.sign, type, limit, offset) }

    suspend fun activatePromocode(code: String): Result<ActivatePromoResponse> =
        apiCall { apiService.activatePromocode(ActivatePromoRequest(code)) }
}
