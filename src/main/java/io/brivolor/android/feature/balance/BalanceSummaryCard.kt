/*
 * Renders a full-width balance card with a blue-to-cyan gradient, a faint brand mark and the
 * amount shown to two decimals with a RUB suffix. While the first value is still loading, a
 * loading indicator replaces the amount. A click handler, a subtitle line and a row of
 * caller-supplied actions are optional, and the spacing between the subtitle and the actions
 * depends on which of them are present.
 */
package io.brivolor.android.feature.balance

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import io.brivolor.android.R
import io.brivolor.android.core.designsystem.MgLoadingIndicator
import io.brivolor.android.core.designsystem.MgBlue600
import io.brivolor.android.core.designsystem.MgCyan500

/**
 * A null balance has two meanings: it shows the spinner when loading is true, and otherwise it is
 * rendered as 0.00.
 */
@Composable
fun BalanceSummaryCard(
    balance: Double?,
    loading: Boolean,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    onClick: (() -> Unit)? = null,
    actions: (@Composable RowScope.() -> Unit)? = null,
) {
    // The clickable modifier is added only when a handler is passed, so a card without one has no
    // ripple and no click semantics.
    val cardModifier = if (onClick != null) {
        modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
    } else {
        modifier.fillMaxWidth()
    }
    Card(
        modifier = cardModifier,
        shape = MaterialTheme.shapes.extraLarge,
        colors = CardDefaults.cardColors(containerColor = MgBlue600),
    ) {
        // Modifier order matters here: the gradient is drawn first, the mark is painted over it at
        // 15% alpha, and the padding comes last, so both layers cover the padded area too.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    brush = Brush.linearGradient(
                        colors = listOf(MgBlue600, MgCyan500),
                    ),
                )
                .paint(
                    painter = painterResource(R.drawable.ic_brivolor_mark),
                    alignment = Alignment.CenterEnd,
                    contentScale = ContentScale.FillHeight,
                    alpha = 0.15f,
                )
                .padding(20.dp),
        ) {
            Text(
                "ТЕКУЩИЙ БАЛАНС",
                color = Color.White.copy(alpha = 0.8f),
                style = MaterialTheme.typography.labelMedium,
            )
            Row(
                modifier = Modifier.padding(top = 4.dp, bottom = 4.dp),
                verticalAlignment = Alignment.Bottom,
            ) {
                // A refresh while a balance is already known keeps showing the old amount instead
                // of the spinner.
                if (loading && balance == null) {
                    MgLoadingIndicator(
                        modifier = Modifier.padding(vertical = 8.dp),
                    )
                } else {
                    // String.format uses the default locale, so 1234.5 may appear as "1234.50" or
                    // "1234,50".
                    Text(
                        String.format("%.2f", balance ?: 0.0),
                        color = Color.White,
                        style = MaterialTheme.typography.headlineLarge,
                    )
                    Text(
                        " RUB",
                        color = Color.White.copy(alpha = 0.7f),
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
            }
            // The subtitle is cut to one line with an ellipsis. It gets a 16dp bottom gap only
            // when an action row follows it.
            if (subtitle != null) {
                Text(
                    subtitle,
                    color = Color.White.copy(alpha = 0.85f),
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(bottom = if (actions != null) 16.dp else 0.dp),
                )
            }
            if (actions != null) {
                // The 12dp top gap applies only without a subtitle. The space above the actions is
                // therefore 12dp without a subtitle and 16dp with one.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = if (subtitle == null) 12.dp else 0.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    actions()
                }
            }
        }
    }
}
