/*
 * Registers BalanceViewModel with Hilt through two Dagger modules that use the same class-name
 * key. BindsModule maps that key to the view model under the HiltViewModelMap qualifier, and
 * KeyModule adds the key to the key set.
 */
package io.brivolor.android.feature.balance;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class BalanceViewModel_HiltModules {
  private BalanceViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(BalanceViewModel.class)
    public abstract ViewModel binds(BalanceViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(BalanceViewModel.class)
    public static boolean provide() {
      // The value is always true, and the map key alone names the view model class.
      return true;
    }
  }
}
