package io.brivolor.android.feature.balance

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.LocalActivity
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import io.brivolor.android.core.designsystem.MgLoadingIndicator

/**
 * Кэш для лямбды контента кнопки "Промокод".
 * Создаётся один раз на уровне файла.
 */
internal val promoCodeButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Default.LocalActivity,
        contentDescription = null,
        modifier = Modifier.padding(end = 4.dp)
    )
    Text("Промокод")
}

/**
 * Кэш для лямбды контента кнопки "Пополнить".
 * Создаётся один раз на уровне файла.
 */
internal val topUpButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
        imageVector = Icons.Default.CreditCard,
        contentDescription = null,
        modifier = Modifier.padding(end = 4.dp)
    )
    Text("Пополнить")
}

/**
 * Кэш для лямбды пустого списка транзакций.
 * Создаётся один раз на уровне файла.
 */
internal val emptyTransactionsItem: @Composable LazyItemScope.() -> Unit = {
    EmptyTransactionsState()
}

/**
 * Кэш для лямбды индикатора загрузки.
 * Создаётся один раз на уровне файла.
 */
internal val loadingItem: @Composable LazyItemScope.() -> Unit = {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        // The Box takes the full row width and adds 16.dp on every side, so Alignment.Center
        // places the indicator in the middle of the row whatever the indicator's own size. Without
        // fillMaxWidth the Box would shrink to fit the indicator, and Center would have no spare
        // width to center within.
        MgLoadingIndicator()
    }
}

/**
 * Кэш для лямбды заголовка диалога проверки платежа.
 * Создаётся один раз на уровне файла.
 */
internal val paymentCheckTitle: @Composable () -> Unit = {
    Text("Проверка платежа")
}

/**
 * Кэш для лямбды сообщения диалога проверки платежа.
 * Создаётся один раз на уровне файла.
 */
internal val paymentCheckMessage: @Composable () -> Unit = {
    Text("Пожалуйста, подождите, проверяем статус...")
}

/**
 * Кэш для лямбды пустого контента диалога проверки платежа.
 * Создаётся один раз на уровне файла.
 */
internal val emptyContent: @Composable () -> Unit = {
}

/**
 * Кэш для лямбды заголовка успешного результата диалога.
 * Создаётся один раз на уровне файла.
 */
internal val successTitle: @Composable () -> Unit = {
    Text("Успех")
}

/**
 * Кэш для лямбды кнопки "ОК" успешного результата диалога.
 * Создаётся один раз на уровне файла.
 */
internal val successOkButton: @Composable RowScope.() -> Unit = {
    Text("ОК")
}

/**
 * Кэш для лямбды заголовка предупреждения диалога.
 * Создаётся один раз на уровне файла.
 */
internal val warningTitle: @Composable () -> Unit = {
    Text("Внимание")
}

/**
 * Кэш для лямбды кнопки "ОК" предупреждения диалога.
 * Создаётся один раз на уровне файла.
 */
internal val warningOkButton: @Composable RowScope.() -> Unit = {
    Text("ОК")
}

/**
 * Кэш для лямбды заголовка ошибки диалога.
 * Создаётся один раз на уровне файла.
 */
internal val errorTitle: @Composable () -> Unit = {
    Text("Ошибка")
}

/**
 * Кэш для лямбды кнопки "ОК" ошибки диалога.
 * Создаётся один раз на уровне файла.
 */
internal val errorOkButton: @Composable RowScope.() -> Unit = {
    Text("ОК")
}
