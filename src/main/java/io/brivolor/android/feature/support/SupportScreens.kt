/*
 * Defines three Compose screens for support, documents and abuse reports, all built on the private
 * SupportPage frame. SupportPage is a Scaffold whose top-bar back icon calls onBack, holding a
 * LazyColumn that each screen fills through a LazyListScope lambda. Each screen has an outlined
 * button that calls writeEmail with that screen's own subject. writeEmail sends an ACTION_SENDTO
 * mailto intent to CONTACT_EMAIL. The support screen also has a text button that only calls
 * onNavigateAbuse, so the caller's navigation decides where it leads.
 */
package io.brivolor.android.feature.support

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.net.toUri
import io.brivolor.android.feature.referrals.TierCard

/**
 * The one recipient of every letter writeEmail builds; only the subject passed by each screen
 * tells the letters apart.
 */
private const val CONTACT_EMAIL = "contact@mail.example"

// Title and summary of each document.
private val DOCUMENTS = listOf(
    "Пользовательское соглашение" to
        "Условия использования сервиса: подключение каналов и чатов, перенос публикаций.",
    "Политика конфиденциальности" to
        "Какие данные сервис получает от мессенджеров и для чего их использует.",
    "Публичная оферта" to
        "Условия пополнения баланса и списания средств за обработку постов.",
)

/**
 * The intro text comes first, then the channelsTitleLambda item and the mail button with subject
 * "Поддержка", then the abuse-report button.
 */
@Composable
fun SupportScreen(onBack: () -> Unit, onNavigateAbuse: () -> Unit) {
    // Read here during composition because onClick lambdas are not composable and cannot read
    // LocalContext; the click handlers below capture this value.
    val context = LocalContext.current
    SupportPage(title = "Поддержка", onBack = onBack) {
        item {
            Text(
                "Если у вас возникли вопросы или что-то работает не так, напишите нам.",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        item(content = channelsTitleLambda)
        item {
            OutlinedButton(
                onClick = { writeEmail(context, "Поддержка") },
                modifier = Modifier.fillMaxWidth(),
                content = emailLambda,
            )
        }
        item {
            TextButton(onClick = onNavigateAbuse) { Text("Сообщить о нарушении") }
        }
    }
}

@Composable
fun DocumentsScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    SupportPage(title = "Документы", onBack = onBack) {
        // Each DOCUMENTS pair becomes its own lazy item, drawn with TierCard in list order, so a
        // new pair adds a card with no other change here.
        for ((title, summary) in DOCUMENTS) {
            item { TierCard(title, summary) }
        }
        item {
            Text(
                "Вопросы по документам:",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        item {
            OutlinedButton(
                onClick = { writeEmail(context, "Документы") },
                modifier = Modifier.fillMaxWidth(),
                content = emailLambda,
            )
        }
    }
}

/**
 * One body item from abuseBodyLambda and one mail button whose subject marks the letter as a
 * content complaint.
 */
@Composable
fun AbuseScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    SupportPage(title = "Сообщить о нарушении", onBack = onBack) {
        item(content = abuseBodyLambda)
        item {
            OutlinedButton(
                onClick = { writeEmail(context, "Жалоба на контент") },
                modifier = Modifier.fillMaxWidth(),
                content = emailLambda,
            )
        }
    }
}

/** The frame the three screens share: a top bar with back and a list. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SupportPage(title: String, onBack: () -> Unit, content: LazyListScope.() -> Unit) {
    // The Scaffold's inner padding goes on the list so its first item is not hidden under the top
    // bar. contentPadding then adds 16 dp inside the list on every side, and spacedBy puts 12 dp
    // between items.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // AutoMirrored flips the arrow in right-to-left layouts, and the content
                        // description gives screen readers a label for an icon with no text.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад")
                    }
                },
            )
        },
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = content,
        )
    }
}

/** Opens the mail app with a letter to the contact address. */
private fun writeEmail(context: Context, subject: String) {
    // ACTION_SENDTO with a mailto URI is matched by mail apps; the subject travels as
    // EXTRA_SUBJECT, and the recipient is taken from the URI.
    val intent = Intent(Intent.ACTION_SENDTO, "mailto:$CONTACT_EMAIL".toUri())
        .putExtra(Intent.EXTRA_SUBJECT, subject)
    context.startActivity(intent)
}
