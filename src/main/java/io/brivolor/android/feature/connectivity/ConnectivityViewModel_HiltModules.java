/*
 * Registers ConnectivityViewModel with Hilt through two Dagger modules that share the class-name
 * key from LazyClassKey. BindsModule adds the view model to the HiltViewModelMap map, and
 * KeyModule contributes the key to the matching key set.
 */
package io.brivolor.android.feature.connectivity;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ConnectivityViewModel_HiltModules {
  private ConnectivityViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(ConnectivityViewModel.class)
    public abstract ViewModel binds(ConnectivityViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(ConnectivityViewModel.class)
    public static boolean provide() {
      // Always returns true, so the entry's key is what carries the meaning.
      return true;
    }
  }
}
