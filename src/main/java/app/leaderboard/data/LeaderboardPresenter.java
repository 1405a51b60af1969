package app.leaderboard.data;

import com.zentalio.activities.leaderboard.mvp.view.LeaderboardView;
import com.zentalio.app.App;

import g.b.w.a;
import g.b.w.b;

/**
 * Begins with the "dollar" ordering. Later orderings come from values emitted by the view.
 */
public class LeaderboardPresenter {
  private final LeaderboardView view;
  private final UserRepository repository;
  private final a disposables = new a();

  public LeaderboardPresenter(LeaderboardView view, UserRepository repository) {
    this.view = view;
    this.repository = repository;
  }

  private b subscribeUsers(String load) {
    return repository.loadUsers(load)
        .b(g.b.c0.b.b())
        .a(g.b.v.c.a.a())
        .b((users) -> {
          view.setUsers(users);
        });
  }

  public void start() {
    if (App.crashReportingEnabled) {
      disposables.b(subscribeUsers("dollar"));
    } else {
      disposables.b(subscribeUsers("dollar"));
    }

    // Each value from view.getLoad() becomes the sortBy of a new load.
    disposables.b(view.getLoad().b(load -> {
      disposables.b(subscribeUsers(load));
    }));
  }

  /**
   * Called from the fragment's onDestroy.
   */
  public void stop() {
    disposables.a();
  }
}
