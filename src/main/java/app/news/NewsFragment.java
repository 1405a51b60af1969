/*
 * Hosts the news page, wired like the leaderboard page, with a presenter that also reacts to
 * resume and to back presses. When the page becomes visible, it installs a back navigator on the
 * host. That navigator runs the default back step first and closes the activity once the presenter
 * reports nothing left to go back to.
 */
package app.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zentalio.activities.home.HomeActivity;
import com.zentalio.activities.home.mvp.view.FragmentBackNavigator;
import com.zentalio.activities.news.mvp.view.NewsView;

import app.news.data.NewsPresenter;
import app.news.di.DaggerNewsComponent;
import app.news.di.NewsModule;

import javax.inject.Inject;

public class NewsFragment extends Fragment {

  @Inject NewsView newsView;
  @Inject NewsPresenter presenter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    DaggerNewsComponent.builder()
        .setModule(new NewsModule(getActivity()))
        .build()
        .inject(this);
    presenter.start();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return newsView;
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
      // The activity is held in a final local so the anonymous navigator can finish it later. A
      // null value means the fragment is detached, and then no navigator is installed.
      final FragmentActivity activity = getActivity();
      if (activity != null) {
        HomeActivity homeActivity = (HomeActivity) activity;
        homeActivity.setBackNavigator(new FragmentBackNavigator(activity) {
          @Override
          public void goBack() {
            super.goBack();
            // The presenter is asked only after super.goBack() has run.
            if (!presenter.canGoBack()) {
              activity.finish();
            }
          }
        });
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs on every resume, including the first one after onCreate, so presenter.resume always
    // follows presenter.start.
    presenter.resume();
  }
}
