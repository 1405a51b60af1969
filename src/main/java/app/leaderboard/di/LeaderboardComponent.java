/*
 * Declares the one injection entry point for leaderboard fragments, backed by LeaderboardModule.
 */
package app.leaderboard.di;

import dagger.Component;

import app.leaderboard.LeaderboardFragment;

@Component(modules = {LeaderboardModule.class})
public interface LeaderboardComponent {
  void inject(LeaderboardFragment fragment);
}
