/*
 * Registers AuthViewModel with Hilt's ViewModel support through two Dagger modules, both keyed by
 * class name through LazyClassKey. BindsModule puts the view model into the HiltViewModelMap map,
 * and KeyModule adds its key to the matching key set.
 */
package io.brivolor.android.feature.auth;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AuthViewModel_HiltModules {
  private AuthViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(AuthViewModel.class)
    public abstract ViewModel binds(AuthViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(AuthViewModel.class)
    public static boolean provide() {
      // The value is a fixed true, and the key is what carries the class.
      return true;
    }
  }
}
