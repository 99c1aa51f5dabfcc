/*
 * Supplies KeyModule's flag as a Dagger Factory. Both get() and provide() delegate to
 * KeyModule.provide(). The factory holds no state, so create() hands back one shared instance.
 */
package io.brivolor.android.feature.shortlink;

import dagger.internal.Factory;

public final class ShortLinkViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ShortLinkViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ShortLinkViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class delays building the shared instance until create() first touches it, and JVM
   * class initialization makes that step thread-safe.
   */
  private static final class InstanceHolder {
    static final ShortLinkViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ShortLinkViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
