package app.leaderboard;

import com.zentalio.activities.leaderboard.mvp.view.LeaderboardView;

import dagger.MembersInjector;

import app.leaderboard.data.LeaderboardPresenter;

public final class LeaderboardFragment_MembersInjector
    implements MembersInjector<LeaderboardFragment> {

  public static void injectView(LeaderboardFragment instance, LeaderboardView leaderboardView) {
    instance.leaderboardView = leaderboardView;
  }

  public static void injectPresenter(LeaderboardFragment instance, LeaderboardPresenter presenter) {
    instance.presenter = presenter;
  }
}
