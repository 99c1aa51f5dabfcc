package io.brivolor.android.feature.history;

public final class ChannelHistoryViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ChannelHistoryViewModel keepFieldType;

  public static String lazyClassKeyName = "io.brivolor.android.feature.history.ChannelHistoryViewModel";
}
