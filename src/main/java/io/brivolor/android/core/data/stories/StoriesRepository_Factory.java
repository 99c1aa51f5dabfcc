/*
 * Builds StoriesRepository objects for Dagger around a BlogApiService, rather than the ApiService
 * used by the other repositories in this package tree. get resolves the provider on each call and
 * passes the service to newInstance, which constructs a new repository.
 */
package io.brivolor.android.core.data.stories;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.brivolor.android.core.network.BlogApiService;

public final class StoriesRepository_Factory implements Factory<StoriesRepository> {
  private final Provider<BlogApiService> blogApiServiceProvider;

  private StoriesRepository_Factory(Provider<BlogApiService> blogApiServiceProvider) {
    this.blogApiServiceProvider = blogApiServiceProvider;
  }

  @Override
  public StoriesRepository get() {
    return newInstance(blogApiServiceProvider.get());
  }

  public static StoriesRepository_Factory create(
      Provider<BlogApiService> blogApiServiceProvider) {
    return new StoriesRepository_Factory(blogApiServiceProvider);
  }

  public static StoriesRepository newInstance(BlogApiService blogApiService) {
    return new StoriesRepository(blogApiService);
  }
}
