package io.brivolor.android.feature.balance

/**
 * Two separate limits, one for groups and one for items.
 */
private const val GROUPS_LIMIT = 15
private const val ITEMS_LIMIT = 20
