/*
 * Obtains a user repository from the module on each get(). A null result becomes a
 * NullPointerException with the given message; caching is left to the caller's provider.
 */
package app.leaderboard.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.leaderboard.data.UserRepository;

public final class RepositoryFactory implements Factory<UserRepository> {
  private final LeaderboardModule module;

  public RepositoryFactory(LeaderboardModule module) {
    this.module = module;
  }

  @Override
  public UserRepository get() {
    return Preconditions.checkNotNull(
        module.provideRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserRepository> create(LeaderboardModule module) {
    return new RepositoryFactory(module);
  }
}
