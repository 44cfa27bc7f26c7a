/*
 * Checks the settings screen: the defaults it shows, the values stored on confirm and the effect
 * on the main screen's lists. It also covers a stored country that is no longer listed and backing
 * out without saving. The main screen opens settings for a result and resorts its lists when it
 * gets RESULT_OK.
 */
package com.velrira.ns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;

import com.velrira.ns.database.DataManager;
import com.velrira.ns.model.Settings;
import com.velrira.ns.ui.game.OnSaleFragmentTest;

import org.angmarch.views.NiceSpinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Picking the drawer item starts the settings activity. The returned intent is the request
     * that receiveResult later answers.
     */
    private static Intent openSettings(MainActivity main) {
        AppDriver.select(main, R.id.nav_setting);
        return shadowOf(main).getNextStartedActivity();
    }

    private static NiceSpinner spinner(Activity settings, int id) {
        return settings.findViewById(id);
    }

    @Test
    public void showsTheDefaultsWhenNothingIsStored() throws Exception {
        MainActivity main = AppDriver.main();
        SettingsActivity settings = AppDriver.open(openSettings(main));

        // With nothing stored, notifications are on, the on-sale and eshop sorts select index 0,
        // the game and marked sorts select index 1, and the currency is each country's own.
        assertTrue(((Switch) settings.findViewById(R.id.swNotificationMarkedGames)).isChecked());
        assertEquals(0, spinner(settings, R.id.nsOnSaleSort).getSelectedIndex());
        assertEquals(settings.getString(R.string.sort_sale_title_asc), spinner(settings, R.id.nsOnSaleSort).getText().toString());
        assertEquals(0, spinner(settings, R.id.nsEshopSort).getSelectedIndex());
        assertEquals(1, spinner(settings, R.id.nsGameSort).getSelectedIndex());
        assertEquals(1, spinner(settings, R.id.nsMarkedSort).getSelectedIndex());
        assertEquals("Each Country's Currency", spinner(settings, R.id.nsCurrency).getText().toString());
    }

    @Test
    public void confirmStoresTheSettingsAndTheMainScreenResortsItsLists() throws Exception {
        MainActivity main = AppDriver.main();
        Intent request = openSettings(main);
        SettingsActivity settings = AppDriver.open(request);

        ((Switch) settings.findViewById(R.id.swNotificationMarkedGames)).setChecked(false);
        spinner(settings, R.id.nsOnSaleSort).setSelectedIndex(1);
        // Index 3 of the currency list is Japan in the stub data, as the stored country below
        // shows.
        spinner(settings, R.id.nsCurrency).setSelectedIndex(3);
        settings.findViewById(R.id.btConfirm).performClick();

        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // Confirm writes the settings file to the app's files folder and updates DataManager's
        // copy.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), DataManager.FILE_SETTINGS).length() > 0);
        Settings stored = DataManager.getSettings();
        assertEquals(false, stored.isNotificationMarkedGames());
        assertEquals(1, stored.getOnSaleSortOrder());
        assertEquals("Japan", stored.getCurrencyCountry());

        // This delivers the result the way the system would, since Robolectric does not route it
        // on its own. The main screen then applies on-sale sort 1, which puts Star Harbor first.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        AppDriver.idle();
        assertEquals("Star Harbor", OnSaleFragmentTest.items(main.findViewById(R.id.onsaleView)).get(0).getName());
    }

    @Test
    public void storedCountryNoLongerListedSelectsEachCountrysCurrency() throws Exception {
        MainActivity main = AppDriver.main();
        Settings stored = new Settings();
        // Atlantis is in no locale of the data, so the currency spinner falls back to its first
        // entry.
        stored.setCurrencyCountry("Atlantis");
        DataManager.buildSettings(stored);

        SettingsActivity settings = AppDriver.open(openSettings(main));
        assertEquals("Each Country's Currency", spinner(settings, R.id.nsCurrency).getText().toString());
    }

    @Test
    public void backStoresNothing() throws Exception {
        MainActivity main = AppDriver.main();
        SettingsActivity settings = AppDriver.open(openSettings(main));

        spinner(settings, R.id.nsOnSaleSort).setSelectedIndex(1);
        settings.onBackPressed();

        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
        // Nothing was written, so read finds no settings file.
        assertNull(DataManager.read(DataManager.FILE_SETTINGS));
        // The main screen keeps its default order, with Arcade Classics first.
        assertEquals("Arcade Classics", OnSaleFragmentTest.items(main.findViewById(R.id.onsaleView)).get(0).getName());
    }
}
