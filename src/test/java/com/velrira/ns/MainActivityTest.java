/*
 * Checks the main screen's drawer navigation and back stack, and its return to the splash when its
 * data is gone. Each drawer item replaces the fragment in container and sets the toolbar title.
 * Settings opens a separate activity instead.
 */
package com.velrira.ns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import com.velrira.ns.database.DataManager;
import com.velrira.ns.ui.eshop.EshopFragment;
import com.velrira.ns.ui.game.GameFragment;
import com.velrira.ns.ui.game.MarkedFragment;
import com.velrira.ns.ui.game.OnSaleFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void drawerItemsShowTheirListsAndBackWalksThemBackThenCloses() throws Exception {
        MainActivity main = AppDriver.main();
        // With no item picked, the main screen starts on the on-sale list.
        assertTrue(AppDriver.shown(main, R.id.container) instanceof OnSaleFragment);

        AppDriver.select(main, R.id.nav_eshop);
        assertEquals("eShops", AppDriver.title(main));
        assertTrue(AppDriver.shown(main, R.id.container) instanceof EshopFragment);
        AppDriver.select(main, R.id.nav_game);
        assertEquals("All Games", AppDriver.title(main));
        assertTrue(AppDriver.shown(main, R.id.container) instanceof GameFragment);
        AppDriver.select(main, R.id.nav_marked);
        assertEquals("Marked Games", AppDriver.title(main));
        assertTrue(AppDriver.shown(main, R.id.container) instanceof MarkedFragment);
        AppDriver.select(main, R.id.nav_setting);
        // Settings is its own activity, so the main screen keeps the last list and its title.
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Marked Games", AppDriver.title(main));

        // Back walks the lists in reverse pick order, and settings is not part of that stack.
        String[] back = {"All Games", "eShops", "On Sale"};
        for (String expected : back) {
            main.onBackPressed();
            AppDriver.idle();
            assertEquals(expected, AppDriver.title(main));
        }
        // The reset makes sure the next check sees only the toast from this press.
        ShadowToast.reset();
        // At the first list, one back press only warns with a toast and a second press finishes.
        // This is how the app asks to press back twice to close.
        main.onBackPressed();
        assertEquals(main.getString(R.string.back_button_close_message), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void screenWhoseDataIsGoneRestartsAtTheSplash() throws Exception {
        AppDriver.loadData();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Clearing the flag after setup makes it look as if the loaded data was lost while the
        // screen stayed alive.
        DataManager.initialized = false;

        // The flag is checked again on resume, so a pause and resume is enough to send the screen
        // back to the splash.
        main.pause().resume();

        assertEquals(SplashActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
