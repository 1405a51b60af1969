/*
 * Checks the rate-us rules at model level, with no UI. Easy uses HomeViewModel over
 * CryptoRepository and Hard uses MainModel, both over TradingRepository with a user holding 1,000.
 * Each visit raises a counter, and a prompt is due once it passes the remote delay. Later restarts
 * the wait, hiding stops it, and the 5,000 bonus lands in user/<uid>/money.
 */
package com.zentalio.activities.shared;

import static com.zentalio.DataTestSupport.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.SharedPreferences;

import com.zentalio.AppTestSupport;
import com.zentalio.activities.easy.constants.HomeViewModel;
import com.zentalio.activities.easy.home.data.CryptoRepository;
import com.zentalio.activities.main.mvp.model.MainModel;
import com.zentalio.app.data.TradingRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateUsRulesTest {

    @Test
    public void easyAsksAfterMoreThanRateUsVisitsLaterWaitsNoStops() {
        Application app = AppTestSupport.prepare();
        String uid = signInWith(1000);
        CryptoRepository repository = new CryptoRepository(new TradingRepository(app));
        HomeViewModel viewModel = new HomeViewModel(repository);
        viewModel.init(app);
        // The remote delay loads asynchronously; counting visits before it reads 5 would test
        // nothing.
        assertTrue(AppTestSupport.idleUntil(10_000, () -> repository.rateUsDelay == 5));

        // Five visits reach 5, which is not above the delay.
        visits(viewModel, 5);
        assertFalse(viewModel.shouldShowRateUs());
        visits(viewModel, 1);
        // The sixth visit is due, and observeRateUs emits true.
        assertTrue(first(viewModel.observeRateUs()));

        viewModel.postponeRateUs();
        // After postponing, three visits are not due but a fourth is, consistent with a reset to 2
        // (2 + 4 = 6 > 5).
        visits(viewModel, 3);
        assertFalse(viewModel.shouldShowRateUs());
        visits(viewModel, 1);
        assertTrue(viewModel.shouldShowRateUs());

        // Hiding stops the prompt even though visits keep coming.
        viewModel.hideRateUs();
        visits(viewModel, 1);
        assertFalse(viewModel.shouldShowRateUs());

        assertEquals(1000.0, first(viewModel.fetchMoney()), 0);
        viewModel.addBonusMoney();
        // 1,000 + 5,000 is written to the stored balance.
        assertEquals(6000.0, read("user/" + uid + "/money").getValue(Double.class), 0);
    }

    private static void visits(HomeViewModel viewModel, int count) {
        for (int i = 0; i < count; i++) {
            viewModel.incrementRateUsCounter();
        }
    }

    @Test
    public void hardAsksWhenDueLaterWaitsAndRatingPaysOnce() {
        Application app = AppTestSupport.prepare();
        String uid = signInWith(1000);
        MainModel model = new MainModel(new TradingRepository(app));
        model.init(app);
        SharedPreferences counter = app.getSharedPreferences("RATE_US", 0);
        // The Hard path has no visit step here, so the counter is set directly.
        counter.edit().putInt("RATE_US", 6).commit();
        // The remote config must load before shouldAskRateUs can compare against it.
        assertTrue(first(model.fetchRemoteConfig()));
        assertTrue(model.shouldAskRateUs());
        assertTrue(model.isShowFlagEnabled());

        // "later" resets the counter to 2, below the threshold.
        model.onRateUsChoice("later");
        assertEquals(2, counter.getInt("RATE_US", 0));
        assertFalse(model.shouldAskRateUs());

        counter.edit().putInt("RATE_US", 6).commit();
        // Rating stops further asks; the balance is read before finishRateUs adds the bonus.
        model.onRateUsChoice("rate_us_give");
        assertFalse(model.shouldAskRateUs());
        first(model.getBalance());
        model.finishRateUs();
        assertEquals(6000.0, read("user/" + uid + "/money").getValue(Double.class), 0);
        // A second finishRateUs must not pay again.
        model.finishRateUs();
        assertEquals(6000.0, read("user/" + uid + "/money").getValue(Double.class), 0);
    }
}
