package io.brivolor.android.feature.connectivity;

/**
 * Holds ConnectivityViewModel's fully qualified name, which serves as the string key for its
 * key-set map entry.
 */
public final class ConnectivityViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ConnectivityViewModel keepFieldType;

  public static String lazyClassKeyName = "io.brivolor.android.feature.connectivity.ConnectivityViewModel";
}
