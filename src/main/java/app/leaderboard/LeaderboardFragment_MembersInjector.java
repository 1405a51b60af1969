/*
 * Fills a leaderboard fragment's two injected fields from providers. injectMembers fetches a view
 * and then a presenter and hands each to a static setter. The setters sit in the fragment's
 * package because the fields are package-private, and the component calls them directly.
 */
package app.leaderboard;

import com.zentalio.activities.leaderboard.mvp.view.LeaderboardView;

import dagger.MembersInjector;

import app.leaderboard.data.LeaderboardPresenter;

import javax.inject.Provider;

public final class LeaderboardFragment_MembersInjector
    implements MembersInjector<LeaderboardFragment> {

  private final Provider<LeaderboardView> leaderboardViewProvider;

  private final Provider<LeaderboardPresenter> presenterProvider;

  public LeaderboardFragment_MembersInjector(
      Provider<LeaderboardView> leaderboardViewProvider,
      Provider<LeaderboardPresenter> presenterProvider) {
    this.leaderboardViewProvider = leaderboardViewProvider;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(LeaderboardFragment instance) {
    // Each call asks its provider again, so whether instances repeat depends on the provider
    // passed in.
    injectView(instance, leaderboardViewProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectView(LeaderboardFragment instance, LeaderboardView leaderboardView) {
    instance.leaderboardView = leaderboardView;
  }

  public static void injectPresenter(LeaderboardFragment instance, LeaderboardPresenter presenter) {
    instance.presenter = presenter;
  }
}
