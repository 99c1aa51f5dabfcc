/*
 * Pairs the ViewModel type with its class-name string, which must match the @LazyClassKey entry
 * exactly.
 */
package io.brivolor.android.feature.notifications;

public final class NotificationsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static NotificationsViewModel keepFieldType;

  public static String lazyClassKeyName = "io.brivolor.android.feature.notifications.NotificationsViewModel";
}
