/*
 * Two composable lambdas are kept as top-level values, so each is one instance that is reused
 * wherever it is passed. One is a lazy-list item body and the other is the content of a row.
 */
package io.brivolor.android.feature.support

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The text color and typography come from MaterialTheme when this composes, so the paragraph
 * follows the active theme.
 */
internal val abuseBodyLambda: @Composable LazyItemScope.() -> Unit = { Text(
    text = "Направляйте сообщения о незаконном контенте, нарушениях прав третьих лиц и заявления правообладателей. Укажите ссылку на материал, описание нарушения и контакт для ответа.",
    style = MaterialTheme.typography.bodyMedium,
    color = MaterialTheme.colorScheme.onSurfaceVariant
) }

/**
 * The icon has a null contentDescription, so screen readers announce only the text. The 8 dp end
 * padding keeps the icon apart from the text.
 */
internal val emailLambda: @Composable RowScope.() -> Unit = {
                    Icon(Icons.Filled.Email, contentDescription = null, modifier = Modifier.padding(end = 8.dp))
                    Text("contact@mail.example")
                }
