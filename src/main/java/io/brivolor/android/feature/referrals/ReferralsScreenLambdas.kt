/*
 * Defines fixed pieces of the referrals UI as composable lambdas stored in top-level values: a
 * confirmation block for an applied invite code, an input placeholder, a list header, three
 * reward-tier cards and a copy icon. None take parameters or read state. All texts are hard-coded
 * Russian strings, and colours and type styles come from the current MaterialTheme. Lambdas with a
 * ColumnScope or LazyItemScope receiver can only be invoked inside a Column or a lazy list item.
 */
package io.brivolor.android.feature.referrals

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Suppress("ktlint:standard:function-naming")
internal val inviteCodeAppliedContent: @Composable ColumnScope.() -> Unit =
    {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The check icon has a null content description, so screen readers skip it and the
            // title beside it carries the meaning.
            Icon(
                imageVector = Icons.Filled.CheckCircle,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary,
            )
            // The 12dp start padding separates the text from the icon, and the Row's
            // CenterVertically keeps the icon centred against both lines.
            Column(
                modifier =
                    Modifier.padding(
                        start = 12.dp,
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = "Код приглашения применён",
                    style = MaterialTheme.typography.titleMedium,
                )
                Text(
                    text = "Вас уже пригласил другой пользователь.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }

@Suppress("ktlint:standard:function-naming")
internal val inviteCodePlaceholder: @Composable () -> Unit = { Text("Введите код") }

@Suppress("ktlint:standard:function-naming")
internal val howItWorksHeaderItem: @Composable LazyItemScope.() -> Unit =
    {
        Text(
            text = "Как это работает?",
            modifier = Modifier.padding(top = 8.dp),
            style = MaterialTheme.typography.titleMedium,
        )
    }

/**
 * The tier texts state the thresholds: 5% below 10 active referrals, 10% from 10, and 20% from 20.
 * Nothing here computes a rate.
 */
@Suppress("ktlint:standard:function-naming")
internal val basicTierItem: @Composable LazyItemScope.() -> Unit =
    {
        TierCard(
            "Базовый уровень (до 10 чел.)",
            "Вы получаете 5% от суммы пополнения пока у вас менее 10 активных рефералов.",
        )
    }

@Suppress("ktlint:standard:function-naming")
internal val advancedTierItem: @Composable LazyItemScope.() -> Unit =
    {
        TierCard(
            "Продвинутый уровень (от 10 чел.)",
            "Вы получаете 10% от суммы пополнения когда у вас от 10 активных рефералов.",
        )
    }

@Suppress("ktlint:standard:function-naming")
internal val maxTierItem: @Composable LazyItemScope.() -> Unit =
    {
        TierCard(
            "Максимальный уровень (от 20 чел.)",
            "Максимальная ставка 20% от суммы пополнения при 20 и более активных рефералах.",
        )
    }

/**
 * This icon has a content description, "Копировать" (copy), so screen readers announce it.
 */
@Suppress("ktlint:standard:function-naming")
internal val copyCodeIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Filled.ContentCopy,
        contentDescription = "Копировать",
    )
}
