/*
 * Builds PostEditorRepository objects for Dagger from an ApiService provider. create stores the
 * provider, and get fetches a service from it on every call and passes it to newInstance. Each
 * request therefore yields a separate repository with whatever service the provider returns.
 */
package io.brivolor.android.core.data.posteditor;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.brivolor.android.core.network.ApiService;

public final class PostEditorRepository_Factory implements Factory<PostEditorRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private PostEditorRepository_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public PostEditorRepository get() {
    return newInstance(apiServiceProvider.get());
  }

  public static PostEditorRepository_Factory create(Provider<ApiService> apiServiceProvider) {
    return new PostEditorRepository_Factory(apiServiceProvider);
  }

  public static PostEditorRepository newInstance(ApiService apiService) {
    return new PostEditorRepository(apiService);
  }
}
