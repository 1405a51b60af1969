/*
 * Checks that a trade saved through HomeViewModel outlives the view model that saved it and is
 * cleared by removeCrypto. Every read comes from a newly opened view model over the same
 * Application, so the assertions test stored state rather than fields of the instance that did the
 * writing. Coins never saved are expected to read as price 0.0 and direction "none".
 */
package com.zentalio.activities.easy.home.data;

import static com.zentalio.activities.easy.constants.HomeViewModel.bitcoin;
import static com.zentalio.activities.easy.constants.HomeViewModel.ethereum;
import static org.junit.Assert.*;

import android.app.Application;

import androidx.core.util.Pair;

import com.zentalio.AppTestSupport;
import com.zentalio.activities.easy.constants.HomeViewModel;
import com.zentalio.app.data.TradingRepository;
import com.zentalio.app.network.model.Crypto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EasyTradeStoreTest {

    /**
     * Each call builds a new repository chain and runs init before returning, so the view model it
     * gives back holds only what init loads from storage.
     */
    private static HomeViewModel open(Application app) {
        HomeViewModel viewModel = new HomeViewModel(new CryptoRepository(new TradingRepository(app)));
        viewModel.init(app);
        return viewModel;
    }

    @Test
    public void savedTradeReadsBackUntilRemoved() {
        Application app = AppTestSupport.prepare();
        // The save goes through a throwaway instance, so the instance below can only see it if it
        // was persisted.
        open(app).saveCrypto(new Pair<>(123.5, bitcoin), "up");

        HomeViewModel viewModel = open(app);
        assertEquals(123.5, viewModel.getStartingPrice(bitcoin), 0);
        assertEquals(123.5, viewModel.getCryptoStartingPrice(new Crypto(null, bitcoin)), 0);
        assertEquals("up", viewModel.getDirection(bitcoin));
        assertTrue(viewModel.getCryptos().contains("btc"));
        assertEquals(0.0, viewModel.getStartingPrice(ethereum), 0);
        assertEquals(0.0, viewModel.getCryptoStartingPrice(new Crypto(null, ethereum)), 0);
        assertEquals("none", viewModel.getDirection(ethereum));

        // Removal goes through the reopened instance, and the next open must show bitcoin back at
        // the unsaved defaults.
        viewModel.removeCrypto(bitcoin);
        viewModel = open(app);
        assertEquals(0.0, viewModel.getStartingPrice(bitcoin), 0);
        assertEquals("none", viewModel.getDirection(bitcoin));
        assertFalse(viewModel.getCryptos().contains("btc"));
    }
}
