/*
 * Supplies TokenStore objects to Dagger, built from a preferences DataStore, a TokenCrypto and a
 * TokenProvider. The constructor is private, so create is the only entry point. get fetches one
 * value from each provider and forwards them to newInstance, which runs the TokenStore constructor
 * directly. newInstance can also be called on its own when the three dependencies are already at
 * hand.
 */
package io.brivolor.android.core.data.auth;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.brivolor.android.core.network.TokenProvider;

public final class TokenStore_Factory implements Factory<TokenStore> {
  private final Provider<DataStore<Preferences>> dataStoreProvider;

  private final Provider<TokenCrypto> tokenCryptoProvider;

  private final Provider<TokenProvider> tokenProviderProvider;

  private TokenStore_Factory(Provider<DataStore<Preferences>> dataStoreProvider,
      Provider<TokenCrypto> tokenCryptoProvider, Provider<TokenProvider> tokenProviderProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.tokenCryptoProvider = tokenCryptoProvider;
    this.tokenProviderProvider = tokenProviderProvider;
  }

  @Override
  public TokenStore get() {
    // Each call pulls current values from the providers and constructs a separate TokenStore; no
    // instance is kept here.
    return newInstance(dataStoreProvider.get(), tokenCryptoProvider.get(), tokenProviderProvider.get());
  }

  public static TokenStore_Factory create(Provider<DataStore<Preferences>> dataStoreProvider,
      Provider<TokenCrypto> tokenCryptoProvider, Provider<TokenProvider> tokenProviderProvider) {
    return new TokenStore_Factory(dataStoreProvider, tokenCryptoProvider, tokenProviderProvider);
  }

  public static TokenStore newInstance(DataStore<Preferences> dataStore, TokenCrypto tokenCrypto,
      TokenProvider tokenProvider) {
    return new TokenStore(dataStore, tokenCrypto, tokenProvider);
  }
}
