/*
 * Builds AuthRepository instances for Dagger from three providers: the API service, the token
 * store and the token provider. create wraps the providers, and get resolves them and passes the
 * results to newInstance, which calls the constructor. Nothing is cached, so each get call asks
 * every provider again and returns a new repository.
 */
package io.brivolor.android.core.data.auth;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.brivolor.android.core.network.ApiService;
import io.brivolor.android.core.network.TokenProvider;

public final class AuthRepository_Factory implements Factory<AuthRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<TokenStore> tokenStoreProvider;

  private final Provider<TokenProvider> tokenProviderProvider;

  private AuthRepository_Factory(Provider<ApiService> apiServiceProvider,
      Provider<TokenStore> tokenStoreProvider, Provider<TokenProvider> tokenProviderProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.tokenStoreProvider = tokenStoreProvider;
    this.tokenProviderProvider = tokenProviderProvider;
  }

  @Override
  public AuthRepository get() {
    // Arguments are resolved left to right, in the constructor's parameter order, on each call
    // rather than once when the factory is built.
    return newInstance(apiServiceProvider.get(), tokenStoreProvider.get(), tokenProviderProvider.get());
  }

  public static AuthRepository_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<TokenStore> tokenStoreProvider, Provider<TokenProvider> tokenProviderProvider) {
    return new AuthRepository_Factory(apiServiceProvider, tokenStoreProvider, tokenProviderProvider);
  }

  public static AuthRepository newInstance(ApiService apiService, TokenStore tokenStore,
      TokenProvider tokenProvider) {
    return new AuthRepository(apiService, tokenStore, tokenProvider);
  }
}
