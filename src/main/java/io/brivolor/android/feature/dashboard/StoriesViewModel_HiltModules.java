/*
 * Registers StoriesViewModel with Hilt through two Dagger modules keyed by the same class name.
 * BindsModule puts the view model into the HiltViewModelMap map, and KeyModule puts that key into
 * the key set.
 */
package io.brivolor.android.feature.dashboard;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class StoriesViewModel_HiltModules {
  private StoriesViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(StoriesViewModel.class)
    public abstract ViewModel binds(StoriesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(StoriesViewModel.class)
    public static boolean provide() {
      // Always returns true, and the lazy class key is what names the view model.
      return true;
    }
  }
}
