/*
 * Creates AppSettingsPreferencesStore objects for Dagger from a Context provider. get reads the
 * provider at call time and hands the Context to newInstance, so the factory holds only the
 * provider, never a Context. Each call returns a new store.
 */
package io.brivolor.android.core.data.settings;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppSettingsPreferencesStore_Factory implements Factory<AppSettingsPreferencesStore> {
  private final Provider<Context> contextProvider;

  private AppSettingsPreferencesStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppSettingsPreferencesStore get() {
    return newInstance(contextProvider.get());
  }

  public static AppSettingsPreferencesStore_Factory create(Provider<Context> contextProvider) {
    return new AppSettingsPreferencesStore_Factory(contextProvider);
  }

  public static AppSettingsPreferencesStore newInstance(Context context) {
    return new AppSettingsPreferencesStore(context);
  }
}
