/*
 * Drives the balance screen by holding one BalanceUiState in a state flow, changed by every public
 * method through update, and sending one-off snackbar texts and payment URLs through shared flows.
 * Creation fetches the balance and first group page, listens for a pending payment return from
 * DeepLinkBus and prefills the last saved email. Groups are paged by offset, and each opened group
 * keeps its own paged items keyed by groupKey.
 */
package io.brivolor.android.feature.balance

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import io.brivolor.android.common.SnackbarMessage
import io.brivolor.android.core.data.balance.BalanceRepository
import io.brivolor.android.core.data.balance.TopUpPreferencesStore
import io.brivolor.android.core.data.user.UserRepository
import io.brivolor.android.core.network.ApiException
import io.brivolor.android.core.network.dto.TransactionGroupDto
import io.brivolor.android.deeplink.DeepLinkBus
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

private const val GROUPS_LIMIT = 15
private const val ITEMS_LIMIT = 20

/**
 * Экран "Баланс": баланс пользователя, история операций, пополнение и промокоды.
 */
@HiltViewModel
class BalanceViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val balanceRepository: BalanceRepository,
    private val topUpPreferencesStore: TopUpPreferencesStore,
    internal val deepLinkBus: DeepLinkBus,
) : ViewModel() {

    /**
     * Seeded from the cached user so a known balance shows at once; loadingUser starts true only
     * when nothing is cached, and refresh keeps that rule.
     */
    private val _uiState = MutableStateFlow(
        BalanceUiState(
            balance = userRepository.cachedUser.value?.balance,
            loadingUser = userRepository.cachedUser.value == null,
        )
    )
    val uiState: StateFlow<BalanceUiState> = _uiState.asStateFlow()

    /**
     * tryEmit never suspends; one buffered message can wait for a slow collector, but one sent
     * while the slot is full, or with no collector, is lost.
     */
    private val _messages = MutableSharedFlow<SnackbarMessage>(extraBufferCapacity = 1)
    val messages: SharedFlow<SnackbarMessage> = _messages

    /** Событие "открыть страницу оплаты" */
    private val _openUrl = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val openUrl: SharedFlow<String> = _openUrl

    init {
        refresh()
        //обрабатываем возврат после оплаты, ожидающий в DeepLinkBus
        viewModelScope.launch {
            // Null values mean nothing is waiting and are skipped; a non-null event is handled
            // before consumePaymentCheck is called on the bus.
            deepLinkBus.pendingPaymentCheck.collect { event ->
                if (event != null) {
                    handlePaymentReturn(event.orderId, event.success)
                    deepLinkBus.consumePaymentCheck()
                }
            }
        }
        //подставляем последний использованный email
        viewModelScope.launch {
            val lastEmail = topUpPreferencesStore.lastEmail.first()
            if (!lastEmail.isNullOrBlank()) {
                _uiState.update { it.copy(topUpEmail = lastEmail) }
            }
        }
    }

    private fun say(text: String): Boolean = _messages.tryEmit(SnackbarMessage(text))

    fun refresh() {
        // The spinner shows only while no balance is known, so an old balance stays on screen
        // until the new one arrives.
        _uiState.update {
            it.copy(
                loadingUser = it.balance == null,
            )
        }
        viewModelScope.launch {
            // On failure the old balance stays in state and only the loading flag is cleared.
            userRepository.getCurrentUser()
                .onSuccess { user -> _uiState.update { it.copy(balance = user.balance, loadingUser = false) } }
                .onFailure { _uiState.update { it.copy(loadingUser = false) }; say("Не удалось обновить баланс") }
        }
        loadGroups(reset = true)
    }

    fun setTxType(type: String) {
        // Picking the current type again does nothing, so the loaded pages and open groups are
        // kept.
        if (_uiState.value.txType == type) return
        // Groups and expanded items belong to the old type, so they are cleared before the reload;
        // loadGroups then reads the new txType from state.
        _uiState.update { it.copy(txType = type, groups = emptyList(), expandedGroups = emptyMap()) }
        loadGroups(reset = true)
    }

    /**
     * With reset the first page replaces the list; otherwise the next page is appended, e.g. 30
     * loaded groups give offset 30.
     */
    private fun loadGroups(reset: Boolean) {
        val state = _uiState.value
        val offset = if (reset) 0 else state.groups.size
        _uiState.update { it.copy(groupsLoading = true) }
        viewModelScope.launch {
            balanceRepository.getTransactionGroups(state.txType, offset, TX_PAGE_SIZE)
                .onSuccess { newGroups ->
                    _uiState.update {
                        // A full page of 15 groups means more may exist, 7 mean the end; an exact
                        // multiple of 15 costs one extra, empty request.
                        it.copy(
                            groups = if (reset) newGroups else it.groups + newGroups,
                            groupsLoading = false,
                            groupsHasMore = newGroups.size == TX_PAGE_SIZE,
                        )
                    }
                }
                .onFailure {
                    _uiState.update { it.copy(groupsLoading = false) }
                    say("Не удалось загрузить операции")
                }
        }
    }

    fun loadMoreGroups() {
        // Ignores the call while any group page is loading, so scrolling can't start a second
        // request for the same offset.
        if (_uiState.value.groupsLoading) return
        loadGroups(reset = false)
    }

    fun toggleGroup(group: TransactionGroupDto) {
        val key = group.groupKey
        // A key in the map means the group is open or opening, so a second tap collapses it, even
        // while its first page is loading.
        if (_uiState.value.expandedGroups.containsKey(key)) {
            _uiState.update { it.copy(expandedGroups = it.expandedGroups - key) }
            return
        }
        // Inserts a loading placeholder at once so the group opens with a spinner, then fetches
        // items from offset 0.
        _uiState.update { it.copy(expandedGroups = it.expandedGroups + (key to ExpandedGroupState(loading = true))) }
        viewModelScope.launch {
            balanceRepository.getTransactionGroupItems(group, _uiState.value.txType, offset = 0, limit = TX_ITEM_PAGE_SIZE)
                .onSuccess { items ->
                    _uiState.update {
                        it.copy(
                            expandedGroups = it.expandedGroups + (
                                key to ExpandedGroupState(
                                    items = items,
                                    loading = false,
                                    hasMore = items.size == TX_ITEM_PAGE_SIZE,
                                )
                            ),
                        )
                    }
                }
                .onFailure {
                    // Removing the key shows the group collapsed again, so another tap retries the
                    // first page.
                    _uiState.update { it.copy(expandedGroups = it.expandedGroups - key) }
                    say("Не удалось загрузить операции")
                }
        }
    }

    fun loadMoreGroupItems(group: TransactionGroupDto) {
        val key = group.groupKey
        // Does nothing for a collapsed group or one that is already loading.
        val state = _uiState.value.expandedGroups[key] ?: return
        if (state.loading) return
        _uiState.update { it.copy(expandedGroups = it.expandedGroups + (key to state.copy(loading = true))) }
        viewModelScope.launch {
            balanceRepository.getTransactionGroupItems(
                group, _uiState.value.txType, offset = state.items.size, limit = TX_ITEM_PAGE_SIZE,
            )
                .onSuccess { more ->
                    _uiState.update {
                        it.copy(
                            expandedGroups = it.expandedGroups + (
                                key to state.copy(
                                    items = state.items + more,
                                    loading = false,
                                    hasMore = more.size == TX_ITEM_PAGE_SIZE,
                                )
                            ),
                        )
                    }
                }
                .onFailure {
                    // Keeps the items already loaded and only clears the loading flag, so the user
                    // can ask again.
                    _uiState.update { it.copy(expandedGroups = it.expandedGroups + (key to state.copy(loading = false))) }
                }
        }
    }

    /* --- Модалка "Пополнить" --- */

    fun openTopUp() { _uiState.update { it.copy(topUpSheetOpen = true) } }
    fun closeTopUp() { _uiState.update { it.copy(topUpSheetOpen = false) } }

    fun updateTopUpAmount(value: String) { _uiState.update { it.copy(topUpAmount = value) } }
    fun updateTopUpEmail(value: String) { _uiState.update { it.copy(topUpEmail = value) } }

    /**
     * Checks the same rules as canSubmitTopUp but tells the user which one failed before any
     * network call.
     */
    fun submitTopUp() {
        val state = _uiState.value
        val amount = state.topUpAmount.toDoubleOrNull()
        // A non-numeric amount parses to null and is rejected like an amount under 10, e.g. "9.99"
        // fails and "10" passes.
        if (amount == null || amount < 10.0) {
            say("Минимальная сумма пополнения - 10 рублей")
            return
        }
        if (!state.topUpEmail.contains("@")) {
            say("Введите корректный Email для получения чека")
            return
        }
        _uiState.update { it.copy(topUpProcessing = true) }
        viewModelScope.launch {
            balanceRepository.initPayment(amount, state.topUpEmail)
                .onSuccess { paymentResponse ->
                    _uiState.update { it.copy(topUpSheetOpen = false, topUpProcessing = false) }
                    // The email is stored only after a successful initialization, so a later
                    // BalanceViewModel reads it in init.
                    topUpPreferencesStore.saveLastEmail(state.topUpEmail)
                    //открываем страницу оплаты
                    _openUrl.tryEmit(paymentResponse.paymentUrl)
                }
                .onFailure { failure ->
                    val message = (failure as? ApiException)?.detail ?: "Ошибка инициализации платежа"
                    // Uses the server's detail text when the failure is an ApiException that has
                    // one, else a fixed message.
                    say(message)
                    _uiState.update { it.copy(topUpProcessing = false) }
                }
        }
    }

    /* --- Модалка "Промокод" --- */

    fun openPromo() { _uiState.update { it.copy(promoSheetOpen = true) } }
    fun closePromo() { _uiState.update { it.copy(promoSheetOpen = false) } }

    fun updatePromoCode(value: String) { _uiState.update { it.copy(promoCode = value) } }

    fun submitPromo() {
        val code = _uiState.value.promoCode.trim()
        if (code.isEmpty()) return
        _uiState.update { it.copy(promoActivating = true) }
        viewModelScope.launch {
            balanceRepository.activatePromocode(code)
                .onSuccess { response ->
                    _uiState.update { it.copy(promoSheetOpen = false, promoCode = "", promoActivating = false) }
                    say("Промокод активирован! Начислено: ${response.amount} RUB.")
                    refresh()
                }
                .onFailure { failure ->
                    val message = (failure as? ApiException)?.detail ?: "Ошибка активации"
                    say(message)
                    _uiState.update { it.copy(promoActivating = false) }
                }
        }
    }

    /* --- Возврат после оплаты --- */

    /**
     * Обрабатывает возврат пользователя после оплаты: при неуспехе сразу показывает ошибку,
     * иначе показывает диалог "проверяем платёж" и запрашивает статус платежа.
     */
    internal fun handlePaymentReturn(orderId: String, success: Boolean) {
        // A failed or cancelled return opens the Failed dialog without asking the server.
        if (!success) {
            _uiState.update {
                it.copy(paymentCheckDialog = PaymentCheckDialogState.Failed("Оплата была отменена или завершилась ошибкой."))
            }
            return
        }
        // Checking shows while checkPayment runs; the dialog stays in one of its states until
        // dismissPaymentCheckDialog sets it to null.
        _uiState.update { it.copy(paymentCheckDialog = PaymentCheckDialogState.Checking) }
        viewModelScope.launch {
            balanceRepository.checkPayment(orderId)
                .onSuccess { response ->
                    val newState = if (response.confirmed) {
                        // A confirmed payment reloads balance and history; an unconfirmed one
                        // shows Pending, not Failed.
                        refresh()
                        PaymentCheckDialogState.Success(response.amount)
                    } else {
                        PaymentCheckDialogState.Pending(
                            "Платеж еще обрабатывается или не был завершен. Попробуйте обновить страницу позже.",
                        )
                    }
                    _uiState.update { it.copy(paymentCheckDialog = newState) }
                }
                .onFailure {
                    _uiState.update {
                        it.copy(paymentCheckDialog = PaymentCheckDialogState.Failed("Не удалось проверить статус платежа."))
                    }
                }
        }
    }

    fun dismissPaymentCheckDialog() { _uiState.update { it.copy(paymentCheckDialog = null) } }

    private companion object {
        /**
         * Page sizes for groups and for items inside a group; a page of exactly this size is read
         * as a sign that more may follow.
         */
        const val TX_PAGE_SIZE = 15
        const val TX_ITEM_PAGE_SIZE = 20
    }
}
