/*
 * Builds the Profile tab from ProfileViewModel's user flow and a fixed list of five entries, each
 * wired to one of the screen's navigation callbacks. The top card shows a loading indicator until
 * a user arrives, then the name, an optional username and the id. The entries share one grouped
 * card, and a section divider and the logout card from ProfileScreenSingletons follow it.
 * AuthViewModel is requested with the hosting ComponentActivity as its owner, so logout reaches
 * the activity-scoped instance and not one tied to this screen.
 */
package io.brivolor.android.feature.profile

import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import io.brivolor.android.core.designsystem.MgLoadingIndicator
import io.brivolor.android.feature.auth.AuthViewModel
import io.brivolor.android.feature.balance.MGGroupListItem
import io.brivolor.android.feature.balance.MGGroupedCard

/**
 * The Profile tab: the user, the entries to the profile's screens and the logout card. Logout goes
 * through the activity's [AuthViewModel], the one MgNavHost watches.
 */
@Composable
fun ProfileScreen(
    onNavigateReferrals: () -> Unit,
    onNavigateNotifications: () -> Unit,
    onNavigateSettings: () -> Unit,
    onNavigateSupport: () -> Unit,
    onNavigateDocuments: () -> Unit,
    viewModel: ProfileViewModel = hiltViewModel(),
    authViewModel: AuthViewModel = hiltViewModel(LocalActivity.current as ComponentActivity),
) {
    // user is null until a value is available, and that null drives the loading branch in the top
    // card.
    val user by viewModel.user.collectAsState()
    // The list is rebuilt on every recomposition, and its order sets the order of rows on screen.
    val entries = listOf(
        ProfileEntry("Реферальная программа", Icons.Filled.Group, onNavigateReferrals),
        ProfileEntry("Уведомления", Icons.Filled.Notifications, onNavigateNotifications),
        ProfileEntry("Оформление", Icons.Filled.Palette, onNavigateSettings),
        ProfileEntry("Поддержка", Icons.Filled.SupportAgent, onNavigateSupport),
        ProfileEntry("Документы", Icons.Filled.Description, onNavigateDocuments),
    )

    // Only the status bar's top inset is passed in. The list adds it to its own 16.dp top padding,
    // so the first card starts below the status bar while scrolled content can still pass under
    // it.
    Scaffold(contentWindowInsets = WindowInsets.statusBars.only(WindowInsetsSides.Top)) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(
                start = 16.dp,
                top = padding.calculateTopPadding() + 16.dp,
                end = 16.dp,
                bottom = 16.dp,
            ),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = MaterialTheme.shapes.extraLarge,
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerHigh),
                ) {
                    // The spinner shows only while no user is known, neither cached nor fetched.
                    val current = user
                    // current is a local copy because user is a delegated property, which Kotlin
                    // cannot smart-cast after the null check.
                    Column(modifier = Modifier.padding(20.dp)) {
                        if (current == null) {
                            MgLoadingIndicator()
                        } else {
                            Text(current.displayName, style = MaterialTheme.typography.titleLarge)
                            // The @username line is left out when username is null, and the id
                            // line then follows the name directly.
                            current.username?.let {
                                Text(
                                    "@$it",
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                            }
                            // The id is always shown, with 4.dp of extra space above it and the
                            // smallest text style in the card.
                            Text(
                                "ID: ${current.id}",
                                modifier = Modifier.padding(top = 4.dp),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                    }
                }
            }
            item {
                MGGroupedCard {
                    // showDivider is false only for the last entry. With five entries, indices 0
                    // to 3 get a divider and index 4 does not.
                    entries.forEachIndexed { index, entry ->
                        MGGroupListItem(
                            title = entry.title,
                            icon = entry.icon,
                            onClick = entry.onClick,
                            showDivider = index < entries.lastIndex,
                        )
                    }
                }
            }
            // The divider lambda from ProfileScreenSingletons is passed directly as the item's
            // content.
            item(content = ProfileScreenSingletons.sectionDivider)
            item {
                // Tapping the card calls logout on the activity-scoped AuthViewModel straight
                // away.
                Card(
                    onClick = authViewModel::logout,
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer),
                    content = ProfileScreenSingletons.logoutCardContent,
                )
            }
        }
    }
}
