/*
 * Shows the leaderboard page, with its view and presenter supplied by a dependency component built
 * around the host activity. The presenter runs from onCreate to onDestroy. Loading therefore
 * starts before any view is attached and stops only when the fragment is destroyed, not when its
 * view goes away.
 */
package app.leaderboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zentalio.activities.home.HomeActivity;
import com.zentalio.activities.leaderboard.mvp.view.LeaderboardView;

import app.leaderboard.data.LeaderboardPresenter;
import app.leaderboard.di.DaggerLeaderboardComponent;
import app.leaderboard.di.LeaderboardModule;

import javax.inject.Inject;

public class LeaderboardFragment extends Fragment {

  @Inject LeaderboardView leaderboardView;
  @Inject LeaderboardPresenter presenter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The module needs the activity, so getActivity() must be non-null here. Injection must finish
    // before presenter.start(), or the presenter field is still null.
    DaggerLeaderboardComponent.builder()
        .setModule(new LeaderboardModule(getActivity()))
        .build()
        .inject(this);
    presenter.start();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Returns the injected view instead of inflating one; inflater and container go unused.
    return leaderboardView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    presenter.stop();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      // The cast assumes the host is HomeActivity, and any other host throws ClassCastException. A
      // null activity means the fragment is detached, so nothing is set.
      HomeActivity homeActivity = (HomeActivity) getActivity();
      if (homeActivity != null) {
        homeActivity.setBackNavigator(null);
      }
    }
  }
}
