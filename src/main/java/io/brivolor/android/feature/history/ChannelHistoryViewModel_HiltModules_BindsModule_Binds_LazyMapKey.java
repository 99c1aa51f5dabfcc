/*
 * Pairs the ViewModel type with its class-name string, which must match the @LazyClassKey entry
 * exactly.
 */
package io.brivolor.android.feature.history;

public final class ChannelHistoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ChannelHistoryViewModel keepFieldType;

  public static String lazyClassKeyName = "io.brivolor.android.feature.history.ChannelHistoryViewModel";
}
