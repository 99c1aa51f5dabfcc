/*
 * Hands Dagger ConnectivityRepository objects that need no dependencies. create returns one shared
 * factory held in a nested class that is initialized on first access, while each get call
 * constructs a new repository.
 */
package io.brivolor.android.core.data.connectivity;

import dagger.internal.Factory;

public final class ConnectivityRepository_Factory implements Factory<ConnectivityRepository> {
  @Override
  public ConnectivityRepository get() {
    return newInstance();
  }

  public static ConnectivityRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ConnectivityRepository newInstance() {
    return new ConnectivityRepository();
  }

  private static final class InstanceHolder {
    static final ConnectivityRepository_Factory INSTANCE = new ConnectivityRepository_Factory();
  }
}
