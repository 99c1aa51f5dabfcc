/*
 * Holds a lazy-list item lambda as a single top-level value that can be reused.
 */
package io.brivolor.android.feature.support

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The 8 dp bottom padding leaves space between this heading and the item below it.
 */
internal val channelsTitleLambda: @Composable LazyItemScope.() -> Unit = { Text("Каналы связи", style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(bottom = 8.dp)) }
