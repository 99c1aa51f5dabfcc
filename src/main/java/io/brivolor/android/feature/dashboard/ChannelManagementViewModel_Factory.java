/*
 * Builds a ChannelManagementViewModel for Dagger from a channel repository and a user repository,
 * both held as providers. create only keeps the two providers. Each get resolves them and forwards
 * them to newInstance, which calls the constructor with the channel repository first and the user
 * repository second.
 */
package io.brivolor.android.feature.dashboard;

import dagger.internal.Factory;
import dagger.internal.Provider;

import io.brivolor.android.core.data.channel.ChannelRepository;
import io.brivolor.android.core.data.user.UserRepository;

public final class ChannelManagementViewModel_Factory implements Factory<ChannelManagementViewModel> {
  private final Provider<ChannelRepository> channelRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private ChannelManagementViewModel_Factory(
      Provider<ChannelRepository> channelRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.channelRepositoryProvider = channelRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public ChannelManagementViewModel get() {
    // Both providers are read on every call, so a new view model is built each time. Their
    // bindings decide whether the repositories are shared.
    return newInstance(channelRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static ChannelManagementViewModel_Factory create(
      Provider<ChannelRepository> channelRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new ChannelManagementViewModel_Factory(channelRepositoryProvider, userRepositoryProvider);
  }

  /**
   * Takes ready-made repositories in constructor order and needs no providers.
   */
  public static ChannelManagementViewModel newInstance(ChannelRepository channelRepository,
      UserRepository userRepository) {
    return new ChannelManagementViewModel(channelRepository, userRepository);
  }
}
