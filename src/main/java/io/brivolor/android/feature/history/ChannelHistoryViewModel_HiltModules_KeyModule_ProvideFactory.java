/*
 * Supplies the key-set flag for ChannelHistoryViewModel. create returns one shared instance, and
 * both get and the static provide defer to KeyModule.provide, so each yields true.
 */
package io.brivolor.android.feature.history;

import dagger.internal.Factory;

public final class ChannelHistoryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ChannelHistoryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ChannelHistoryViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * This holder class delays building the shared instance until create first runs.
   */
  private static final class InstanceHolder {
    static final ChannelHistoryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChannelHistoryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
