/*
 * Registers ShortLinkViewModel with Hilt's view-model maps under a lazy class key. One module
 * binds the instance and the other marks the key as present.
 */
package io.brivolor.android.feature.shortlink;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ShortLinkViewModel_HiltModules {
  private ShortLinkViewModel_HiltModules() {}

  @Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(ShortLinkViewModel.class)
    public abstract ViewModel binds(ShortLinkViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(ShortLinkViewModel.class)
    public static boolean provide() {
      // Only the presence of the key matters, so the value is the constant true.
      return true;
    }
  }
}
