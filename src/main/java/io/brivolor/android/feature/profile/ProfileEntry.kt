package io.brivolor.android.feature.profile

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * One clickable row on the profile screen: a title, an icon and its action.
 */
internal data class ProfileEntry(
  val title: String,
  val icon: ImageVector,
  val onClick: () -> Unit,
)
