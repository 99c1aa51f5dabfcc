/*
 * Holds the design system's fixed Compose colors: brand blues, cyan and purple accents, dark and
 * light backgrounds and surfaces, error colors and a gray scale. Each value starts with FF, so
 * every color is fully opaque.
 */
package io.brivolor.android.core.designsystem

import androidx.compose.ui.graphics.Color

val MgBlue600 = Color(0xFF2563EB)
val MgBlue500 = Color(0xFF3B82F6)

val MgCyan500 = Color(0xFF06B6D4)
val MgPurple600 = Color(0xFF7C3AED)

val MgOnBrand = Color(0xFFFFFFFF)

/**
 * Dark tones go from pure black at the lowest container up to the bright surface; MgDarkSurface
 * and MgDarkSurfaceContainerLow share one value.
 */
val MgDarkBackground = Color(0xFF050505)
val MgDarkSurface = Color(0xFF0A0A0A)
val MgDarkSurfaceVariant = Color(0xFF141414)
val MgDarkSurfaceDim = Color(0xFF030303)
val MgDarkSurfaceContainerLowest = Color(0xFF000000)
val MgDarkSurfaceContainerLow = Color(0xFF0A0A0A)
val MgDarkSurfaceContainer = Color(0xFF101010)
val MgDarkSurfaceContainerHigh = Color(0xFF171717)
val MgDarkSurfaceContainerHighest = Color(0xFF1E1E1E)
val MgDarkSurfaceBright = Color(0xFF2A2A2A)

/**
 * Light background and surface are both pure white, so only the variant sets itself apart.
 */
val MgLightBackground = Color(0xFFFFFFFF)
val MgLightSurface = Color(0xFFFFFFFF)
val MgLightSurfaceVariant = Color(0xFFF3F4F6)

val MgError = Color(0xFFDC2626)
val MgOnError = Color(0xFFFFFFFF)

// Gray palette - light to dark
val MgGray300 = Color(0xFFD1D5DB)
val MgGray400 = Color(0xFF9CA3AF)
val MgGray500 = Color(0xFF6B7280)
val MgGray600 = Color(0xFF4B5563)
val MgGray700 = Color(0xFF374151)
