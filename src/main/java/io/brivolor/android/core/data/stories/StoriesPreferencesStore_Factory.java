/*
 * Supplies StoriesPreferencesStore objects to Dagger, each constructed from a Context drawn from
 * the injected provider. create is the only way to get the factory, and get delegates to
 * newInstance after resolving the provider anew on every call.
 */
package io.brivolor.android.core.data.stories;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class StoriesPreferencesStore_Factory implements Factory<StoriesPreferencesStore> {
  private final Provider<Context> contextProvider;

  private StoriesPreferencesStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public StoriesPreferencesStore get() {
    return newInstance(contextProvider.get());
  }

  public static StoriesPreferencesStore_Factory create(Provider<Context> contextProvider) {
    return new StoriesPreferencesStore_Factory(contextProvider);
  }

  public static StoriesPreferencesStore newInstance(Context context) {
    return new StoriesPreferencesStore(context);
  }
}
