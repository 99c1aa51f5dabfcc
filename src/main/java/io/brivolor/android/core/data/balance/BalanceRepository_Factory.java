/*
 * Creates BalanceRepository objects for Dagger from a provider of ApiService. get asks the
 * provider for a service on every call and hands it to newInstance, which constructs a new
 * repository. create is the public way to obtain the factory.
 */
package io.brivolor.android.core.data.balance;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.brivolor.android.core.network.ApiService;

public final class BalanceRepository_Factory implements Factory<BalanceRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private BalanceRepository_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public BalanceRepository get() {
    return newInstance(apiServiceProvider.get());
  }

  public static BalanceRepository_Factory create(Provider<ApiService> apiServiceProvider) {
    return new BalanceRepository_Factory(apiServiceProvider);
  }

  public static BalanceRepository newInstance(ApiService apiService) {
    return new BalanceRepository(apiService);
  }
}
