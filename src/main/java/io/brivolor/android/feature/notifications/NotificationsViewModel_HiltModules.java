/*
 * Registers NotificationsViewModel with Hilt's ViewModel lookup through two Dagger modules.
 * BindsModule puts the ViewModel into a map keyed by its class, and KeyModule puts a flag under
 * the same key into a key set.
 */
package io.brivolor.android.feature.notifications;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class NotificationsViewModel_HiltModules {
  private NotificationsViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(NotificationsViewModel.class)
    public abstract ViewModel binds(NotificationsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(NotificationsViewModel.class)
    public static boolean provide() {
      // The value is fixed; only the key's presence in the set matters.
      return true;
    }
  }
}
