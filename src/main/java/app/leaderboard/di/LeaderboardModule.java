/*
 * Supplies leaderboard objects, each created fresh on every call. The view gets the activity
 * passed in at construction, and the presenter is built from whatever view and repository the
 * caller supplies. Any reuse of instances comes from the component's providers.
 */
package app.leaderboard.di;

import android.app.Activity;

import com.zentalio.activities.leaderboard.mvp.view.LeaderboardView;

import dagger.Module;
import dagger.Provides;

import app.leaderboard.data.LeaderboardPresenter;
import app.leaderboard.data.UserRepository;

@Module
public class LeaderboardModule {
  private final Activity activity;

  public LeaderboardModule(Activity activity) {
    this.activity = activity;
  }

  @Provides
  public UserRepository provideRepository() {
    return new UserRepository();
  }

  @Provides
  public LeaderboardView provideLeaderboardView() {
    return new LeaderboardView(activity);
  }

  @Provides
  public LeaderboardPresenter providePresenter(LeaderboardView view, UserRepository repository) {
    return new LeaderboardPresenter(view, repository);
  }
}
