/*
 * Builds a BalanceViewModel for Dagger from four dependencies held as providers: user and balance
 * repositories, a top-up preferences store and the deep-link bus. create only stores the providers
 * and resolves nothing. Each get resolves all four and hands them to newInstance, which calls the
 * constructor directly.
 */
package io.brivolor.android.feature.balance;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.brivolor.android.core.data.balance.BalanceRepository;
import io.brivolor.android.core.data.balance.TopUpPreferencesStore;
import io.brivolor.android.core.data.user.UserRepository;
import io.brivolor.android.deeplink.DeepLinkBus;

public final class BalanceViewModel_Factory implements Factory<BalanceViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<BalanceRepository> balanceRepositoryProvider;

  private final Provider<TopUpPreferencesStore> topUpPreferencesStoreProvider;

  private final Provider<DeepLinkBus> deepLinkBusProvider;

  private BalanceViewModel_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<BalanceRepository> balanceRepositoryProvider,
      Provider<TopUpPreferencesStore> topUpPreferencesStoreProvider,
      Provider<DeepLinkBus> deepLinkBusProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.balanceRepositoryProvider = balanceRepositoryProvider;
    this.topUpPreferencesStoreProvider = topUpPreferencesStoreProvider;
    this.deepLinkBusProvider = deepLinkBusProvider;
  }

  @Override
  public BalanceViewModel get() {
    // Resolves the four providers in the order of the constructor's arguments, on every call, so
    // each call builds a new view model. Whether the dependencies are shared between view models
    // is decided by their own bindings, not here.
    return newInstance(userRepositoryProvider.get(), balanceRepositoryProvider.get(), topUpPreferencesStoreProvider.get(), deepLinkBusProvider.get());
  }

  public static BalanceViewModel_Factory create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<BalanceRepository> balanceRepositoryProvider,
      Provider<TopUpPreferencesStore> topUpPreferencesStoreProvider,
      Provider<DeepLinkBus> deepLinkBusProvider) {
    return new BalanceViewModel_Factory(userRepositoryProvider, balanceRepositoryProvider, topUpPreferencesStoreProvider, deepLinkBusProvider);
  }

  /**
   * Skips providers entirely: callers pass ready-made dependencies, in the same order as
   * BalanceViewModel's constructor, and get a new instance back.
   */
  public static BalanceViewModel newInstance(UserRepository userRepository,
      BalanceRepository balanceRepository, TopUpPreferencesStore topUpPreferencesStore,
      DeepLinkBus deepLinkBus) {
    return new BalanceViewModel(userRepository, balanceRepository, topUpPreferencesStore, deepLinkBus);
  }
}
