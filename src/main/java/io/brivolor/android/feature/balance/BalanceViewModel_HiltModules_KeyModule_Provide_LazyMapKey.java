/*
 * Holds BalanceViewModel's fully qualified name, used as the string key of its key-set entry.
 */
package io.brivolor.android.feature.balance;

public final class BalanceViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static BalanceViewModel keepFieldType;

  public static String lazyClassKeyName = "io.brivolor.android.feature.balance.BalanceViewModel";
}
