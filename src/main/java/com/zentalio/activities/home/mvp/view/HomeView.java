/*
 * Home screen view. It inflates the easy or the standard layout according to App.easyMode, shows
 * pages in a pager whose titles it caches for the title bar, and exposes button clicks as
 * observables. showSettingsDialog lets the user switch modes, saves the choice to shared
 * preferences and reports it through a subject. The two tutorial methods open a tutorial dialog
 * and chain its steps, turning the pager to a new page before each step. setUpFragment must run
 * before showPage or either tutorial, since it fills the title list they use.
 */
package com.zentalio.activities.home.mvp.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.zentalio.R;
import com.zentalio.app.App;

import com.jakewharton.rxbinding2.view.RxView;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;


import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor") public class HomeView extends FrameLayout
{
    TextView title;
    NonSwipeableViewPager mPager;
    Button main;
    Button market;
    Button news;
    Button leaderboard;
    LinearLayout linearLayout;
    ImageButton settings;
    ImageButton info;
    private List<String> pageTitles;

    public HomeView(Activity context)
    {
        super(context);
        // When App.easyMode is true the easy layout is used; otherwise the standard
        // one.
        if (App.easyMode)
        {
            inflate(getContext(), R.layout.activity_home_easy, this);
        }
        else
        {
            inflate(getContext(), R.layout.activity_home, this);
        }
        ButterKnife.bind(this);
        title.setText(getResources().getString(R.string.home));
    }

    /**
     * Shows the mode picker and returns a subject that emits "Easy" or "Hard". A mode change
     * always emits; picking the current mode emits only when notifyUnchanged is true. Example:
     * with easyMode true and notifyUnchanged false, tapping easy just dismisses the dialog without
     * emitting. Subscribe right after the call, since a PublishSubject passes values only to its
     * current subscribers.
     */
    public PublishSubject<String> showSettingsDialog(boolean notifyUnchanged)
    {
        PublishSubject<String> result = PublishSubject.create();
        Dialog dialog = new Dialog(getContext());

        SettingsDialogView settingsDialogView = new SettingsDialogView(getContext());
        dialog.setContentView(settingsDialogView);

        // When the caller needs an answer even if the mode stays the same, back presses and
        // outside taps cannot close the dialog.
        dialog.setCancelable(!notifyUnchanged);

        settingsDialogView.easyClicks().subscribe(click -> {
            if (App.easyMode)
            {
                dialog.dismiss();
                if (notifyUnchanged)
                {
                    result.onNext("Easy");
                }
            }
            else
            {
                App.easyMode = true;
                // commit writes synchronously, so the flag and the stored
                // value agree before result hears of the change.
                getContext().getSharedPreferences("EASY", Context.MODE_PRIVATE).edit().putBoolean("EASY", true).commit();
                dialog.dismiss();
                result.onNext("Easy");
            }
        });

        settingsDialogView.advancedClicks().subscribe(click -> {
            if (App.easyMode)
            {
                App.easyMode = false;
                getContext().getSharedPreferences("EASY", Context.MODE_PRIVATE).edit().putBoolean("EASY", false).commit();
                dialog.dismiss();

                result.onNext("Hard");
            }
            else
            {
                dialog.dismiss();
                if (notifyUnchanged)
                {
                    result.onNext("Hard");
                }
            }
        });

        dialog.show();

        return result;
    }

    public Observable<Object> infoClicks()
    {
        return RxView.clicks(info);
    }

    public Observable<Object> marketClicks()
    {
        return RxView.clicks(market);
    }

    public Observable<Object> mainClicks()
    {
        return RxView.clicks(main);
    }

    public Observable<Object> newsClicks()
    {
        return RxView.clicks(news);
    }

    public Observable<Object> leaderboardClicks()
    {
        return RxView.clicks(leaderboard);
    }

    public Observable<Object> settingsClicks()
    {
        return RxView.clicks(settings);
    }

    /**
     * Opens the advanced tutorial and chains its four runStep calls, showing page 0 for the first
     * step and pages 1 to 3 before each later one. Each flatMap waits for the previous step's
     * emission, so the steps run strictly in order, and the result emits 4 once the last fade ends
     * and the dialog closes. skipStep is subscribed first so the skip button works through every
     * step.
     */
    public Observable<Integer> startAdvancedTutorial()
    {
        final AdvancedTutorialDialog dialog = new AdvancedTutorialDialog(getContext());
        dialog.skipStep().subscribe();
        dialog.show();
        showPage(0);
        return dialog.runStep()
            .flatMap(integer -> {
                showPage(1);
                return dialog.runStep();
            })
            .flatMap(integer -> {
                showPage(2);
                return dialog.runStep();
            })
            .flatMap(integer -> {
                showPage(3);
                return dialog.runStep();
            });
    }

    /**
     * Opens the easy tutorial. The up click (step 1) triggers the down hint, the down click (step
     * 2) fades down out, and that fade's emission starts runStep for steps 2 to 4 on pages 1 to 3.
     * The final emission is 5, by which time EasyFadeOutListener has dismissed the dialog.
     */
    public Observable<Integer> startEasyTutorial()
    {
        final EasyTutorialDialog dialog = new EasyTutorialDialog(getContext());
        dialog.skipStep().subscribe();
        dialog.show();
        showPage(0);
        return dialog.clickUp()
            .flatMap(integer -> {
                dialog.setText(getContext().getString(R.string.click_down_text));
                dialog.animateDownHint();
                return dialog.clickDown();
            })
            .flatMap(integer -> {
                {
                    // Skip is disabled while down fades out, and runStep enables it again.
                    dialog.skip.setClickable(false);
                    return dialog.fadeOutButton(dialog.down);
                }
            })
            .flatMap(integer -> {
                showPage(1);
                return dialog.runStep();
            })
            .flatMap(integer -> {
                showPage(2);
                return dialog.runStep();
            })
            .flatMap(integer -> {
                showPage(3);
                return dialog.runStep();
            });
    }

    public void showAd()
    {
        Toast.makeText(getContext(), R.string.showing_ad, Toast.LENGTH_SHORT).show();
    }

    /**
     * Caches each page's title from the adapter before attaching it, so showPage can set the title
     * bar without asking the adapter.
     */
    public void setUpFragment(FragmentManager fragmentManager)
    {
        HomePagerAdapter pagerAdapter = new HomePagerAdapter(fragmentManager, getContext());
        pageTitles = new ArrayList<>();
        for (int i = 0; i < pagerAdapter.getCount(); i++)
        {
            pageTitles.add(pagerAdapter.getPageTitle(i));
        }
        mPager.setAdapter(pagerAdapter);
    }

    /**
     * pageTitles is null until setUpFragment has run, so this must not be called before then.
     */
    public void showPage(int page)
    {
        mPager.setCurrentItem(page, true);
        // page must be a valid index into pageTitles, which holds one title for each i from 0 up
        // to pagerAdapter.getCount().
        title.setText(pageTitles.get(page));
    }
}
