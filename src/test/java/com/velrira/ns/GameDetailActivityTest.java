/*
 * Opens game detail screens the way a user does, through a drawer list, a search and a tap on the
 * first row. The tests then check the shown fields, the ranked price rows, the language rows, the
 * share text and the back button. detail and share are package-visible so CurrencyTest can reuse
 * them.
 */
package com.velrira.ns;

import static com.velrira.ns.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameDetailActivityTest {

    /** Opens the detail screen of the first row a list shows for a search. */
    static GameDetailActivity detail(int item, int list, String name) throws Exception {
        // Loads the stub data, opens the main screen and picks the drawer item that holds the
        // list.
        MainActivity main = AppDriver.main(item);
        // Passing false filters the list without submitting, and the searched game must then be
        // row 0.
        AppDriver.searchView(main.findViewById(R.id.toolbar)).setQuery(name, false);
        AppDriver.row(main.findViewById(list), 0).performClick();
        // Under Robolectric a click only records the started intent, so open has to build the
        // detail activity from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), intent.getComponent().getClassName());
        return AppDriver.open(intent);
    }

    static String share(GameDetailActivity detail) {
        // The share button wraps an ACTION_SEND text intent in a chooser. The text is the
        // EXTRA_TEXT of the inner intent.
        detail.findViewById(R.id.btShare).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void detailShowsTheGameWithItsRankedPricesAndLanguages() throws Exception {
        GameDetailActivity detail = detail(R.id.nav_onsale, R.id.onsaleView, "Arcade Classics");
        View root = detail.findViewById(android.R.id.content);

        assertEquals("Arcade Classics", detail.getTitle().toString());
        assertEquals("58", text(root, R.id.tvMetaScore));
        assertEquals("Simulation", text(root, R.id.tvCategory));
        assertEquals("EUROPE : 2026-02-08", text(root, R.id.tvReleaseDate));
        assertEquals(View.GONE, root.findViewById(R.id.ivNew).getVisibility());

        RecyclerView prices = detail.findViewById(R.id.priceView);
        // There is one row per priced country, ranked cheapest first: two euro countries at 12.5
        // lead, then the United States at 20 dollars, and Japan at 4,499 yen comes last.
        assertEquals(4, prices.getAdapter().getItemCount());
        View first = AppDriver.row(prices, 0);
        assertEquals("1.", text(first, R.id.tvRank));
        assertEquals("Germany : ", text(first, R.id.tvCountryText));
        TextView regular = first.findViewById(R.id.tvRegularPrice);
        assertEquals("49.99", regular.getText().toString());
        // A discounted row strikes through its regular price.
        assertTrue((regular.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(" 12.5", text(first, R.id.tvDiscountPrice));
        assertEquals(" (EUR)", text(first, R.id.tvCurrency));
        assertEquals("74%", text(first, R.id.tvRate));
        // The sale's start and end dates; the end date's month and day carry no leading zero.
        assertEquals("2026-12-13 ~ 2027-1-21", text(first, R.id.tvDate));
        assertEquals("Japan : ", text(AppDriver.row(prices, 3), R.id.tvCountryText));

        RecyclerView languages = detail.findViewById(R.id.languageView);
        assertEquals(3, languages.getAdapter().getItemCount());
        // There is one row per region. The comma list from the feed is capitalised and joined with
        // ", ".
        View japan = AppDriver.row(languages, 2);
        assertEquals("Japan : ", text(japan, R.id.tvRegion));
        assertEquals("Japanese, English", text(japan, R.id.tvLanguage));

        // With this flag set, starting an activity that nothing resolves throws, so the trailer
        // tap ends in the youtube_inactive toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        detail.findViewById(R.id.btYoutube).performClick();
        assertEquals(detail.getString(R.string.youtube_inactive), ShadowToast.getTextOfLatestToast());

        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void gameWithoutTrailerCategoryOrScoreHidesThem() throws Exception {
        // Party Pack has no trailer and no score, so their views are hidden. Its release date and
        // label are hidden too.
        GameDetailActivity detail = detail(R.id.nav_onsale, R.id.onsaleView, "Party Pack");
        View root = detail.findViewById(android.R.id.content);

        assertEquals(View.GONE, root.findViewById(R.id.btYoutube).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tvMetaScore).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tvReleaseDateLabel).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tvReleaseDate).getVisibility());
    }

    @Test
    public void shareTextOfAnOnSaleGameListsItsNumberedPrices() throws Exception {
        String text = share(detail(R.id.nav_onsale, R.id.onsaleView, "Arcade Classics"));

        // The sections appear in a fixed order, each title followed by a blank-line break. Prices
        // are numbered in the same order as the price list, and a Source link closes the text.
        assertEquals("Title : \nArcade Classics\n"
                + "\nTrailer : \nhttps://youtu.be/trailer14\n"
                + "\nRelease date : \nEUROPE : 2026-02-08\n"
                + "\nMetascore : \n58\n"
                + "\nLanguages : \nAmericas : Swedish, English, French, Spanish\n"
                + "Europe : English, French, German, Italian, Spanish, Dutch\n"
                + "Japan : Japanese, English\n"
                + "\nPrice : \n"
                + "1. Germany : 12.5 (EUR), 74% off, 2027-1-21 ends\n"
                + "2. France : 12.5 (EUR), 74% off, 2027-1-21 ends\n"
                + "3. United States : 20 (USD), 59% off, 2027-1-19 ends\n"
                + "4. Japan : 4,499 (JPY), 10% off, 2027-1-23 ends\n"
                + "\nSource : \nhttps://play.google.com/store/apps/details?id=com.velrira.ns", text);
    }

    @Test
    public void shareTextOfAFreeGameSaysFree() throws Exception {
        String text = share(detail(R.id.nav_game, R.id.gameView, "Battle Blocks"));

        // For a free game the price section is the single word Free. It has no numbered prices, no
        // Source line, and no Trailer or Languages section.
        assertEquals("Title : \nBattle Blocks\n"
                + "\nRelease date : \nEUROPE : 2026-04-22\n"
                + "\nMetascore : \n67\n"
                + "\nPrice : Free\n", text);
    }
}
