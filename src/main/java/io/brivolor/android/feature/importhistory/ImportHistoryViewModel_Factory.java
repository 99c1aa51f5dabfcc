/*
 * Builds ImportHistoryViewModel objects for Dagger. create stores two providers, and each get call
 * pulls a SavedStateHandle and a ChannelRepository from them and hands both to newInstance, which
 * calls the constructor. Because newInstance is static, it can build the same object without a
 * factory.
 */
package io.brivolor.android.feature.importhistory;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.brivolor.android.core.data.channel.ChannelRepository;

public final class ImportHistoryViewModel_Factory implements Factory<ImportHistoryViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<ChannelRepository> channelRepositoryProvider;

  private ImportHistoryViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ChannelRepository> channelRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.channelRepositoryProvider = channelRepositoryProvider;
  }

  @Override
  public ImportHistoryViewModel get() {
    // Both providers are read on every call, so each new ViewModel gets whatever the providers
    // return at that moment.
    return newInstance(savedStateHandleProvider.get(), channelRepositoryProvider.get());
  }

  public static ImportHistoryViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ChannelRepository> channelRepositoryProvider) {
    return new ImportHistoryViewModel_Factory(savedStateHandleProvider, channelRepositoryProvider);
  }

  public static ImportHistoryViewModel newInstance(SavedStateHandle savedStateHandle,
      ChannelRepository channelRepository) {
    return new ImportHistoryViewModel(savedStateHandle, channelRepository);
  }
}
