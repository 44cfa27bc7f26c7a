/*
 * Feeds DataManager.buildData small JSON strings for locales, currency rates, games, on-sale
 * entries, prices and languages. It then reads the built games, on-sale list and eshop sale counts
 * back through DataManager's static getters. Each test calls buildData again, so each check sees
 * only what the latest call built. prices(usStart, euStart) lets a test move the start of game 1's
 * USD and EUR discounts to today or into the past.
 */
package com.velrira.ns.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velrira.ns.model.Eshop;
import com.velrira.ns.model.SwitchGame;
import com.velrira.ns.model.SwitchGameOnSale;
import com.velrira.ns.model.SwitchGamePrice;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class DataManagerTest {

    /**
     * There are three locales, and two of them share EUR, so one euro price row can cover both
     * Germany and France.
     */
    private static final String LOCALES = "[{'locale':'en_US','country':'United States','countryCode':'US','currency':'USD'},"
            + "{'locale':'de_DE','country':'Germany','countryCode':'DE','currency':'EUR'},"
            + "{'locale':'fr_FR','country':'France','countryCode':'FR','currency':'EUR'}]";
    /**
     * Under the en_US base, one dollar equals 0.5 euro, so EUR 7 converts to 7 / 0.5 = USD 14; the
     * euro locales use the inverse rate 2.0.
     */
    private static final String CURRENCIES = "{'en_US':{'base':'USD','rates':{'USD':1.0,'EUR':0.5}},"
            + "'de_DE':{'base':'EUR','rates':{'USD':2.0,'EUR':1.0}},'fr_FR':{'base':'EUR','rates':{'USD':2.0,'EUR':1.0}}}";
    private static final String GAMES = "[{'id':1,'name':'Sale','releaseDate':'2026-01-20','sale':true,'saleType':'FOR_SALE'},"
            + "{'id':2,'name':'Regular','sale':false,'saleType':'FOR_SALE'},"
            + "{'id':3,'name':'Free','sale':false,'saleType':'FREE'}]";
    /**
     * Game 1 has three language rows, two of them Europe with the same list, and it ends with two
     * languages. Rows uid 30 and 31 have no game id and share "english".
     */
    private static final String LANGUAGES = "[{'id':1,'uid':11,'region':'Europe','languages':'english,german'},"
            + "{'id':1,'uid':10,'region':'Americas','languages':'english'},"
            + "{'id':1,'uid':12,'region':'Europe','languages':'english,german'},"
            + "{'uid':30,'region':'Americas','languages':'english'},{'uid':31,'region':'Americas','languages':'english'}]";

    /** Today in the form of a sale start date, so that the new and update badges apply. */
    private static String today(int daysBack) {
        // Uses GMT and a day offset, building the same form as the fixed dates such as
        // '2020-1-01': the month unpadded and the day padded to two digits.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        c.add(Calendar.DATE, -daysBack);
        int day = c.get(Calendar.DATE);
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + (day < 10 ? "0" + day : day);
    }

    /**
     * Game 1 has a US row (USD 20 down to 15) and a DE/FR row (EUR 20 down to 7), starting at the
     * given dates. Game 2 has only a regular USD 9.99. Rows uid 30 and 31 carry no id and are
     * reached only through the Bundle entry's uids.
     */
    private static String prices(String usStart, String euStart) {
        return "[{'id':1,'uid':10,'locs':['US'],'cr':'USD','rp':20.0,'dp':15.0,'sd':'" + usStart + "','sh':'00','ed':'2099-1-01','eh':'23'},"
                + "{'id':1,'uid':11,'locs':['DE','FR'],'cr':'EUR','rp':20.0,'dp':7.0,'sd':'" + euStart + "','sh':'00','ed':'2099-1-02','eh':'23'},"
                + "{'id':2,'uid':20,'locs':['US'],'cr':'USD','rp':9.99},"
                + "{'uid':30,'locs':['US'],'cr':'USD','rp':30.0,'dp':20.0,'sd':'2020-1-01','sh':'00','ed':'2099-1-01','eh':'23'},"
                + "{'uid':31,'locs':['DE'],'cr':'EUR','rp':30.0,'dp':9.0,'sd':'2020-1-01','sh':'00','ed':'2099-1-01','eh':'23'}]";
    }

    /**
     * On-sale entries point to their price rows by comma-separated uids; the Bundle entry has no
     * game id.
     */
    private static final String ON_SALES = "[{'id':1,'name':'Sale','uids':'10,11'},{'id':2,'name':'Regular','uids':'20'},"
            + "{'name':'Bundle','uids':'30,31'}]";

    /**
     * Fails the test instead of returning null when no built game has the id.
     */
    private static SwitchGame game(int id) {
        for (SwitchGame game : DataManager.getSwitchGames()) {
            if (game.getId() == id) return game;
        }
        throw new AssertionError("no game " + id);
    }

    private static List<String> countries(List<SwitchGamePrice> prices) {
        List<String> countries = new ArrayList<>();
        for (SwitchGamePrice price : prices) countries.add(price.getLocaleInfo().getCountryCode());
        return countries;
    }

    @Test
    public void gamesGetTheirPricesCheapestInUsdFirstAndTheirLanguages() {
        DataManager.buildData(LOCALES, CURRENCIES, GAMES, ON_SALES, prices("2020-1-01", "2020-1-01"), LANGUAGES, null);

        SwitchGame sale = game(1);
        // EUR 7 is USD 14, below USD 15; the euro row covers both countries
        assertEquals(List.of("DE", "FR", "US"), countries(sale.getPrices()));
        // The game's price is its cheapest row in USD: min(15, 7 / 0.5 = 14) = 14.
        assertEquals(14.0, sale.getPrice(), 1e-9);
        assertEquals(2, sale.getLanguages().size());
        assertEquals("Americas", sale.getLanguages().get(0).getRegion());
        assertEquals(9.99, game(2).getPrice(), 1e-9);
        assertEquals(0.0, game(3).getPrice(), 1e-9);
        // A FREE sale type gives price 0 and no price list, even though the game has no price rows
        // at all.
        assertNull(game(3).getPrices());
    }

    @Test
    public void onSaleEntriesKeepDiscountedPricesAndEshopsCountThem() {
        DataManager.buildData(LOCALES, CURRENCIES, GAMES, ON_SALES, prices("2020-1-01", "2020-1-01"), LANGUAGES, null);

        List<SwitchGameOnSale> onSales = DataManager.getSwitchGameOnSales();
        // 'Regular' has no discounted price and is dropped
        assertEquals(2, onSales.size());
        SwitchGameOnSale sale = onSales.get(0);
        assertEquals(List.of("DE", "FR", "US"), countries(sale.getPrices()));
        // The rate is the discount of the cheapest row: (20 − 7) / 20 = 65%.
        assertEquals(65, sale.getRate());
        assertEquals(14.0, sale.getPrice(), 1e-9);
        assertEquals("2026-01-20", sale.getReleaseDate());
        assertNull(sale.getAddType());

        SwitchGameOnSale bundle = onSales.get(1);
        // Uid 30 covers US and uid 31 covers DE, so the bundle lists two countries.
        assertEquals(List.of("DE", "US"), countries(bundle.getPrices()));
        // the two uids have the same languages, which count once
        assertEquals(1, bundle.getLanguages().size());

        int us = 0, de = 0, fr = 0;
        for (Eshop eshop : DataManager.getSwitchEshops()) {
            if ("US".equals(eshop.getCountry())) us = eshop.getSaleCount();
            if ("DE".equals(eshop.getCountry())) de = eshop.getSaleCount();
            if ("FR".equals(eshop.getCountry())) fr = eshop.getSaleCount();
        }
        // US and DE each count Sale and Bundle, while FR counts only Sale through the shared euro
        // row: 2, 2, 1.
        assertEquals(List.of(2, 2, 1), List.of(us, de, fr));
    }

    @Test
    public void salesStartedSinceTheCutoffAreNewOnOneDayAndUpdatedOverSeveral() {
        // Both discounts start today, so the game and its on-sale entry get add type true.
        DataManager.buildData(LOCALES, CURRENCIES, GAMES, ON_SALES, prices(today(0), today(0)), LANGUAGES, null);
        assertTrue(game(1).getAddType());
        assertTrue(DataManager.getSwitchGameOnSales().get(0).getAddType());
        // The start date is the 'sd' value followed by the 'sh' hour '00'.
        assertEquals(today(0) + "00", game(1).getStartDate());

        DataManager.buildData(LOCALES, CURRENCIES, GAMES, ON_SALES, prices(today(0), "2020-1-01"), LANGUAGES, null);
        // With only the US discount starting today, the game's add type is FALSE rather than null.
        assertEquals(Boolean.FALSE, game(1).getAddType());
        // the cheapest price, in the euro row, started before the cutoff
        assertNull(DataManager.getSwitchGameOnSales().get(0).getAddType());
    }
}
