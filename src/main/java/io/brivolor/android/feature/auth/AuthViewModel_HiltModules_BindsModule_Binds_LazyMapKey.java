/*
 * Holds AuthViewModel's fully qualified name, the string key for its binds entry.
 */
package io.brivolor.android.feature.auth;

public final class AuthViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static AuthViewModel keepFieldType;

  public static String lazyClassKeyName = "io.brivolor.android.feature.auth.AuthViewModel";
}
