/*
 * Starts the app's home screen. onCreate reads the saved mode into App.easyMode and preloads an
 * interstitial ad. It then either shows the tabs at once or, with no signed-in user, waits for a
 * nickname and a finished sign-up first. showTabs rebuilds everything on each call: it removes all
 * fragments, clears every subscription, forgets the back navigator, and wires the tab, settings
 * and info clicks again. chooseMode and startTutorial add to the same disposables, so showTabs
 * discards whatever they had subscribed before it ran.
 */
package com.zentalio.activities.home;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.mopub.mobileads.MoPubInterstitial;
import com.zentalio.R;
import com.zentalio.activities.home.mvp.view.BackNavigator;
import com.zentalio.activities.home.mvp.view.HomeView;
import com.zentalio.activities.main.mvp.model.NicknameDialog;
import com.zentalio.activities.shared.InterstitialListenerStub;
import com.zentalio.app.App;
import com.zentalio.app.data.TradingRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Launcher: asks for a nickname when no one is signed in, then shows the four tabs. The first
 * launch asks for the mode and runs its tutorial.
 */
public class HomeActivity extends FragmentActivity {

    /**
     * Holds the click, dialog, sign-up and tutorial subscriptions; showTabs and onDestroy clear
     * it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private HomeView homeView;
    /**
     * Set by a page through setBackNavigator and reset to null by every showTabs call, so a page
     * must register again after the screen is rebuilt.
     */
    private BackNavigator backNavigator;
    private MoPubInterstitial interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no saved value the default is true, so a first launch starts in easy mode.
        App.easyMode = getSharedPreferences("EASY", MODE_PRIVATE).getBoolean("EASY", true);
        interstitial = new MoPubInterstitial(this, getString(R.string.mo_pub_banner_unit_id));
        interstitial.setInterstitialAdListener(new InterstitialListenerStub());
        // The ad is loaded at start so that it can be shown later, when the mode is changed from
        // the settings.
        interstitial.load();
        TradingRepository repository = new TradingRepository(this);
        if (repository.isLoggedIn()) {
            showTabs();
        } else {
            NicknameDialog dialog = new NicknameDialog(this);
            disposables.add(dialog.requestNickname()
                    .subscribe(name -> {
                        // Sign-up starts only after the dialog emits a nickname. Its result is
                        // moved to the main thread because showTabs inflates views and changes
                        // fragments.
                        disposables.add(repository.signUp(name)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(this::showTabs));
                    }));
            dialog.show();
        }
    }

    /**
     * Builds the home view and its pager for the current mode, dropping the pages of an earlier
     * mode so that tab 0 is made anew.
     */
    private void showTabs() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            transaction.remove(fragment);
        }
        // commitNow removes the old pages synchronously, so setUpFragment below adds the new
        // pager's pages to an empty manager rather than finding the earlier mode's fragments.
        transaction.commitNow();
        // Drops the subscriptions made on the previous HomeView, including the chooseMode dialog
        // that may be calling this method.
        disposables.clear();
        backNavigator = null;
        homeView = new HomeView(this);
        setContentView(homeView);
        homeView.setUpFragment(getSupportFragmentManager());
        // Every page is made at once, so each is attached when it is first shown.
        ((ViewPager) findViewById(R.id.mPager)).setOffscreenPageLimit(3);
        homeView.showPage(0);
        disposables.add(homeView.mainClicks().subscribe(click -> homeView.showPage(0)));
        disposables.add(homeView.marketClicks().subscribe(click -> homeView.showPage(1)));
        disposables.add(homeView.leaderboardClicks().subscribe(click -> homeView.showPage(2)));
        disposables.add(homeView.newsClicks().subscribe(click -> homeView.showPage(3)));
        disposables.add(homeView.settingsClicks().subscribe(click -> chooseMode(false)));
        disposables.add(homeView.infoClicks().subscribe(click -> startTutorial()));
        // FIRST_LAUNCH defaults to true, so until chooseMode(true) stores false, every showTabs
        // asks for the mode again.
        if (getSharedPreferences("EASY", MODE_PRIVATE).getBoolean("FIRST_LAUNCH", true)) {
            chooseMode(true);
        }
    }

    private void chooseMode(boolean firstLaunch) {
        // The emitted mode is not read here; the method only reacts to the dialog finishing. A
        // first launch records that it has happened and skips the ad, while a later change shows
        // both ads.
        disposables.add(homeView.showSettingsDialog(firstLaunch).subscribe(mode -> {
            if (firstLaunch) {
                // commit writes synchronously, so the showTabs call just below already reads false
                // and does not reopen the dialog.
                getSharedPreferences("EASY", MODE_PRIVATE).edit().putBoolean("FIRST_LAUNCH", false).commit();
            } else {
                homeView.showAd();
                interstitial.show();
            }
            // showTabs must run before startTutorial: it clears the disposables and replaces
            // homeView, so a tutorial started earlier would be disposed and would run on a
            // discarded view.
            showTabs();
            if (firstLaunch) {
                startTutorial();
            }
        }));
    }

    private void startTutorial() {
        // App.easyMode is read when this is called, and that value decides which tutorial runs.
        if (App.easyMode) {
            // The tutorial's steps are ignored. The subscription is kept only so that the next
            // showTabs or onDestroy disposes it.
            disposables.add(homeView.startEasyTutorial().subscribe(step -> {
            }));
        } else {
            disposables.add(homeView.startAdvancedTutorial().subscribe(step -> {
            }));
        }
    }

    public void setBackNavigator(BackNavigator backNavigator) {
        this.backNavigator = backNavigator;
    }

    @Override
    public void onBackPressed() {
        // While a page has registered a navigator, the back key goes only to it and never closes
        // the activity.
        if (backNavigator != null) {
            backNavigator.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the subscriptions here keeps pending sign-up or dialog results from calling
        // showTabs on a destroyed activity.
        disposables.clear();
    }
}
