package com.zentalio.activities.home.mvp.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.a;

import com.zentalio.R;

public class HomeView_ViewBinding implements Unbinder
{

    public HomeView_ViewBinding(HomeView target)
    {
        // The view is its own source, so the HomeView constructor must inflate its layout before
        // bind.
        this(target, target);
    }

    public HomeView_ViewBinding(HomeView target, View source)
    {
        target.title = a.b(source, R.id.title, "field 'title'", TextView.class);
        // Either home layout may be inflated, so both need every ID bound here.
        target.mPager = a.b(source, R.id.mPager, "field 'mPager'", NonSwipeableViewPager.class);
        target.main = a.b(source, R.id.main, "field 'main'", Button.class);
        target.market = a.b(source, R.id.market, "field 'market'", Button.class);
        target.news = a.b(source, R.id.news, "field 'news'", Button.class);
        target.leaderboard = a.b(source, R.id.leaderboard, "field 'leaderboard'", Button.class);
        target.linearLayout = a.b(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
        target.settings = a.b(source, R.id.settings, "field 'settings'", ImageButton.class);
        target.info = a.b(source, R.id.info, "field 'info'", ImageButton.class);
    }
}
