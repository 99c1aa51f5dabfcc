/*
 * Draws the login screen from AuthViewModel's state: a logo, the app name, then either a loading
 * indicator or two buttons. One button calls openMaxLogin with the context and the other opens the
 * service site. An error in the state shows a dialog over the screen.
 */
package io.brivolor.android.feature.auth

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import io.brivolor.android.R
import io.brivolor.android.core.designsystem.MgLoadingIndicator

/** The service's own site, opened by "Подробнее о сервисе". */
private const val SERVICE_SITE_URL = "https://service.example/"

@Composable
fun LoginScreen(authViewModel: AuthViewModel) {
    // collectAsState recomposes the screen on each state the view model emits, so the spinner,
    // buttons and dialog follow it without other wiring.
    val uiState by authViewModel.uiState.collectAsState()
    val context = LocalContext.current

    // The Scaffold's insets are applied first and then 32.dp of margin on every side, so the
    // centred column sits inside both.
    Scaffold { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A null contentDescription marks the logo as decorative for accessibility services;
            // the app name below carries the meaning.
            Image(
                painter = painterResource(R.drawable.ic_login_logo_mark),
                contentDescription = null,
                modifier = Modifier.size(96.dp),
            )
            Spacer(Modifier.height(24.dp))
            Text(
                text = context.getString(R.string.app_name),
                style = MaterialTheme.typography.headlineMedium,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(32.dp))
            // While the link is being exchanged, neither button is composed, so login cannot be
            // started again or the site opened until isExchangingLink turns false.
            if (uiState.isExchangingLink) {
                MgLoadingIndicator()
            } else {
                Button(
                    onClick = { openMaxLogin(context) },
                    modifier = Modifier.fillMaxWidth(),
                    content = LoginScreenSingletons.lambdaLoginCta,
                )
                Spacer(Modifier.height(12.dp))
                // An ACTION_VIEW intent on the URL lets the system choose which app shows the
                // page.
                OutlinedButton(
                    onClick = {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(SERVICE_SITE_URL)))
                    },
                    modifier = Modifier.fillMaxWidth(),
                    content = LoginScreenSingletons.lambdaAboutService,
                )
            }
        }
    }

    // The dialog is composed after the Scaffold, so it draws over it for as long as error is
    // non-null. Dismissing and the button both call consumeError, so the dialog stays until the
    // state's error turns null.
    uiState.error?.let { error ->
        AlertDialog(
            onDismissRequest = authViewModel::consumeError,
            confirmButton = { TextButton(onClick = authViewModel::consumeError) { Text("Понятно") } },
            title = { Text("Не удалось войти") },
            text = { Text(error) },
        )
    }
}
