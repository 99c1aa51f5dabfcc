/*
 * Supplies BlogApiService to Dagger by delegating to NetworkModule's provideBlogApiService with a
 * Retrofit taken from the injected provider. get routes through the static provideBlogApiService,
 * so both entry points share one null check.
 */
package io.brivolor.android.core.network.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.brivolor.android.core.network.BlogApiService;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideBlogApiServiceFactory implements Factory<BlogApiService> {
  private final Provider<Retrofit> retrofitProvider;

  private NetworkModule_ProvideBlogApiServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public BlogApiService get() {
    return provideBlogApiService(retrofitProvider.get());
  }

  public static NetworkModule_ProvideBlogApiServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideBlogApiServiceFactory(retrofitProvider);
  }

  public static BlogApiService provideBlogApiService(Retrofit retrofit) {
    // A null result from the module method raises a NullPointerException here instead of reaching
    // the object being injected.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideBlogApiService(retrofit));
  }
}
