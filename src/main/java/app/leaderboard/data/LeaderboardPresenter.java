/*
 * Feeds user lists from the repository into the leaderboard view. It starts with the money ranking
 * and adds a new load whenever the view emits a sort key. All subscriptions share one
 * CompositeDisposable, so stop() ends them together.
 */
package app.leaderboard.data;

import com.zentalio.activities.leaderboard.mvp.view.LeaderboardView;
import com.zentalio.app.App;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LeaderboardPresenter {
  private final LeaderboardView view;
  private final UserRepository repository;
  private final CompositeDisposable disposables = new CompositeDisposable();

  public LeaderboardPresenter(LeaderboardView view, UserRepository repository) {
    this.view = view;
    this.repository = repository;
  }

  private Disposable subscribeUsers(String load) {
    // Query setup runs on the io scheduler. Lists arrive on the main thread because view.setUsers
    // updates the UI.
    return repository.loadUsers(load)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((users) -> {
          view.setUsers(users);
        });
  }

  public void start() {
    // Either mode starts from the "dollar" ranking.
    if (App.easyMode) {
      disposables.add(subscribeUsers("dollar"));
    } else {
      disposables.add(subscribeUsers("dollar"));
    }

    // Each key adds a subscription alongside the earlier ones rather than replacing them.
    disposables.add(view.getLoad().subscribe(load -> {
      disposables.add(subscribeUsers(load));
    }));
  }

  public void stop() {
    // clear(), unlike dispose(), leaves the container usable, so start() can be called again after
    // stop().
    disposables.clear();
  }
}
