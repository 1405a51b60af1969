/*
 * Sets LeaderboardView's leaderboard field to the ListView with id leaderboard under the source
 * view, which the one-argument constructor sets to the view itself; the lookup throws if that id
 * is missing.
 */
package com.zentalio.activities.leaderboard.mvp.view;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentalio.R;

public class LeaderboardView_ViewBinding implements Unbinder {
  public LeaderboardView_ViewBinding(LeaderboardView target) {
    this(target, target);
  }

  public LeaderboardView_ViewBinding(LeaderboardView target, View source) {
    target.leaderboard = Utils.findRequiredViewAsType(source, R.id.leaderboard, "field 'leaderboard'", ListView.class);
  }

  @Override
  public void unbind() {
  }
}
