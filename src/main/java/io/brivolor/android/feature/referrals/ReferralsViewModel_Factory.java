/*
 * Builds ReferralsViewModel for Dagger: create wraps a UserRepository provider, and each get call
 * pulls a repository from it and hands it to newInstance, which calls the constructor.
 */
package io.brivolor.android.feature.referrals;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.brivolor.android.core.data.user.UserRepository;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ReferralsViewModel_Factory implements Factory<ReferralsViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private ReferralsViewModel_Factory(Provider<UserRepository> userRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public ReferralsViewModel get() {
    // The provider is asked again on every get, so each new view model receives whatever
    // repository the provider returns at that moment.
    return newInstance(userRepositoryProvider.get());
  }

  public static ReferralsViewModel_Factory create(
      Provider<UserRepository> userRepositoryProvider) {
    return new ReferralsViewModel_Factory(userRepositoryProvider);
  }

  public static ReferralsViewModel newInstance(UserRepository userRepository) {
    return new ReferralsViewModel(userRepository);
  }
}
