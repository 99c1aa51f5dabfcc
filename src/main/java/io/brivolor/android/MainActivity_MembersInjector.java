/*
 * Fills MainActivity's deepLinkBus and ruStoreReviewRepository fields from two Dagger providers.
 * create only stores the providers. injectMembers then calls get on each, in that order, and
 * passes the values to the static setters. The setters assign the fields directly, which works
 * because those fields are visible to this class in the same package.
 */
package io.brivolor.android;

import dagger.MembersInjector;
import dagger.internal.Provider;

import io.brivolor.android.core.data.rustore.RuStoreReviewEligibilityRepository;
import io.brivolor.android.deeplink.DeepLinkBus;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<DeepLinkBus> deepLinkBusProvider;

  private final Provider<RuStoreReviewEligibilityRepository> ruStoreReviewRepositoryProvider;

  private MainActivity_MembersInjector(Provider<DeepLinkBus> deepLinkBusProvider,
      Provider<RuStoreReviewEligibilityRepository> ruStoreReviewRepositoryProvider) {
    this.deepLinkBusProvider = deepLinkBusProvider;
    this.ruStoreReviewRepositoryProvider = ruStoreReviewRepositoryProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Each call asks the provider again, so whether instances are shared depends on the scope of
    // the binding.
    injectDeepLinkBus(instance, deepLinkBusProvider.get());
    injectRuStoreReviewRepository(instance, ruStoreReviewRepositoryProvider.get());
  }

  public static MembersInjector<MainActivity> create(
      Provider<DeepLinkBus> deepLinkBusProvider,
      Provider<RuStoreReviewEligibilityRepository> ruStoreReviewRepositoryProvider) {
    return new MainActivity_MembersInjector(deepLinkBusProvider, ruStoreReviewRepositoryProvider);
  }

  /**
   * Static, so a value can be set without building an injector or a provider.
   */
  public static void injectDeepLinkBus(MainActivity instance, DeepLinkBus deepLinkBus) {
    instance.deepLinkBus = deepLinkBus;
  }

  public static void injectRuStoreReviewRepository(MainActivity instance,
      RuStoreReviewEligibilityRepository ruStoreReviewRepository) {
    instance.ruStoreReviewRepository = ruStoreReviewRepository;
  }
}
