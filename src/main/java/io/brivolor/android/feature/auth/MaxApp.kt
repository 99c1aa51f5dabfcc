package io.brivolor.android.feature.auth

/** Package id мессенджера MAX. */
internal object MaxApp {
    /**
     * setPackage uses this value to send the login link straight to the app.
     */
    const val PACKAGE_NAME_CANDIDATE = "ru.oneme.app"
}
