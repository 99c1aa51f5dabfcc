/*
 * Builds AppSettingsViewModel for Dagger: create keeps an AppSettingsPreferencesStore provider,
 * and each get fetches a store from it and passes it to newInstance, which runs the constructor.
 */
package io.brivolor.android.feature.settings;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.brivolor.android.core.data.settings.AppSettingsPreferencesStore;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppSettingsViewModel_Factory implements Factory<AppSettingsViewModel> {
  private final Provider<AppSettingsPreferencesStore> storeProvider;

  private AppSettingsViewModel_Factory(Provider<AppSettingsPreferencesStore> storeProvider) {
    this.storeProvider = storeProvider;
  }

  @Override
  public AppSettingsViewModel get() {
    // The provider is called on every get, so each view model gets whatever store the provider
    // returns at that moment.
    return newInstance(storeProvider.get());
  }

  public static AppSettingsViewModel_Factory create(
      Provider<AppSettingsPreferencesStore> storeProvider) {
    return new AppSettingsViewModel_Factory(storeProvider);
  }

  public static AppSettingsViewModel newInstance(AppSettingsPreferencesStore store) {
    return new AppSettingsViewModel(store);
  }
}
