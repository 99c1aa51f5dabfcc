/*
 * Builds a DashboardViewModel for Dagger from a user repository and a review-eligibility
 * repository, both held as providers. create only stores the providers. Each get resolves both
 * providers and passes the two repositories to newInstance, which invokes the constructor with the
 * user repository first.
 */
package io.brivolor.android.feature.dashboard;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.brivolor.android.core.data.rustore.RuStoreReviewEligibilityRepository;
import io.brivolor.android.core.data.user.UserRepository;

public final class DashboardViewModel_Factory implements Factory<DashboardViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<RuStoreReviewEligibilityRepository> ruStoreReviewRepositoryProvider;

  private DashboardViewModel_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<RuStoreReviewEligibilityRepository> ruStoreReviewRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.ruStoreReviewRepositoryProvider = ruStoreReviewRepositoryProvider;
  }

  @Override
  public DashboardViewModel get() {
    // Both providers are resolved anew on every call, so each call returns a new view model.
    // Sharing of the two repositories depends on their own bindings.
    return newInstance(userRepositoryProvider.get(), ruStoreReviewRepositoryProvider.get());
  }

  public static DashboardViewModel_Factory create(Provider<UserRepository> userRepositoryProvider,
      Provider<RuStoreReviewEligibilityRepository> ruStoreReviewRepositoryProvider) {
    return new DashboardViewModel_Factory(userRepositoryProvider, ruStoreReviewRepositoryProvider);
  }

  /**
   * Takes the two repositories directly, in constructor order, with no providers involved.
   */
  public static DashboardViewModel newInstance(UserRepository userRepository,
      RuStoreReviewEligibilityRepository ruStoreReviewRepository) {
    return new DashboardViewModel(userRepository, ruStoreReviewRepository);
  }
}
