/*
 * Adds AppSettingsViewModel to Hilt's view model maps with two Dagger modules: KeyModule adds a
 * key-set entry and BindsModule maps the same lazy class key to the instance as a ViewModel.
 */
package io.brivolor.android.feature.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AppSettingsViewModel_HiltModules {
  private AppSettingsViewModel_HiltModules() {}

  @Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(AppSettingsViewModel.class)
    public static boolean provide() {
      // The value is a fixed true, as only the key marks the class.
      return true;
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(AppSettingsViewModel.class)
    public abstract ViewModel binds(AppSettingsViewModel vm);
  }
}
