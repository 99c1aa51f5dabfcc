/*
 * Builds TopUpPreferencesStore objects for Dagger from an Android Context provider. The private
 * constructor leaves create as the entry point. Each get resolves the Context and passes it to
 * newInstance, producing a new store per call.
 */
package io.brivolor.android.core.data.balance;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TopUpPreferencesStore_Factory implements Factory<TopUpPreferencesStore> {
  private final Provider<Context> contextProvider;

  private TopUpPreferencesStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TopUpPreferencesStore get() {
    return newInstance(contextProvider.get());
  }

  public static TopUpPreferencesStore_Factory create(Provider<Context> contextProvider) {
    return new TopUpPreferencesStore_Factory(contextProvider);
  }

  public static TopUpPreferencesStore newInstance(Context context) {
    return new TopUpPreferencesStore(context);
  }
}
