/*
 * Lists the color palette choices the design system offers.
 */
package io.brivolor.android.core.designsystem

enum class MgColorPalette {
    GRAY,
    COLORFUL,
    SYSTEM,
}
