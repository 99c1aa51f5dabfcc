/*
 * Builds a ConnectivityViewModel for Dagger from a single connectivity-repository provider. create
 * only stores the provider. Each get resolves the provider once and passes the repository to
 * newInstance, which calls the constructor.
 */
package io.brivolor.android.feature.connectivity;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.brivolor.android.core.data.connectivity.ConnectivityRepository;

public final class ConnectivityViewModel_Factory implements Factory<ConnectivityViewModel> {
  private final Provider<ConnectivityRepository> connectivityRepositoryProvider;

  private ConnectivityViewModel_Factory(
      Provider<ConnectivityRepository> connectivityRepositoryProvider) {
    this.connectivityRepositoryProvider = connectivityRepositoryProvider;
  }

  @Override
  public ConnectivityViewModel get() {
    // Every call builds a new view model, and the repository's own binding decides whether
    // repository instances are shared.
    return newInstance(connectivityRepositoryProvider.get());
  }

  public static ConnectivityViewModel_Factory create(
      Provider<ConnectivityRepository> connectivityRepositoryProvider) {
    return new ConnectivityViewModel_Factory(connectivityRepositoryProvider);
  }

  public static ConnectivityViewModel newInstance(
      ConnectivityRepository connectivityRepository) {
    return new ConnectivityViewModel(connectivityRepository);
  }
}
