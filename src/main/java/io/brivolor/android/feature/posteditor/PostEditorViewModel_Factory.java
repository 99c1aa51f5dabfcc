/*
 * Builds PostEditorViewModel objects for Dagger. create stores three providers, and each get call
 * pulls a SavedStateHandle, a UserRepository and a PostEditorRepository from them and hands all
 * three to newInstance, which calls the constructor. Because newInstance is static, it can build
 * the same object without a factory.
 */
package io.brivolor.android.feature.posteditor;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.brivolor.android.core.data.posteditor.PostEditorRepository;
import io.brivolor.android.core.data.user.UserRepository;

public final class PostEditorViewModel_Factory implements Factory<PostEditorViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<PostEditorRepository> postEditorRepositoryProvider;

  private PostEditorViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<PostEditorRepository> postEditorRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.postEditorRepositoryProvider = postEditorRepositoryProvider;
  }

  @Override
  public PostEditorViewModel get() {
    // All three providers are read on every call, in the constructor's parameter order, so each
    // new ViewModel gets whatever the providers return at that moment. Adding a constructor
    // dependency means adding a provider field here and in create as well.
    return newInstance(savedStateHandleProvider.get(), userRepositoryProvider.get(), postEditorRepositoryProvider.get());
  }

  public static PostEditorViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<PostEditorRepository> postEditorRepositoryProvider) {
    return new PostEditorViewModel_Factory(savedStateHandleProvider, userRepositoryProvider, postEditorRepositoryProvider);
  }

  public static PostEditorViewModel newInstance(SavedStateHandle savedStateHandle,
      UserRepository userRepository, PostEditorRepository postEditorRepository) {
    return new PostEditorViewModel(savedStateHandle, userRepository, postEditorRepository);
  }
}
