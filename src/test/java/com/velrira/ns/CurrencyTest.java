/*
 * Checks that a chosen currency country converts every shown price into that country's currency.
 * The prices covered are the on-sale row, the detail rows, the share text and the all-games search
 * row. Returning to United States brings back dollars with cents.
 */
package com.velrira.ns;

import static com.velrira.ns.AppDriver.row;
import static com.velrira.ns.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.velrira.ns.database.DataManager;
import com.velrira.ns.model.Settings;
import com.velrira.ns.ui.game.GameFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CurrencyTest {

    /**
     * Sets the choice directly through DataManager.buildSettings, without passing through the
     * settings screen.
     */
    private static void chooseCurrencyOf(String country) {
        Settings settings = new Settings();
        settings.setCurrencyCountry(country);
        DataManager.buildSettings(settings);
    }

    @Test
    public void pricesShowInTheChosenCountrysCurrencyWithYenInWholeUnits() throws Exception {
        chooseCurrencyOf("Japan");

        MainActivity main = AppDriver.main();
        // Arcade Classics heads the on-sale list, and its lowest price, in Germany, appears in yen
        // with a thousands separator and no decimals.
        assertEquals("Lowest price : 2,038 (JPY)", text(row(main.findViewById(R.id.onsaleView), 0), R.id.tvPrice));

        // Germany is the first price row, so its 49.99 and 12.5 euros show as 8,148 and 2,038 yen.
        GameDetailActivity detail = GameDetailActivityTest.detail(R.id.nav_game, R.id.gameView, "Arcade Classics");
        View germany = row(detail.findViewById(R.id.priceView), 0);
        assertEquals("8,148", text(germany, R.id.tvRegularPrice));
        assertEquals(" 2,038", text(germany, R.id.tvDiscountPrice));
        assertEquals(" (JPY)", text(germany, R.id.tvCurrency));
        assertTrue(GameDetailActivityTest.share(detail).contains("\n1. Germany : 2,038 (JPY), 74% off, 2027-1-21 ends\n"));

        MainActivity games = AppDriver.main(R.id.nav_game);
        assertEquals("2,038 (JPY)", text(GameFragmentTest.search(games, "Arcade"), R.id.tvPrice));

        // A fresh main screen is opened so its rows are bound under the new choice.
        chooseCurrencyOf("United States");
        main = AppDriver.main();
        assertEquals("Lowest price : 13.59 (USD)", text(row(main.findViewById(R.id.onsaleView), 0), R.id.tvPrice));
    }
}
