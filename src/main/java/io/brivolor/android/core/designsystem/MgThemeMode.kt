/*
 * Lists the theme modes: forced light, forced dark, or follow the system.
 */
package io.brivolor.android.core.designsystem

enum class MgThemeMode {
    LIGHT,
    DARK,
    SYSTEM,
}
