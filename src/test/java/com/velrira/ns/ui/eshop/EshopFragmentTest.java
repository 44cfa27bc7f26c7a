/*
 * Opens MainActivity on the eshop page and checks the country tiles, their sale counts and two
 * sort orders. It then follows a tile click into EshopDetailActivity, whose list, search and
 * filter are limited to that country. tiles reads adapter items as "display count" strings, and
 * OnSaleFragmentTest.items reads the detail list. The test ends by building another detail
 * activity for the same intent while an earlier one is stopped, checking that the new one counts
 * its own games.
 */
package com.velrira.ns.ui.eshop;

import static com.velrira.ns.AppDriver.row;
import static com.velrira.ns.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.velrira.ns.AppDriver;
import com.velrira.ns.EshopDetailActivity;
import com.velrira.ns.MainActivity;
import com.velrira.ns.R;
import com.velrira.ns.adapter.EshopRecylerViewAdapter;
import com.velrira.ns.database.DataManager;
import com.velrira.ns.model.Settings;
import com.velrira.ns.model.SwitchGameOnSale;
import com.velrira.ns.ui.game.OnSaleFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EshopFragmentTest {

    /**
     * Reads the adapter's items rather than bound rows, so every loaded tile counts, not only
     * those on screen.
     */
    private static List<String> tiles(RecyclerView list) {
        EshopRecylerViewAdapter adapter = (EshopRecylerViewAdapter) list.getAdapter();
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            tiles.add(adapter.getItem(i).getDisplay() + " " + adapter.getItem(i).getSaleCount());
        }
        return tiles;
    }

    @Test
    public void tilesShowEachCountrysSaleCountInTheStoredOrder() throws Exception {
        MainActivity main = AppDriver.main(R.id.nav_eshop);
        RecyclerView list = main.findViewById(R.id.eshopView);
        assertEquals(List.of("France 16", "Germany 16", "Japan 10", "United States 16"), tiles(list));
        View tile = row(list, 2);
        assertEquals("Japan", text(tile, R.id.tvDisplay));
        assertEquals("10 games on sale", text(tile, R.id.tvEshopDesc));
        assertNotNull(((ImageView) tile.findViewById(R.id.ivEshop)).getDrawable());

        Settings settings = new Settings();
        // After each settings change, the shown fragment is sorted again, and only the first tile
        // is checked: Japan leads under order 2, United States under order 1.
        settings.setEshopSortOrder(2);
        DataManager.buildSettings(settings);
        ((EshopFragment) AppDriver.shown(main, R.id.container)).sort();
        assertEquals("Japan 10", tiles(list).get(0));
        settings.setEshopSortOrder(1);
        DataManager.buildSettings(settings);
        ((EshopFragment) AppDriver.shown(main, R.id.container)).sort();
        assertEquals("United States 16", tiles(list).get(0));
    }

    @Test
    public void tileOpensThatEshopsOnSaleListWithItsOwnSearchAndFilter() throws Exception {
        MainActivity main = AppDriver.main(R.id.nav_eshop);
        // Row 2 is Japan in the default order checked above.
        row(main.findViewById(R.id.eshopView), 2).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(EshopDetailActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<EshopDetailActivity> controller = Robolectric.buildActivity(EshopDetailActivity.class, intent).setup();
        EshopDetailActivity detail = controller.get();
        // The idle pass lets the detail list fill before its count and rows are read.
        AppDriver.idle();
        assertEquals("eShop - Japan", detail.getTitle().toString());
        RecyclerView list = detail.findViewById(R.id.onsaleView);
        assertEquals("10", text(detail.findViewById(android.R.id.content), R.id.tvGameCount));
        for (SwitchGameOnSale game : OnSaleFragmentTest.items(list)) {
            // Every listed game must have at least one price row whose locale is JP.
            assertTrue(game.getName(), game.getPrices().stream().anyMatch(p -> "JP".equals(p.getLocaleInfo().getCountryCode())));
        }
        View row = row(list, 0);
        assertEquals("Arcade Classics", text(row, R.id.tvName));
        assertEquals("eShop : Japan", text(row, R.id.tvEshop));
        // Price and rate on the row come from the Japanese row, and the best badge stays hidden.
        assertEquals("Lowest price : 4,499 (JPY)", text(row, R.id.tvEshopPrice));
        assertEquals("Discount rate : 10%", text(row, R.id.tvEshopRate));
        assertEquals(View.GONE, row.findViewById(R.id.tvBest).getVisibility());

        Toolbar actionBar = detail.findViewById(androidx.appcompat.R.id.action_bar);
        // The query is set without submitting and filters the list at once, down to the one
        // matching game.
        AppDriver.searchView(actionBar).setQuery("castle", false);
        assertEquals(List.of("Castle Quest"), OnSaleFragmentTest.items(list).stream().map(SwitchGameOnSale::getName).toList());
        actionBar.getMenu().performIdentifierAction(R.id.app_bar_tune, 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.filterMenu).getVisibility());

        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        // The finished first detail is taken through pause, stop and destroy before the next
        // visits.
        controller.pause().stop().destroy();

        // A second visit while the first is still stopped in the back stack gets its own list.
        Robolectric.buildActivity(EshopDetailActivity.class, intent).setup().pause().stop();
        // A further instance for the same intent is opened while another is stopped, and it must
        // still show 10.
        EshopDetailActivity again = AppDriver.open(intent);
        assertEquals("10", text(again.findViewById(android.R.id.content), R.id.tvGameCount));
    }
}
