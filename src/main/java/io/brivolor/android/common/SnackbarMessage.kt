package io.brivolor.android.common

/** A one-shot message that a screen shows in its snackbar. */
data class SnackbarMessage(val text: String)
