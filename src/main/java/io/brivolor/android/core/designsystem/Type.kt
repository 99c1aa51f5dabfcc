package io.brivolor.android.core.designsystem

import androidx.compose.material3.Typography

/** The app's type scale, passed to the theme; the Material 3 baseline styles. */
val MgTypography = Typography()
