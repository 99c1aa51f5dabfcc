/*
 * Holds the AppSettingsViewModel class name as a string key, and keepFieldType is a null field of
 * that type.
 */
package io.brivolor.android.feature.settings;

public final class AppSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "io.brivolor.android.feature.settings.AppSettingsViewModel";

  static AppSettingsViewModel keepFieldType =null;
}
