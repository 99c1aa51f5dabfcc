/*
 * Supplies the API base URL string from AppModule's shared INSTANCE to Dagger, and create always
 * returns one shared factory.
 */
package io.brivolor.android.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideApiBaseUrlFactory implements Factory<String> {
  @Override
  public String get() {
    return provideApiBaseUrl();
  }

  public static AppModule_ProvideApiBaseUrlFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provideApiBaseUrl() {
    // Throws a NullPointerException if the module returns null, so callers never get a null URL.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideApiBaseUrl());
  }

  private static final class InstanceHolder {
    static final AppModule_ProvideApiBaseUrlFactory INSTANCE = new AppModule_ProvideApiBaseUrlFactory();
  }
}
