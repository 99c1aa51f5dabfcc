/*
 * Bottom-sheet forms for topping up the balance and for activating a promo code. Both are
 * stateless: the caller passes the field values, a busy flag and callbacks, and each keystroke
 * goes back through onAmount, onEmail or onCode. Each sheet opens fully expanded, ends with
 * SheetSubmitButton, which disables itself and shows a spinner while the request runs, and hosts
 * its own SnackbarHost so messages appear inside the sheet.
 */
package io.brivolor.android.feature.balance

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/**
 * Top-up form. The button always submits, so the view model can say what is wrong with the input
 * (shown by [snackbarHostState] in the sheet); the keyboard's Done key submits only a valid form.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopUpSheet(
    amount: String,
    email: String,
    processing: Boolean,
    canSubmit: Boolean,
    onAmount: (String) -> Unit,
    onEmail: (String) -> Unit,
    onSubmit: () -> Unit,
    onClose: () -> Unit,
    snackbarHostState: SnackbarHostState,
) {
    // skipPartiallyExpanded opens the sheet straight to full height; onClose runs when the user
    // swipes the sheet down or taps outside it.
    ModalBottomSheet(
        onDismissRequest = onClose,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp)) {
            Text(
                "Пополнение баланса",
                modifier = Modifier.padding(bottom = 16.dp),
                style = MaterialTheme.typography.titleLarge,
            )
            // The Decimal keyboard only shapes the soft keyboard; the text is still any String, so
            // parsing and the 10-rouble minimum named in the supporting text are left to whoever
            // handles onAmount and onSubmit.
            OutlinedTextField(
                value = amount,
                onValueChange = onAmount,
                label = { Text("Сумма (RUB)") },
                supportingText = { Text("Минимальная сумма - 10 рублей") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal, imeAction = ImeAction.Next),
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            // Next on the amount field moves focus here. Done on this field submits only when
            // canSubmit is true, while the button below submits whatever the input.
            OutlinedTextField(
                value = email,
                onValueChange = onEmail,
                label = { Text("Email для получения чека") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { if (canSubmit) onSubmit() }),
                singleLine = true,
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 16.dp),
            )
            // onClick is onSubmit with no canSubmit check; only processing disables the button, so
            // an invalid form still reaches the view model.
            SheetSubmitButton(busy = processing, onClick = onSubmit, content = topUpButtonContent)
            // The host sits last in the column, so a message shows below the button inside the
            // sheet.
            SnackbarHost(snackbarHostState)
        }
    }
}

/** Promo code form; a blank code is ignored by the view model. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PromoSheet(
    code: String,
    activating: Boolean,
    onCode: (String) -> Unit,
    onSubmit: () -> Unit,
    onClose: () -> Unit,
    snackbarHostState: SnackbarHostState,
) {
    // Opens fully expanded like the top-up sheet; onClose runs on a swipe down or a tap outside.
    ModalBottomSheet(
        onDismissRequest = onClose,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp)) {
            Text(
                "Активация промокода",
                modifier = Modifier.padding(bottom = 16.dp),
                style = MaterialTheme.typography.titleLarge,
            )
            // No keyboardType is set, so the default text keyboard is used. Done submits without
            // any check, unlike the top-up form, leaving a blank code to the view model.
            OutlinedTextField(
                value = code,
                onValueChange = onCode,
                label = { Text("Промокод") },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { onSubmit() }),
                singleLine = true,
                modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
            )
            // Only activating disables the button; the code's content is not checked here.
            SheetSubmitButton(busy = activating, onClick = onSubmit, content = promoCodeButtonContent)
            SnackbarHost(snackbarHostState)
        }
    }
}

/** The sheet's full-width submit button; a spinner takes its content's place while [busy]. */
@Composable
private fun SheetSubmitButton(busy: Boolean, onClick: () -> Unit, content: @Composable RowScope.() -> Unit) {
    // enabled = !busy blocks repeated taps while a request is in flight, and the bottom padding
    // spaces the button from the snackbar below it.
    Button(
        onClick = onClick,
        enabled = !busy,
        modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp),
    ) {
        // While busy, an 18.dp spinner with a 2.dp stroke replaces the caller's content.
        if (busy) {
            CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
        } else {
            content()
        }
    }
}
