/*
 * Creates a presenter on demand by pulling a view and a repository from its providers and passing
 * them to the module. When given the component's caching providers, it receives their shared
 * instances. A null from the module becomes a NullPointerException carrying the given message.
 */
package app.leaderboard.di;

import com.zentalio.activities.leaderboard.mvp.view.LeaderboardView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.leaderboard.data.LeaderboardPresenter;
import app.leaderboard.data.UserRepository;

import javax.inject.Provider;

public final class PresenterFactory implements Factory<LeaderboardPresenter> {
  private final LeaderboardModule module;

  private final Provider<LeaderboardView> viewProvider;

  private final Provider<UserRepository> repositoryProvider;

  public PresenterFactory(
      LeaderboardModule module,
      Provider<LeaderboardView> viewProvider,
      Provider<UserRepository> repositoryProvider) {
    this.module = module;
    this.viewProvider = viewProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public LeaderboardPresenter get() {
    return Preconditions.checkNotNull(
        module.providePresenter(viewProvider.get(), repositoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * A static shortcut that keeps the given providers as they are, without wrapping them.
   */
  public static Factory<LeaderboardPresenter> create(
      LeaderboardModule module,
      Provider<LeaderboardView> viewProvider,
      Provider<UserRepository> repositoryProvider) {
    return new PresenterFactory(module, viewProvider, repositoryProvider);
  }
}
