/*
 * Produces RuStoreReviewEligibilityRepository objects for Dagger from a provider of Android
 * Context. Because the constructor is private, callers obtain the factory through create. get then
 * resolves the Context on each call and forwards it to newInstance, which runs the repository
 * constructor.
 */
package io.brivolor.android.core.data.rustore;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RuStoreReviewEligibilityRepository_Factory implements Factory<RuStoreReviewEligibilityRepository> {
  private final Provider<Context> contextProvider;

  private RuStoreReviewEligibilityRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RuStoreReviewEligibilityRepository get() {
    return newInstance(contextProvider.get());
  }

  public static RuStoreReviewEligibilityRepository_Factory create(
      Provider<Context> contextProvider) {
    return new RuStoreReviewEligibilityRepository_Factory(contextProvider);
  }

  public static RuStoreReviewEligibilityRepository newInstance(Context context) {
    return new RuStoreReviewEligibilityRepository(context);
  }
}
