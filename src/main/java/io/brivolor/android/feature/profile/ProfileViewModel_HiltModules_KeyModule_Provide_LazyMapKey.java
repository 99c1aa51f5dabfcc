/*
 * Gives the key module's lazy class key as a fully qualified string, and keepFieldType holds null
 * typed as ProfileViewModel.
 */
package io.brivolor.android.feature.profile;

public final class ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "io.brivolor.android.feature.profile.ProfileViewModel";

  static ProfileViewModel keepFieldType =null;
}
