/*
 * Opens MainActivity on the game list and checks several behaviours. Rows show price state, price
 * and meta score colour; the add button marks a game; the price-state filter narrows the list and
 * its count; stored sort orders reorder it. search types a name into the toolbar's SearchView and
 * returns the first row, so each check looks at one game. items and background read adapter items
 * and row background colours.
 */
package com.velrira.ns.ui.game;

import static com.velrira.ns.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrira.ns.AppDriver;
import com.velrira.ns.MainActivity;
import com.velrira.ns.R;
import com.velrira.ns.adapter.GameRecylerViewAdapter;
import com.velrira.ns.database.DataManager;
import com.velrira.ns.model.Settings;
import com.velrira.ns.model.SwitchGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameFragmentTest {

    /**
     * Reads the adapter's items rather than bound rows, so it returns whatever the adapter holds
     * at the time, on screen or not.
     */
    static List<SwitchGame> items(RecyclerView list) {
        GameRecylerViewAdapter adapter = (GameRecylerViewAdapter) list.getAdapter();
        List<SwitchGame> items = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) items.add(adapter.getItem(i));
        return items;
    }

    /** The first row the list shows for a search. */
    public static View search(MainActivity main, String name) {
        SearchView search = AppDriver.searchView(main.findViewById(R.id.toolbar));
        search.setQuery(name, false);
        // The query is set without submitting, and row 0 of the filtered list is taken as the
        // match.
        return AppDriver.row(main.findViewById(R.id.gameView), 0);
    }

    private static int background(View row, int id) {
        // Casts to ColorDrawable, so the view's background must be a plain colour.
        return ((ColorDrawable) row.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void everyGameShowsItsPriceStateAndMetaScoreColour() throws Exception {
        MainActivity main = AppDriver.main(R.id.nav_game);
        // The count shows all 20 games, while the adapter holds only 7 rows at first.
        assertEquals("20", text(main.findViewById(android.R.id.content), R.id.tvGameCount));
        assertEquals(7, main.<RecyclerView>findViewById(R.id.gameView).getAdapter().getItemCount());

        View onSale = search(main, "star harbor");
        assertEquals("Now on sale", text(onSale, R.id.tvSale));
        assertEquals("1,399 (JPY)", text(onSale, R.id.tvPrice));
        // Each meta score maps to a background colour; two more colours are checked below, and a
        // game without a score shows neither score nor icon.
        assertEquals(0xFF44E805, background(onSale, R.id.tvMetaScore));
        assertEquals(View.GONE, onSale.findViewById(R.id.ivNew).getVisibility());

        // The three price states are Free, regular (label hidden, price shown) and Not available.
        assertEquals("Free", text(search(main, "Battle Blocks"), R.id.tvSale));
        View regular = search(main, "Tiny Village");
        assertEquals(View.GONE, regular.findViewById(R.id.tvSale).getVisibility());
        assertEquals("2,999 (JPY)", text(regular, R.id.tvPrice));
        assertEquals("Not available", text(search(main, "Moon Garden"), R.id.tvSale));
        assertEquals("Not available", text(search(main, "Retro Golf"), R.id.tvSale));

        assertEquals(0xFFFFC107, background(search(main, "Neon Racer"), R.id.tvMetaScore));
        assertEquals(0xFFFF0000, background(search(main, "Castle Quest"), R.id.tvMetaScore));
        View tbd = search(main, "Sky Farmers");
        // A game with no score hides both the score view and its icon.
        assertEquals(View.GONE, tbd.findViewById(R.id.tvMetaScore).getVisibility());
        assertEquals(View.GONE, tbd.findViewById(R.id.ivMetaIcon).getVisibility());
    }

    @Test
    public void addButtonMarksTheGame() throws Exception {
        MainActivity main = AppDriver.main(R.id.nav_game);
        View row = search(main, "Tiny Village");

        row.findViewById(R.id.addFavorite).performClick();

        // The toast joins the quoted game name with the marked_added text.
        assertEquals("'Tiny Village' " + main.getString(R.string.marked_added), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, row.findViewById(R.id.removeFavorite).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.addFavorite).getVisibility());
        // The click must also store id 17, Tiny Village, in the local marks, not just switch the
        // buttons.
        assertTrue(DataManager.getFavorite().isFavorite(17));
    }

    @Test
    public void filterByPriceStateKeepsThoseGamesAndTheCountFollows() throws Exception {
        MainActivity main = AppDriver.main(R.id.nav_game);
        // tapFilter opens the filter menu; checking two states and pressing Apply keeps only those
        // games.
        AppDriver.tapFilter(main);

        ((CheckBox) main.findViewById(R.id.cbNotAvailable)).setChecked(true);
        ((CheckBox) main.findViewById(R.id.cbFree)).setChecked(true);
        main.findViewById(R.id.btApply).performClick();

        assertEquals("3", text(main.findViewById(android.R.id.content), R.id.tvGameCount));
        List<String> names = new ArrayList<>();
        for (SwitchGame game : items(main.findViewById(R.id.gameView))) names.add(game.getName());
        // The names are sorted before comparing, so only the set of kept games is checked, not the
        // list's order.
        assertEquals(List.of("Battle Blocks", "Moon Garden", "Retro Golf"), names.stream().sorted().toList());
    }

    @Test
    public void storedSortOrdersOrderTheList() throws Exception {
        MainActivity main = AppDriver.main(R.id.nav_game);
        GameFragment fragment = AppDriver.shown(main, R.id.container);
        RecyclerView list = main.findViewById(R.id.gameView);
        Settings settings = new Settings();

        List<SwitchGame> games = items(list);
        // The default order has popularity values that never decrease down the list.
        for (int i = 1; i < games.size(); i++) assertTrue(games.get(i - 1).getPopularity() <= games.get(i).getPopularity());

        settings.setGameSortOrder(2);
        DataManager.buildSettings(settings);
        fragment.sort();
        // Order 2 is checked only by its first game.
        assertEquals("Arcade Classics", items(list).get(0).getName());

        settings.setGameSortOrder(6);
        DataManager.buildSettings(settings);
        fragment.sort();
        games = items(list);
        // Under order 6, release dates never increase down the list, compared as text.
        for (int i = 1; i < games.size(); i++) assertTrue(games.get(i - 1).getReleaseDate().compareTo(games.get(i).getReleaseDate()) >= 0);

        settings.setGameSortOrder(7);
        DataManager.buildSettings(settings);
        fragment.sort();
        games = items(list);
        assertEquals("Battle Blocks", games.get(0).getName());
        // Under order 7, Battle Blocks comes first; the loop starts at index 2, so only the games
        // after it are checked for prices that never decrease.
        for (int i = 2; i < games.size(); i++) assertTrue(games.get(i - 1).getPrice() <= games.get(i).getPrice());
    }
}
