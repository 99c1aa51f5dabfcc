/*
 * Names the ReviewsViewModel lazy class key as a string, and keepFieldType holds null typed as
 * that class.
 */
package io.brivolor.android.feature.reviews;

public final class ReviewsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "io.brivolor.android.feature.reviews.ReviewsViewModel";

  static ReviewsViewModel keepFieldType =null;
}
