/*
 * Holds ChannelManagementViewModel's fully qualified name, which is the string key of its binds
 * map entry.
 */
package io.brivolor.android.feature.dashboard;

public final class ChannelManagementViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ChannelManagementViewModel keepFieldType;

  public static String lazyClassKeyName = "io.brivolor.android.feature.dashboard.ChannelManagementViewModel";
}
