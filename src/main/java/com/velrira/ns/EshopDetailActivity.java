/*
 * Shows one eshop's sale list by hosting an OnSaleFragment in eshopDetailContainer. The fragment's
 * arguments carry the Eshop taken from the launching intent's "eshop" extra. In the options menu,
 * the search view passes each typed or submitted query, trimmed, to that fragment's search, and
 * the tune item toggles the fragment's filter menu. On each resume the screen cancels all
 * notifications, but first it restarts the app from SplashActivity if DataManager is not
 * initialized.
 */
package com.velrira.ns;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.velrira.ns.database.DataManager;
import com.velrira.ns.inf.Restartable;
import com.velrira.ns.inf.Searchable;
import com.velrira.ns.model.Eshop;
import com.velrira.ns.ui.game.OnSaleFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 특정 eshop 의 할인 목록을 표시하는 화면
 * 내부적으로는 OnSaleFragment 화면을 재사용함
 */
public class EshopDetailActivity extends AppCompatActivity implements Searchable, Restartable {
    /**
     * One fragment per eshop display name, held by this screen alone, so an earlier visit still in
     * the back stack keeps its own fragment. Eshops with equal getDisplay() share one fragment.
     */
    private Map<String, OnSaleFragment> fragmentMap = new HashMap<>();
    /**
     * Set in onCreateOptionsMenu and null until then, which is why showOptionMenu checks it.
     */
    private Menu menu;
    private SearchView searchView;
    /**
     * The fragment currently shown. The search listener and the tune item act on it, so it is set
     * in onCreate before any menu callback can run.
     */
    private OnSaleFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eshop_detail);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The launching intent must carry a Serializable Eshop under "eshop". Without it, eshop is
        // null and getDisplay throws.
        Eshop eshop = (Eshop)getIntent().getSerializableExtra("eshop");
        setTitle(getString(R.string.label_eshop)+" - "+eshop.getDisplay());

        if(fragmentMap.containsKey(eshop.getDisplay()) == false) {
            fragmentMap.put(eshop.getDisplay(), new OnSaleFragment());
        }

        fragment = fragmentMap.get(eshop.getDisplay());
        Bundle bundle = new Bundle();
        bundle.putSerializable("eshop", eshop);
        // Arguments are set on each creation, so the fragment gets the Eshop of the current launch.
        fragment.setArguments(bundle);

        // replace removes any fragment already in the container before adding this one. No
        // back-stack entry is added, so Back leaves the activity itself.
        getSupportFragmentManager().beginTransaction().replace(R.id.eshopDetailContainer, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.main, menu);
        // The menu is stored first so showOptionMenu does not return early. Both groups start out
        // visible.
        showOptionMenu(true, true);

        SearchView searchView = (SearchView) menu.findItem(R.id.app_bar_search).getActionView();
        searchView.setQueryHint(getString(R.string.query_hint));
        // The plate, text and close button are platform views looked up by resource name, and a
        // lookup can find nothing. For that reason every view is null-checked before it is styled.
        int searchPlateId = searchView.getContext().getResources().getIdentifier("search_plate", "id", "android");
        View plate = searchView.findViewById(searchPlateId);
        if (plate != null) {
            plate.setBackgroundColor(Color.WHITE);

            int searchTextId = plate.getContext().getResources().getIdentifier("search_src_text", "id", "android");
            TextView searchText = plate.findViewById(searchTextId);
            if (searchText != null) {
                searchText.setTextColor(Color.DKGRAY);
                searchText.setHintTextColor(Color.GRAY);
            }
            // 텍스트 지우는 버튼
            int searchCloseId = plate.getContext().getResources().getIdentifier("search_close_btn", "id", "android");
            ImageView searchClose = plate.findViewById(searchCloseId);
            if(searchClose != null) {
                searchClose.setColorFilter(Color.RED);
            }
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                fragment.search(query.trim());
                // Clearing focus after a submit hides the keyboard. The field is assigned further
                // down in this method, before any query can arrive.
                EshopDetailActivity.this.searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every edit re-runs the search, including clearing the text to an empty string,
                // so the results follow the typing.
                fragment.search(newText.trim());
                return true;
            }
        });
        this.searchView = searchView;

        menu.findItem(R.id.app_bar_tune).setOnMenuItemClickListener(item -> {
            fragment.toggleFilterMenu();
            return true;
        });

        // Returning true lets the inflated menu be displayed.
        return true;
    }

    /**
     * Shows or hides the search and tune menu groups. Calls made before the menu exists are
     * dropped, and onCreateOptionsMenu resets both groups to visible.
     */
    public void showOptionMenu(boolean searchMenu, boolean tuneMenu) {
        if(this.menu == null) {
            return;
        }
        this.menu.setGroupVisible(R.id.searchMenu, searchMenu);
        this.menu.setGroupVisible(R.id.tuneMenu, tuneMenu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied right after finishing so this screen leaves with the horizontal exit animation
        // while the screen beneath it enters without animation.
        overridePendingTransition(R.anim.anim_none, R.anim.anim_horizon_left_exit);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            this.onBackPressed();
        }
        // Reports every item as consumed, including items other than home.
        return true;
    }

    @Override
    public void clearSearchFocus() {
        // searchView is null until the menu is created, and in that case nothing happens.
        if(this.searchView != null) {
            this.searchView.clearFocus();
        }
    }

    @Override // 프로그램 재시작
    public void restart(){
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        // finishAffinity closes this activity and the ones below it in the task, so the relaunched
        // SplashActivity starts on its own.
        finishAffinity();
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // restart does not return early, so super.onResume and the notification cleanup still run
        // after it.
        if(DataManager.isInitialized() == false){
            this.restart();
        }
        super.onResume();

        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Removes every notification this app has posted once the screen is back in the
        // foreground.
        notificationManager.cancelAll();
    }
}
