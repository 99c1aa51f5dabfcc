/*
 * Builds an AuthViewModel for Dagger from an auth repository and a deep-link bus, both held as
 * providers. create only stores the two providers. Each get asks both providers for an instance
 * and passes them to newInstance, which calls the constructor directly.
 */
package io.brivolor.android.feature.auth;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.brivolor.android.core.data.auth.AuthRepository;
import io.brivolor.android.deeplink.DeepLinkBus;

public final class AuthViewModel_Factory implements Factory<AuthViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<DeepLinkBus> deepLinkBusProvider;

  private AuthViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<DeepLinkBus> deepLinkBusProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.deepLinkBusProvider = deepLinkBusProvider;
  }

  @Override
  public AuthViewModel get() {
    // The providers are read on every call, not when the factory is built, so the bindings of the
    // repository and the bus decide whether they are shared.
    return newInstance(authRepositoryProvider.get(), deepLinkBusProvider.get());
  }

  public static AuthViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<DeepLinkBus> deepLinkBusProvider) {
    return new AuthViewModel_Factory(authRepositoryProvider, deepLinkBusProvider);
  }

  public static AuthViewModel newInstance(AuthRepository authRepository,
      DeepLinkBus deepLinkBus) {
    return new AuthViewModel(authRepository, deepLinkBus);
  }
}
