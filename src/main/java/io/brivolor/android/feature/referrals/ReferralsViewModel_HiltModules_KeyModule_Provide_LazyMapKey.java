/*
 * Stores the ReferralsViewModel class name as the key module's string key, and keepFieldType is a
 * null field of that type.
 */
package io.brivolor.android.feature.referrals;

public final class ReferralsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "io.brivolor.android.feature.referrals.ReferralsViewModel";

  static ReferralsViewModel keepFieldType =null;
}
