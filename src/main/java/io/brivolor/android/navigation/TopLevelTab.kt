package io.brivolor.android.navigation

/** The tabs of the navigation bar. */
enum class TopLevelTab { Dashboard, Balance, Profile }
