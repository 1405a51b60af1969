/*
 * Obtains a leaderboard view from the module on each get(). A null result becomes a
 * NullPointerException with the given message; caching is left to the caller's provider.
 */
package app.leaderboard.di;

import com.zentalio.activities.leaderboard.mvp.view.LeaderboardView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ViewFactory implements Factory<LeaderboardView> {
  private final LeaderboardModule module;

  public ViewFactory(LeaderboardModule module) {
    this.module = module;
  }

  @Override
  public LeaderboardView get() {
    return Preconditions.checkNotNull(
        module.provideLeaderboardView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LeaderboardView> create(LeaderboardModule module) {
    return new ViewFactory(module);
  }
}
