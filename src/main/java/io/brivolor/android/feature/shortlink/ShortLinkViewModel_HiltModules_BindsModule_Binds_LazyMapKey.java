/*
 * Holds the ShortLinkViewModel class name as the string key for BindsModule's lazy map entry, and
 * the typed field ties that class to the key.
 */
package io.brivolor.android.feature.shortlink;

public final class ShortLinkViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "io.brivolor.android.feature.shortlink.ShortLinkViewModel";

  static ShortLinkViewModel keepFieldType;
}
