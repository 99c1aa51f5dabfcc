/*
 * Wraps app content in the BrivoLor Material 3 theme, choosing one of four fixed brand color
 * schemes or a dynamic wallpaper-based scheme. The caller's mode is first turned into a light or
 * dark flag, and that flag then picks the variant within the chosen palette. The same flag is
 * pushed to the host window so the system bar icons contrast with the theme. The result goes to
 * MaterialExpressiveTheme together with the expressive motion scheme and the app typography.
 */
package io.brivolor.android.core.designsystem

import android.app.Activity
import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ExperimentalMaterial3ExpressiveApi
import androidx.compose.material3.MaterialExpressiveTheme
import androidx.compose.material3.MotionScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

// ---------------------------------------------------------------------------
// Colorful brand color schemes. Roles not listed use the Material defaults.
// ---------------------------------------------------------------------------

private val MgLightColorScheme = lightColorScheme(
    primary = MgBlue600,
    onPrimary = MgOnBrand,
    secondary = MgCyan500,
    onSecondary = MgOnBrand,
    tertiary = MgPurple600,
    onTertiary = MgOnBrand,
    background = MgLightBackground,
    surface = MgLightSurface,
    surfaceVariant = MgLightSurfaceVariant,
    error = MgError,
    onError = MgOnError,
)

/**
 * Unlike the light scheme, this one also sets the surface, container and dim/bright roles, so dark
 * containers take brand colors instead of Material defaults; the on-primary and on-secondary roles
 * reuse the dark background color.
 */
private val MgDarkColorScheme = darkColorScheme(
    primary = MgBlue500,
    onPrimary = MgDarkBackground,
    secondary = MgCyan500,
    onSecondary = MgDarkBackground,
    tertiary = MgPurple600,
    onTertiary = MgOnBrand,
    background = MgDarkBackground,
    surface = MgDarkSurface,
    surfaceVariant = MgDarkSurfaceVariant,
    error = MgError,
    onError = MgOnError,
    surfaceBright = MgDarkSurfaceBright,
    surfaceContainer = MgDarkSurfaceContainer,
    surfaceContainerHigh = MgDarkSurfaceContainerHigh,
    surfaceContainerHighest = MgDarkSurfaceContainerHighest,
    surfaceContainerLow = MgDarkSurfaceContainerLow,
    surfaceContainerLowest = MgDarkSurfaceContainerLowest,
    surfaceDim = MgDarkSurfaceDim,
)

// ---------------------------------------------------------------------------
// Theme-aware gray palettes. The "primary" anchor differs between light and
// dark mode.
// ---------------------------------------------------------------------------

private val MgGrayPrimaryLight = MgGray600
private val MgGrayPrimaryDark = MgGray400

/**
 * Shares background, surface, variant and error roles with the colorful light scheme, so switching
 * palettes in light mode changes only the primary, secondary and tertiary accents.
 */
private val MgGrayLightColorScheme = lightColorScheme(
    primary = MgGrayPrimaryLight,
    onPrimary = MgOnBrand,
    secondary = MgGray500,
    onSecondary = MgOnBrand,
    tertiary = MgGray700,
    onTertiary = MgOnBrand,
    background = MgLightBackground,
    surface = MgLightSurface,
    surfaceVariant = MgLightSurfaceVariant,
    error = MgError,
    onError = MgOnError,
)

/**
 * Mirrors the colorful dark scheme's surface and container roles exactly; only the accents differ,
 * and here on-tertiary also uses the dark background.
 */
private val MgGrayDarkColorScheme = darkColorScheme(
    primary = MgGrayPrimaryDark,
    onPrimary = MgDarkBackground,
    secondary = MgGray400,
    onSecondary = MgDarkBackground,
    tertiary = MgGray300,
    onTertiary = MgDarkBackground,
    background = MgDarkBackground,
    surface = MgDarkSurface,
    surfaceVariant = MgDarkSurfaceVariant,
    error = MgError,
    onError = MgOnError,
    surfaceBright = MgDarkSurfaceBright,
    surfaceContainer = MgDarkSurfaceContainer,
    surfaceContainerHigh = MgDarkSurfaceContainerHigh,
    surfaceContainerHighest = MgDarkSurfaceContainerHighest,
    surfaceContainerLow = MgDarkSurfaceContainerLow,
    surfaceContainerLowest = MgDarkSurfaceContainerLowest,
    surfaceDim = MgDarkSurfaceDim,
)

/**
 * BrivoLor Material 3 design system theme.
 *
 * Pass a [palette] to override the default behavior:
 *  - [MgColorPalette.SYSTEM]   → use Material You on API 31+, fall back to colorful below.
 *                                (default)
 *  - [MgColorPalette.COLORFUL] → always use the blue/cyan/purple brand palette.
 *  - [MgColorPalette.GRAY]     → always use the monochrome brand palette.
 *
 * [mode] selects light, dark, or follow-system.
 *
 * MaterialExpressiveTheme is used with MotionScheme.expressive() and the app typography.
 */
@Composable
fun BrivoLorTheme(
    mode: MgThemeMode = MgThemeMode.SYSTEM,
    palette: MgColorPalette = MgColorPalette.SYSTEM,
    content: @Composable () -> Unit,
) {
    // Resolves the light or dark choice once, and both the scheme selection and the window bar
    // styling below read this flag.
    val darkTheme = when (mode) {
        MgThemeMode.LIGHT -> false
        MgThemeMode.DARK -> true
        // Reads the device's current dark setting, so SYSTEM mode follows it when the composition
        // reads it again.
        MgThemeMode.SYSTEM -> isSystemInDarkTheme()
    }

    // Only the dynamic scheme branch uses this context.
    val context = LocalContext.current

    val colorScheme = when (palette) {
        MgColorPalette.GRAY ->
            if (darkTheme) MgGrayDarkColorScheme else MgGrayLightColorScheme
        MgColorPalette.COLORFUL ->
            if (darkTheme) MgDarkColorScheme else MgLightColorScheme
        MgColorPalette.SYSTEM -> when {
            // VERSION_CODES.S is API 31, the first level with dynamic color; for example, on API
            // 30 with darkTheme true this falls through to MgDarkColorScheme.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
                if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
            darkTheme -> MgDarkColorScheme
            else -> MgLightColorScheme
        }
    }

    // Sync window-level appearance with the chosen color scheme so the status bar
    // and navigation bar icons follow [darkTheme].
    val view = LocalView.current
    // Layout previews run in edit mode, where the view's context is not an Activity, so the window
    // update is skipped there.
    if (!view.isInEditMode) {
        // SideEffect runs after each successful composition, so the bar appearance is applied
        // again whenever darkTheme changes.
        SideEffect {
            // The cast requires the view's context to be the Activity itself.
            val window = (view.context as Activity).window
            val controller = WindowCompat.getInsetsController(window, view)
            // A light appearance means dark icons, so a light theme gets dark bar icons and a dark
            // theme (darkTheme true) gets light ones.
            controller.isAppearanceLightStatusBars = !darkTheme
            controller.isAppearanceLightNavigationBars = !darkTheme
        }
    }

    // MaterialExpressiveTheme lives in the experimental Expressive API.
    @OptIn(ExperimentalMaterial3ExpressiveApi::class)
    MaterialExpressiveTheme(
        colorScheme = colorScheme,
        motionScheme = MotionScheme.expressive(),
        typography = MgTypography,
        content = content,
    )
}
