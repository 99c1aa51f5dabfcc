/*
 * Pairs the ViewModel type with its class-name string, which must match the @LazyClassKey entry
 * exactly.
 */
package io.brivolor.android.feature.posteditor;

public final class PostEditorViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static PostEditorViewModel keepFieldType;

  public static String lazyClassKeyName = "io.brivolor.android.feature.posteditor.PostEditorViewModel";
}
