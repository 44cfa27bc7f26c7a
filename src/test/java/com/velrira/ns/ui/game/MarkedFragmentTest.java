/*
 * Robolectric tests of MainActivity opened on the marked-games menu, with DataManager's static
 * data shared between the steps of each test. The first test marks a game from the on-sale list,
 * relaunches the activity on the marked screen and then unmarks the game there. The second test
 * seeds favourites and settings before launching, then narrows the four marked games by search and
 * by the on-sale filter. Data must be loaded and seeded before marked() builds the activity,
 * because the screen's list is checked straight after launch.
 */
package com.velrira.ns.ui.game;

import static com.velrira.ns.AppDriver.row;
import static com.velrira.ns.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.velrira.ns.AppDriver;
import com.velrira.ns.MainActivity;
import com.velrira.ns.R;
import com.velrira.ns.database.DataManager;
import com.velrira.ns.model.Favorite;
import com.velrira.ns.model.Settings;
import com.velrira.ns.model.SwitchGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarkedFragmentTest {

    /**
     * Starts MainActivity with the "menu" extra set to the marked screen and takes it through
     * setup. It returns only after AppDriver.idle(), so callers check the list as it stands once
     * that step has run.
     */
    private static MainActivity marked() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("menu", R.id.nav_marked)).setup().get();
        AppDriver.idle();
        return main;
    }

    /**
     * Reads the names in adapter order, so the equality checks below test display order as well as
     * content.
     */
    private static List<String> names(MainActivity main) {
        List<String> names = new ArrayList<>();
        for (SwitchGame game : GameFragmentTest.items(main.findViewById(R.id.gameView))) names.add(game.getName());
        return names;
    }

    @Test
    public void markFromTheOnSaleListSurvivesARestartAndRemovingItDropsTheRow() throws Exception {
        MainActivity main = AppDriver.main();
        View row = row(main.findViewById(R.id.onsaleView), 0);
        row.findViewById(R.id.addFavorite).performClick();
        assertEquals("'Arcade Classics' " + main.getString(R.string.marked_added), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, row.findViewById(R.id.removeFavorite).getVisibility());
        // A non-empty "favorite" file in the app's files folder shows that the mark was written
        // out and not only kept in the view.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "favorite").length() > 0);

        // The second launch follows AppDriver.loadData(), so finding exactly one row means the
        // mark outlived the restart.
        AppDriver.loadData();
        MainActivity restarted = marked();
        assertEquals(List.of("Arcade Classics"), names(restarted));

        row(restarted.findViewById(R.id.gameView), 0).findViewById(R.id.removeFavorite).performClick();
        assertEquals("'Arcade Classics' " + main.getString(R.string.marked_removed), ShadowToast.getTextOfLatestToast());
        // Unmarking on this screen removes the row at once: the adapter is empty, the placeholder
        // shows and the favourite map is cleared.
        assertEquals(0, restarted.<RecyclerView>findViewById(R.id.gameView).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.markedPlaceHolder).getVisibility());
        assertTrue(DataManager.getFavorite().getFavoriteMap().isEmpty());
    }

    @Test
    public void searchFilterAndSortWorkOnTheMarkedGamesOnly() throws Exception {
        // The order matters: loadData() runs first, then buildFavorite and buildSettings replace
        // the favourites and settings, and only then does the activity launch. With these four
        // games, sort order 3 lists the names Z to A.
        AppDriver.loadData();
        Favorite favorite = new Favorite();
        for (int id : new int[]{1, 7, 16, 17}) favorite.add(id);
        DataManager.buildFavorite(favorite);
        Settings settings = new Settings();
        settings.setMarkedSortOrder(3);
        DataManager.buildSettings(settings);

        MainActivity main = marked();
        assertEquals(List.of("Tiny Village", "Star Harbor", "Castle Quest", "Battle Blocks"), names(main));

        // "ST" matches, regardless of case, the two names containing "st": Star Harbor and Castle
        // Quest. Battle Blocks and Tiny Village are dropped, and the Z-to-A order is kept.
        AppDriver.searchView(main.findViewById(R.id.toolbar)).setQuery("ST", false);
        assertEquals(List.of("Star Harbor", "Castle Quest"), names(main));
        main.onBackPressed();

        AppDriver.tapFilter(main);
        ((CheckBox) main.findViewById(R.id.cbOnSale)).setChecked(true);
        main.findViewById(R.id.btApply).performClick();
        assertEquals(List.of("Star Harbor", "Castle Quest"), names(main));
        assertEquals("2", text(main.findViewById(android.R.id.content), R.id.tvGameCount));

        // Removes Star Harbor, the first row, and applies the filter again. The list and the count
        // then drop to Castle Quest alone.
        row(main.findViewById(R.id.gameView), 0).findViewById(R.id.removeFavorite).performClick();
        main.findViewById(R.id.btApply).performClick();
        assertEquals(List.of("Castle Quest"), names(main));
        assertEquals("1", text(main.findViewById(android.R.id.content), R.id.tvGameCount));
    }
}
