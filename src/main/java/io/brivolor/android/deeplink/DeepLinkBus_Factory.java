/*
 * Supplies DeepLinkBus instances to Dagger: get and newInstance each build a new bus, and create
 * always returns one shared factory.
 */
package io.brivolor.android.deeplink;

import dagger.internal.Factory;

public final class DeepLinkBus_Factory implements Factory<DeepLinkBus> {
  @Override
  public DeepLinkBus get() {
    return newInstance();
  }

  public static DeepLinkBus_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DeepLinkBus newInstance() {
    return new DeepLinkBus();
  }

  private static final class InstanceHolder {
    static final DeepLinkBus_Factory INSTANCE = new DeepLinkBus_Factory();
  }
}
