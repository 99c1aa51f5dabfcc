/*
 * Carries the ShortLinkViewModel class-name key for KeyModule's map entry, the same string used by
 * BindsModule's key holder.
 */
package io.brivolor.android.feature.shortlink;

public final class ShortLinkViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "io.brivolor.android.feature.shortlink.ShortLinkViewModel";

  static ShortLinkViewModel keepFieldType;
}
