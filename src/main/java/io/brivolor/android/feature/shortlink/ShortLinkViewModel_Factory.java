/*
 * Builds ShortLinkViewModel instances for Dagger's graph. The factory holds one provider per
 * constructor argument, and each get() pulls a SavedStateHandle and a ChannelRepository from them
 * and passes both to newInstance. The constructor is private, so create is the only way to wrap a
 * pair of providers, and newInstance lets a caller that already holds both values build the view
 * model directly.
 */
package io.brivolor.android.feature.shortlink;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.brivolor.android.core.data.channel.ChannelRepository;

public final class ShortLinkViewModel_Factory implements Factory<ShortLinkViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<ChannelRepository> channelRepositoryProvider;

  private ShortLinkViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ChannelRepository> channelRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.channelRepositoryProvider = channelRepositoryProvider;
  }

  @Override
  public ShortLinkViewModel get() {
    // Because this calls the constructor on every get(), each call returns a new view model, never
    // a cached one.
    return newInstance(savedStateHandleProvider.get(), channelRepositoryProvider.get());
  }

  public static ShortLinkViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ChannelRepository> channelRepositoryProvider) {
    return new ShortLinkViewModel_Factory(savedStateHandleProvider, channelRepositoryProvider);
  }

  public static ShortLinkViewModel newInstance(SavedStateHandle savedStateHandle,
      ChannelRepository channelRepository) {
    return new ShortLinkViewModel(savedStateHandle, channelRepository);
  }
}
