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

import g.b.w.a;

/**
 * Launcher: asks for a nickname when no one is signed in, then shows the four tabs. The first
 * launch asks for the mode and runs its tutorial.
 */
public class HomeActivity extends FragmentActivity {

    private final a disposables = new a();
    private HomeView homeView;
    private BackNavigator backNavigator;
    private MoPubInterstitial interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.crashReportingEnabled = getSharedPreferences("EASY", 0).getBoolean("EASY", true);
        interstitial = new MoPubInterstitial(this, getString(R.string.mo_pub_banner_unit_id));
        interstitial.setInterstitialAdListener(new InterstitialListenerStub());
        interstitial.load();
        TradingRepository repository = new TradingRepository(this);
        if (repository.isLoggedIn()) {
            showTabs();
        } else {
            NicknameDialog dialog = new NicknameDialog(this);
            disposables.b(dialog.requestNickname()
                    .c(name -> {
                        disposables.b(repository.signUp(name)
                                .a(g.b.v.c.a.a())
                                .a(this::showTabs));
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
        transaction.commitNow();
        disposables.a();
        backNavigator = null;
        homeView = new HomeView(this);
        setContentView(homeView);
        homeView.setUpFragment(getSupportFragmentManager());
        // Every page is made at once, so each is attached when it is first shown.
        ((ViewPager) findViewById(R.id.mPager)).setOffscreenPageLimit(3);
        homeView.showPage(0);
        disposables.b(homeView.mainClicks().b(o -> homeView.showPage(0)));
        disposables.b(homeView.marketClicks().b(o -> homeView.showPage(1)));
        disposables.b(homeView.leaderboardClicks().b(o -> homeView.showPage(2)));
        disposables.b(homeView.newsClicks().b(o -> homeView.showPage(3)));
        disposables.b(homeView.settingsClicks().b(o -> chooseMode(false)));
        disposables.b(homeView.infoClicks().b(o -> startTutorial()));
        if (getSharedPreferences("EASY", 0).getBoolean("FIRST_LAUNCH", true)) {
            chooseMode(true);
        }
    }

    private void chooseMode(boolean firstLaunch) {
        disposables.b(homeView.showSettingsDialog(firstLaunch).b(mode -> {
            if (firstLaunch) {
                getSharedPreferences("EASY", 0).edit().putBoolean("FIRST_LAUNCH", false).commit();
            } else {
                homeView.showAd();
                interstitial.show();
            }
            showTabs();
            if (firstLaunch) {
                startTutorial();
            }
        }));
    }

    private void startTutorial() {
        if (App.crashReportingEnabled) {
            disposables.b(homeView.startEasyTutorial().b(step -> {
            }));
        } else {
            disposables.b(homeView.startAdvancedTutorial().b(step -> {
            }));
        }
    }

    public void setBackNavigator(BackNavigator backNavigator) {
        this.backNavigator = backNavigator;
    }

    @Override
    public void onBackPressed() {
        if (backNavigator != null) {
            backNavigator.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.a();
    }
}
