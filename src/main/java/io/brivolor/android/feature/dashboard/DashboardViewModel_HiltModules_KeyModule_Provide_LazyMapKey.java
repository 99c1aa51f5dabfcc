/*
 * Holds DashboardViewModel's fully qualified name, which is the string key for its key-set map
 * entry.
 */
package io.brivolor.android.feature.dashboard;

public final class DashboardViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static DashboardViewModel keepFieldType;

  public static String lazyClassKeyName = "io.brivolor.android.feature.dashboard.DashboardViewModel";
}
