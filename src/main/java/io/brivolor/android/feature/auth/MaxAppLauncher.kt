package io.brivolor.android.feature.auth

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Бот мессенджера MAX, через который выполняется вход. */
const val MAX_BOT_NAME = "YOUR_MAX_BOT_NAME"

/**
 * Открывает MAX для логина с `start=login`, а при заданном refCode —
 * с `start=login_ref_<refCode>`. Если приложение MAX не установлено,
 * ссылка открывается любым подходящим приложением.
 */
fun openMaxLogin(context: Context, refCode: String? = null) {
    // Uri.encode stops characters in refCode from breaking the start query parameter.
    val payload = if (refCode != null) "login_ref_${Uri.encode(refCode)}" else "login"
    val deepLink = Uri.parse("https://max.ru/$MAX_BOT_NAME?start=$payload")

    val intent = Intent(Intent.ACTION_VIEW, deepLink).apply {
        // The intent is pinned to the MAX package, and resolveActivity below checks whether
        // anything handles it.
        setPackage(MaxApp.PACKAGE_NAME_CANDIDATE)
    }
    context.startActivity(
        if (intent.resolveActivity(context.packageManager) != null) {
            intent
        } else {
            // The unpinned intent lets any handler open the link. If none exists, startActivity
            // throws ActivityNotFoundException.
            Intent(Intent.ACTION_VIEW, deepLink)
        }
    )
}
