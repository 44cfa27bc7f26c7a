/*
 * Lets the user edit stored settings: the marked-games notification switch, a sort order for each
 * of the four lists, and a display currency country. initSpinner fills the spinners from
 * DataManager and preselects the stored values. onConfirm writes the selections into a Settings
 * object, passes it to DataManager.buildSettings and finishes with an OK result carrying it. Back
 * finishes without a result, and resuming restarts the app through the splash screen when
 * DataManager is not initialized.
 */
package com.velrira.ns;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Switch;

import com.velrira.ns.database.DataManager;
import com.velrira.ns.inf.Restartable;
import com.velrira.ns.model.Locale;
import com.velrira.ns.model.Settings;
import com.velrira.ns.model.SortEshop;
import com.velrira.ns.model.SortGame;
import com.velrira.ns.model.SortOnSale;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.angmarch.views.NiceSpinner;

public class SettingsActivity extends Activity implements Restartable {

    /**
     * Currency spinner labels: position 0 is a fixed entry, followed by "country (currency)"
     * strings sorted alphabetically.
     */
    private List<String> locales;
    /**
     * Locales in the order DataManager returns them; initSpinner and onConfirm convert spinner
     * positions to indexes in this list.
     */
    private List<Locale> cacheLocales;

    private Settings settings;
    private Switch swNotificationMarkedGames;
    private NiceSpinner nsOnSaleSort;
    private NiceSpinner nsEshopSort;
    private NiceSpinner nsGameSort;
    private NiceSpinner nsMarkedSort;
    private NiceSpinner nsCurrency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings);

        // Initializing spinners
        initSpinner();
    }

    public void initSpinner() {
        cacheLocales = DataManager.getLocales();

        // initialize locales list
        List<String> countries = new ArrayList<>(cacheLocales.size());
        for (Locale locale : cacheLocales) {
            countries.add(locale.getCountry() + " (" + locale.getCurrency() + ")");
        }
        Collections.sort(countries);

        // Capacity is one more than the number of countries to fit the leading entry at position
        // 0.
        locales = new ArrayList<>(countries.size() + 1);
        locales.add("Each Country's Currency");
        locales.addAll(countries);

        swNotificationMarkedGames = findViewById(R.id.swNotificationMarkedGames);
        // Checked is the default when no stored settings exist.
        swNotificationMarkedGames.setChecked(true);
        nsOnSaleSort = findViewById(R.id.nsOnSaleSort);
        nsOnSaleSort.attachDataSource(SortOnSale.getDataSet());
        nsEshopSort = findViewById(R.id.nsEshopSort);
        nsEshopSort.attachDataSource(SortEshop.getDataSet());
        nsGameSort = findViewById(R.id.nsGameSort);
        nsGameSort.attachDataSource(SortGame.getDataSet());
        nsMarkedSort = findViewById(R.id.nsMarkedSort);
        // The marked list uses the same sort choices as the game list.
        nsMarkedSort.attachDataSource(SortGame.getDataSet());
        nsCurrency = findViewById(R.id.nsCurrency);
        nsCurrency.attachDataSource(locales);

        settings = DataManager.getSettings();
        if (settings != null) {
            swNotificationMarkedGames.setChecked(settings.isNotificationMarkedGames());
            // Stored sort orders are spinner positions, the same values onConfirm reads back.
            nsOnSaleSort.setSelectedIndex(settings.getOnSaleSortOrder());
            nsEshopSort.setSelectedIndex(settings.getEshopSortOrder());
            nsGameSort.setSelectedIndex(settings.getGameSortOrder());
            nsMarkedSort.setSelectedIndex(settings.getMarkedSortOrder());
            if (settings.getCurrencyCountry() != null) {
                // index counts the locales before the matching country; the +1 skips the
                // position-0 entry. A country no longer in the list selects position 0.
                int index = 0;
                for (Locale locale : cacheLocales) {
                    if (settings.getCurrencyCountry().equals(locale.getCountry())) {
                        break;
                    }
                    index++;
                }
                nsCurrency.setSelectedIndex(index < cacheLocales.size() ? index + 1 : 0);
            }
        }
    }

    public void onConfirm(View v) {
        // With no stored settings, a new object is created so confirming still saves.
        if (settings == null) {
            settings = new Settings();
        }
        settings.setNotificationMarkedGames(swNotificationMarkedGames.isChecked());
        settings.setOnSaleSortOrder(nsOnSaleSort.getSelectedIndex());
        settings.setEshopSortOrder(nsEshopSort.getSelectedIndex());
        settings.setGameSortOrder(nsGameSort.getSelectedIndex());
        settings.setMarkedSortOrder(nsMarkedSort.getSelectedIndex());
        // Position 0 stores a null country. Any other position p stores the country of
        // cacheLocales entry p − 1, reversing the +1 used in initSpinner.
        if (nsCurrency.getSelectedIndex() > 0) {
            settings.setCurrencyCountry(cacheLocales.get(nsCurrency.getSelectedIndex() - 1).getCountry());
        } else {
            settings.setCurrencyCountry(null);
        }
        DataManager.buildSettings(settings);

        // MainActivity's result callback checks only for RESULT_OK and re-sorts; it does not read
        // this extra.
        Intent intent = new Intent();
        intent.putExtra("settings", settings);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches outside the window return false, and all other touches return true.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Finishing without setResult gives the caller a result other than OK, so MainActivity
        // does not re-sort.
        finish();
    }

    @Override
    public void restart() {
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        finishAffinity();
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // As in MainActivity, an uninitialized DataManager restarts the app through the splash
        // screen.
        if (!DataManager.isInitialized()) {
            // when data manager is reset, reinitialize data
            restart();
        }
        super.onResume();

        // remove notification
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
