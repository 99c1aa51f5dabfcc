/*
 * Builds a StoriesViewModel for Dagger from a stories repository and a stories preferences store,
 * both held as providers. create only keeps the providers. Each get resolves both providers and
 * passes them to newInstance, which calls the constructor with the repository first and the store
 * second.
 */
package io.brivolor.android.feature.dashboard;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.brivolor.android.core.data.stories.StoriesPreferencesStore;
import io.brivolor.android.core.data.stories.StoriesRepository;

public final class StoriesViewModel_Factory implements Factory<StoriesViewModel> {
  private final Provider<StoriesRepository> storiesRepositoryProvider;

  private final Provider<StoriesPreferencesStore> storiesPreferencesStoreProvider;

  private StoriesViewModel_Factory(Provider<StoriesRepository> storiesRepositoryProvider,
      Provider<StoriesPreferencesStore> storiesPreferencesStoreProvider) {
    this.storiesRepositoryProvider = storiesRepositoryProvider;
    this.storiesPreferencesStoreProvider = storiesPreferencesStoreProvider;
  }

  @Override
  public StoriesViewModel get() {
    // Resolves both providers on every call, so a new view model comes back each time. The
    // bindings of the repository and the store decide whether those are shared.
    return newInstance(storiesRepositoryProvider.get(), storiesPreferencesStoreProvider.get());
  }

  public static StoriesViewModel_Factory create(
      Provider<StoriesRepository> storiesRepositoryProvider,
      Provider<StoriesPreferencesStore> storiesPreferencesStoreProvider) {
    return new StoriesViewModel_Factory(storiesRepositoryProvider, storiesPreferencesStoreProvider);
  }

  /**
   * Accepts the repository and the store directly, in constructor order, with no providers.
   */
  public static StoriesViewModel newInstance(StoriesRepository storiesRepository,
      StoriesPreferencesStore storiesPreferencesStore) {
    return new StoriesViewModel(storiesRepository, storiesPreferencesStore);
  }
}
