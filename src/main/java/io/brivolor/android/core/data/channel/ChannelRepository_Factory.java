/*
 * Supplies ChannelRepository objects to Dagger, each built around an ApiService taken from the
 * injected provider. get resolves that provider at call time rather than at construction, then
 * defers to newInstance. Direct callers can also use newInstance with their own service.
 */
package io.brivolor.android.core.data.channel;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.brivolor.android.core.network.ApiService;

public final class ChannelRepository_Factory implements Factory<ChannelRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private ChannelRepository_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public ChannelRepository get() {
    return newInstance(apiServiceProvider.get());
  }

  public static ChannelRepository_Factory create(Provider<ApiService> apiServiceProvider) {
    return new ChannelRepository_Factory(apiServiceProvider);
  }

  public static ChannelRepository newInstance(ApiService apiService) {
    return new ChannelRepository(apiService);
  }
}
