/*
 * Holds AuthViewModel's fully qualified name, the string key for its key-set entry.
 */
package io.brivolor.android.feature.auth;

public final class AuthViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AuthViewModel keepFieldType;

  public static String lazyClassKeyName = "io.brivolor.android.feature.auth.AuthViewModel";
}
