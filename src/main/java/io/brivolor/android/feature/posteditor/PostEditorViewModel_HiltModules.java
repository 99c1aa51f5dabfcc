/*
 * Registers PostEditorViewModel with Hilt's ViewModel lookup through two Dagger modules.
 * BindsModule puts the ViewModel into a map keyed by its class, and KeyModule puts a flag under
 * the same key into a key set.
 */
package io.brivolor.android.feature.posteditor;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PostEditorViewModel_HiltModules {
  private PostEditorViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(PostEditorViewModel.class)
    public abstract ViewModel binds(PostEditorViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(PostEditorViewModel.class)
    public static boolean provide() {
      // The value is fixed; only the key's presence in the set matters.
      return true;
    }
  }
}
