/*
 * Registers ChannelManagementViewModel with Hilt through two Dagger modules keyed by the same
 * class name. BindsModule places the view model in the HiltViewModelMap map, and KeyModule places
 * the key in the matching key set, so both entries must keep one key.
 */
package io.brivolor.android.feature.dashboard;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ChannelManagementViewModel_HiltModules {
  private ChannelManagementViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(ChannelManagementViewModel.class)
    public abstract ViewModel binds(ChannelManagementViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(ChannelManagementViewModel.class)
    public static boolean provide() {
      // The constant true is the entry's value, and the lazy class key identifies the view model.
      return true;
    }
  }
}
