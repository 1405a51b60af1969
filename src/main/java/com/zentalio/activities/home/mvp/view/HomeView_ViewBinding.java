/*
 * Looks up each view of the home screen by id and assigns it to the matching HomeView field;
 * ButterKnife.bind in HomeView's constructor reaches this class by its name, after the easy or
 * standard layout has been inflated. Both layouts must therefore contain every id used here, and
 * the pager must be a NonSwipeableViewPager.
 */
package com.zentalio.activities.home.mvp.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentalio.R;

public class HomeView_ViewBinding implements Unbinder
{

    public HomeView_ViewBinding(HomeView target)
    {
        // A view serves as its own search root.
        this(target, target);
    }

    public HomeView_ViewBinding(HomeView target, View source)
    {
        // Each lookup throws when the id is absent or the view has another type, naming the field
        // in the message.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.mPager = Utils.findRequiredViewAsType(source, R.id.mPager, "field 'mPager'", NonSwipeableViewPager.class);
        target.main = Utils.findRequiredViewAsType(source, R.id.main, "field 'main'", Button.class);
        target.market = Utils.findRequiredViewAsType(source, R.id.market, "field 'market'", Button.class);
        target.news = Utils.findRequiredViewAsType(source, R.id.news, "field 'news'", Button.class);
        target.leaderboard = Utils.findRequiredViewAsType(source, R.id.leaderboard, "field 'leaderboard'", Button.class);
        target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
        target.settings = Utils.findRequiredViewAsType(source, R.id.settings, "field 'settings'", ImageButton.class);
        target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", ImageButton.class);
    }

    @Override
    public void unbind()
    {
    }
}
