/*
 * Holds StoriesViewModel's fully qualified name, the string key of its binds entry.
 */
package io.brivolor.android.feature.dashboard;

public final class StoriesViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static StoriesViewModel keepFieldType;

  public static String lazyClassKeyName = "io.brivolor.android.feature.dashboard.StoriesViewModel";
}
