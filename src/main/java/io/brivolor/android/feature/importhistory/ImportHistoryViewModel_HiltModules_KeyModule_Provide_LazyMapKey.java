package io.brivolor.android.feature.importhistory;

public final class ImportHistoryViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Typed as the view model so the class stays referenced.
   */
  static ImportHistoryViewModel keepFieldType;

  /**
   * Must equal the view model's fully qualified class name.
   */
  public static String lazyClassKeyName = "io.brivolor.android.feature.importhistory.ImportHistoryViewModel";
}
