/*
 * Exposes KeyModule's constant true as a Dagger Boolean factory. get boxes what provide returns,
 * and create always hands back one instance, which the JVM builds the first time the holder class
 * is touched.
 */
package io.brivolor.android.feature.dashboard;

import dagger.internal.Factory;

public final class ChannelManagementViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ChannelManagementViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ChannelManagementViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ChannelManagementViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChannelManagementViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
