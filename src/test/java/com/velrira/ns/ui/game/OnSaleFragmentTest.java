/*
 * Robolectric tests of the on-sale list on MainActivity's start screen: paging with ad slots, the
 * row texts, search by name, the filter menu and stored sort orders. items() reads the adapter
 * back position by position, so every check sees what is displayed, ad slots included. The price
 * test works out its expected count with cheaperThan() from DataManager's full on-sale list, not
 * from the page on screen. The sort test must store Settings through DataManager.buildSettings
 * before each fragment.sort() call, so that the order it set is the one applied.
 */
package com.velrira.ns.ui.game;

import static com.velrira.ns.AppDriver.row;
import static com.velrira.ns.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.slider.RangeSlider;
import com.velrira.ns.AppDriver;
import com.velrira.ns.MainActivity;
import com.velrira.ns.R;
import com.velrira.ns.adapter.OnSaleRecylerViewAdapter;
import com.velrira.ns.database.DataManager;
import com.velrira.ns.holder.AdViewHolder;
import com.velrira.ns.model.Settings;
import com.velrira.ns.model.SwitchGameOnSale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnSaleFragmentTest {

    /**
     * Returns adapter entries in display order, including ad slots, which come back as entries
     * whose name is null.
     */
    public static List<SwitchGameOnSale> items(RecyclerView list) {
        OnSaleRecylerViewAdapter adapter = (OnSaleRecylerViewAdapter) list.getAdapter();
        List<SwitchGameOnSale> items = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) items.add(adapter.getItem(i));
        return items;
    }

    @Test
    public void listShowsSevenAPageWithTheBestEshopAndAppendsPagesWithAdSlots() throws Exception {
        MainActivity main = AppDriver.main();
        RecyclerView list = main.findViewById(R.id.onsaleView);
        // The counter shows all 16 games while the adapter holds only the first page of 7.
        assertEquals("16", text(main.findViewById(android.R.id.content), R.id.tvGameCount));
        assertEquals(7, list.getAdapter().getItemCount());

        View first = row(list, 0);
        assertEquals("Arcade Classics", text(first, R.id.tvName));
        assertEquals("Discount stores : 4", text(first, R.id.tvStores));
        assertEquals("Best eShop : Germany", text(first, R.id.tvBest));
        assertEquals("Lowest price : 12.5 (EUR)", text(first, R.id.tvPrice));
        assertEquals("Discount rate : 74%", text(first, R.id.tvRate));
        assertEquals("Begins : 2026-12-13", text(first, R.id.tvStartDate));
        assertEquals("Ends : 2027-1-21", text(first, R.id.tvEndDate));
        assertEquals(View.VISIBLE, first.findViewById(R.id.btYoutube).getVisibility());
        // The first row shows the YouTube button and hides the eShop text completely, since GONE
        // takes no space.
        assertEquals(View.GONE, first.findViewById(R.id.tvEshop).getVisibility());

        // One scroll to the end adds a page: 7 games plus 7 more plus one ad slot gives 15, and
        // the slot is at index 14.
        AppDriver.scrollToEnd(list);
        assertEquals(15, list.getAdapter().getItemCount());
        // The slot has no name and binds as an AdViewHolder whose view has no children.
        assertNull(items(list).get(14).getName());
        RecyclerView.ViewHolder slot = AppDriver.bound(list, 14);
        assertTrue(slot instanceof AdViewHolder);
        assertEquals(0, ((ViewGroup) slot.itemView).getChildCount());
        AppDriver.scrollToEnd(list);
        AppDriver.scrollToEnd(list);
        // Two more scrolls take the adapter to 17 entries, and every position returns an item
        // rather than null.
        assertEquals(17, list.getAdapter().getItemCount());
        assertFalse(items(list).contains(null));
    }

    @Test
    public void searchNarrowsTheListByNameIgnoringCaseAndCollapsingRestoresIt() throws Exception {
        MainActivity main = AppDriver.main();
        RecyclerView list = main.findViewById(R.id.onsaleView);
        SearchView search = AppDriver.searchView(main.findViewById(R.id.toolbar));

        // The query "GHOST" matches "Ghost Manor" although the case differs, so the search ignores
        // case.
        search.setQuery("GHOST", false);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Ghost Manor", items(list).get(0).getName());
        search.setQuery("no such game", false);
        assertEquals(View.VISIBLE, main.findViewById(R.id.gamePlaceHolder).getVisibility());

        // Back collapses the search view, which restores the first page of 7 and hides the
        // placeholder that the unmatched query showed.
        main.onBackPressed();
        assertTrue(search.isIconified());
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.gamePlaceHolder).getVisibility());
    }

    @Test
    public void filterMenuAppliesPriceRateAndLanguagesThenResetsAndCloses() throws Exception {
        MainActivity main = AppDriver.main();
        View filterMenu = main.findViewById(R.id.filterMenu);
        RangeSlider price = main.findViewById(R.id.rsPrice);
        RangeSlider rate = main.findViewById(R.id.rsRate);
        CheckBox korean = main.findViewById(R.id.cbKorean);
        View root = main.findViewById(android.R.id.content);

        AppDriver.tapFilter(main);
        assertEquals(View.VISIBLE, filterMenu.getVisibility());

        price.setValues(0f, 15f);
        main.findViewById(R.id.btApply).performClick();
        // Apply hides the menu as INVISIBLE, not GONE, and Close at the end of the test does the
        // same.
        assertEquals(View.INVISIBLE, filterMenu.getVisibility());
        List<SwitchGameOnSale> shown = items(main.findViewById(R.id.onsaleView));
        for (SwitchGameOnSale game : shown) assertTrue(game.getName(), game.getPrice() <= 15);
        // The count is compared with cheaperThan(15), which uses the same inclusive bound, so the
        // expected number follows the data.
        assertEquals(Integer.toString(cheaperThan(15)), text(root, R.id.tvGameCount));

        price.setValues(0f, 200f);
        rate.setValues(60f, 100f);
        korean.setChecked(true);
        // The filters combine: a price of 0 to 200, a rate of 60 to 100 and Korean together leave
        // only Castle Quest.
        main.findViewById(R.id.btApply).performClick();
        assertEquals("1", text(root, R.id.tvGameCount));
        assertEquals("Castle Quest", items(main.findViewById(R.id.onsaleView)).get(0).getName());

        main.findViewById(R.id.btDefault).performClick();
        assertEquals(List.of(0f, 200f), price.getValues());
        assertEquals(List.of(0f, 100f), rate.getValues());
        assertFalse(korean.isChecked());
        AppDriver.tapFilter(main);
        main.findViewById(R.id.btClose).performClick();
        assertEquals(View.INVISIBLE, filterMenu.getVisibility());
    }

    /**
     * Counts every on-sale game whose price is at most the bound, using the full list in
     * DataManager.
     */
    private static int cheaperThan(double usd) {
        int count = 0;
        for (SwitchGameOnSale game : DataManager.getSwitchGameOnSales()) if (game.getPrice() <= usd) count++;
        return count;
    }

    @Test
    public void storedSortOrdersOrderTheList() throws Exception {
        MainActivity main = AppDriver.main();
        OnSaleFragment fragment = AppDriver.shown(main, R.id.container);
        RecyclerView list = main.findViewById(R.id.onsaleView);
        // A single Settings object is reused: each step sets an order, stores it and only then
        // calls sort().
        Settings settings = new Settings();

        settings.setOnSaleSortOrder(1);
        DataManager.buildSettings(settings);
        fragment.sort();
        assertEquals("Star Harbor", items(list).get(0).getName());
        assertEquals("Snow Trail", items(list).get(1).getName());

        // Order 4 is checked as prices that never fall and order 7 as rates that never rise, over
        // every listed entry.
        settings.setOnSaleSortOrder(4);
        DataManager.buildSettings(settings);
        fragment.sort();
        List<SwitchGameOnSale> games = items(list);
        for (int i = 1; i < games.size(); i++) assertTrue(games.get(i - 1).getPrice() <= games.get(i).getPrice());

        settings.setOnSaleSortOrder(7);
        DataManager.buildSettings(settings);
        fragment.sort();
        games = items(list);
        for (int i = 1; i < games.size(); i++) assertTrue(games.get(i - 1).getRate() >= games.get(i).getRate());

        settings.setOnSaleSortOrder(12);
        DataManager.buildSettings(settings);
        fragment.sort();
        assertEquals(List.of("Island Builder", "Star Harbor", "Puzzle Tower"),
                List.of(items(list).get(0).getName(), items(list).get(1).getName(), items(list).get(2).getName()));
    }
}
