/*
 * Compose screens for connectivity states: a centered spinner while checking, and two blocking
 * screens for no internet or a whitelist-only mobile network. Both blocking screens differ only in
 * icon, title and message and share one private layout with a retry button. The retry action comes
 * from the caller and is passed through unchanged, so what retrying does is decided outside these
 * functions.
 */
package io.brivolor.android.feature.connectivity

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material.icons.filled.WifiOff
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
fun ConnectivityCheckingScreen() {
    // The Scaffold's padding is applied so the spinner stays within the area the Scaffold leaves
    // for content.
    Scaffold { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentAlignment = Alignment.Center,
        ) {
            CircularProgressIndicator()
        }
    }
}

@Composable
fun NoInternetScreen(onRetry: () -> Unit) {
    ConnectivityBlockScreen(
        icon = Icons.Filled.WifiOff,
        title = "Нет подключения к интернету",
        message = "Проверьте подключение к интернету и попробуйте снова.",
        onRetry = onRetry,
    )
}

@Composable
fun WhitelistRestrictedScreen(onRetry: () -> Unit) {
    // The Wi-Fi icon, not WifiOff, matches the advice to switch to Wi-Fi.
    ConnectivityBlockScreen(
        icon = Icons.Filled.Wifi,
        title = "Ограничение мобильного интернета",
        message = "Похоже, в вашем регионе действуют ограничения мобильного интернета и доступны только сайты из «белого списка». Подключитесь к Wi-Fi, чтобы пользоваться приложением.",
        onRetry = onRetry,
    )
}

@Composable
private fun ConnectivityBlockScreen(
    icon: ImageVector,
    title: String,
    message: String,
    onRetry: () -> Unit,
) {
    Scaffold { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A null contentDescription makes screen readers skip the icon; the title text carries
            // the meaning.
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(72.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
            // Top paddings of 24, 12 and 32dp space title, message and button, since the Column
            // has no spacing of its own.
            Text(
                text = title,
                style = MaterialTheme.typography.titleLarge,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = 24.dp),
            )
            Text(
                text = message,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(top = 12.dp),
            )
            // onRetry is called on every tap with no guard, so repeated taps invoke it repeatedly.
            Button(
                onClick = onRetry,
                modifier = Modifier.padding(top = 32.dp),
            ) {
                Text("Повторить")
            }
        }
    }
}
