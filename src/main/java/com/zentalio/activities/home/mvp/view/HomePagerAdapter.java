/*
 * Tells a ViewPager what goes in each of its four pages: getItem builds a new fragment for a
 * position, getCount fixes the total, and getPageTitle returns the tab label. Both getItem and
 * getPageTitle read App.easyMode each time they are called. Titles come from string resources
 * through the stored Context, except the last page, whose label is a literal chosen by the device
 * language.
 */
package com.zentalio.activities.home.mvp.view;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zentalio.R;
import com.zentalio.activities.easy.EasyActivity;
import com.zentalio.activities.main.MainFragment;
import com.zentalio.activities.market.MarketActivity;
import com.zentalio.app.App;

import app.leaderboard.LeaderboardFragment;
import app.news.NewsFragment;

import java.util.Locale;

/**
 * Supplies the four home tabs. App.easyMode decides both which fragment fills tab 0
 * and which set of titles is used.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    /**
     * Used only to resolve title strings; it is held for the adapter's lifetime.
     */
    private Context context;

    public HomePagerAdapter(FragmentManager fm, Context context) {
        // With this behavior each page hears setUserVisibleHint when it is shown or hidden.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 3 match no case and return null; the pager asks only for
        // positions below getCount.
        Fragment fragment = null;
        switch (position) {
            case 0: {
                if(App.easyMode)
                {
                    fragment = new EasyActivity();
                }
                else
                {
                    fragment = new MainFragment();
                }
                break;
            }
            case 1: {
                fragment = new MarketActivity();
                break;
            }
            case 2: {
                fragment = new LeaderboardFragment();
                break;
            }
            case 3: {

                fragment = new NewsFragment();
                break;
            }
        }


        return fragment;
    }

    @Override
    public int getCount() {
        // Must agree with the cases in getItem and getPageTitle; a larger count without new cases
        // gives null fragments and titles.
        return 4;
    }

    @Override
    public String getPageTitle(int position) {


        // Outside easy mode the titles follow getItem's order; in easy mode positions 0 and 1 read
        // market and history instead.
        if(!App.easyMode)
        {
            switch (position) {
                case 0: {
                    return context.getString(R.string.home);
                }
                case 1: {
                    return context.getString(R.string.market);
                }
                case 2: {
                    return context.getString(R.string.leaderboard);
                }
                case 3: {
                    // Only the language code is compared, so Arabic in any region, e.g. ar-EG,
                    // gets the Arabic label.
                    if(Locale.getDefault().getLanguage().equals("ar"))
                    {
                        return "CryptoNews Arabia";
                    }
                    else
                    {
                        return "CryptoCurrencyNews";
                    }

                }
            }

        }
        else
        {
            switch (position) {
                case 0: {
                    return context.getString(R.string.market);
                }
                case 1: {
                    return context.getString(R.string.history);
                }
                case 2: {
                    return context.getString(R.string.leaderboard);
                }
                case 3: {
                    if(Locale.getDefault().getLanguage().equals("ar"))
                    {
                        return "CryptoNews Arabia";
                    }
                    else
                    {
                        return "CryptoCurrencyNews";
                    }

                }
            }
        }


        return null;
    }
}
