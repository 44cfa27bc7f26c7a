/*
 * Hosts the app's four list screens in one container behind a navigation drawer, and sends toolbar
 * search, filter toggles and back presses to whichever screen is showing. Navigation goes through
 * displayView, which swaps the shown fragment and pushes the one it replaces onto a static stack.
 * The back button pops that stack before falling through to a press-twice-to-exit check. The
 * settings screen is opened for a result, and an OK result makes all four fragments re-sort. On
 * create and resume the activity checks Play for an immediate update, and it fetches review info
 * that later back presses use.
 */
package com.velrira.ns;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.velrira.ns.database.DataManager;
import com.velrira.ns.inf.Restartable;
import com.velrira.ns.inf.Searchable;
import com.velrira.ns.inf.Sortable;
import com.velrira.ns.ui.eshop.EshopFragment;
import com.velrira.ns.ui.game.GameFragment;
import com.velrira.ns.ui.game.MarkedFragment;
import com.velrira.ns.ui.game.OnSaleFragment;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

import java.util.Stack;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, Searchable, Restartable {

    /**
     * Used as the log tag for install-state messages.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Window in milliseconds in which a second back press closes the activity.
     */
    private static final long FINISH_INTERVAL_TIME = 3000;
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first
     * press's interval far above 3000, so that press only shows the toast.
     */
    private long backPressedTime = 0;

    private AppUpdateManager mAppUpdateManager;
    private InstallStateUpdatedListener installStateUpdatedListener;
    /**
     * Request code passed to both launches of the immediate update flow.
     */
    private final int MY_REQUEST_CODE = 100;

    private Toolbar toolbar;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private SearchView searchView;
    private Menu menu;

    private ReviewManager manager;
    private ReviewInfo reviewInfo;

    private ActivityResultLauncher<Intent> activityResultLauncher;

    /**
     * Fragments replaced by displayView, with the most recent on top; onBackPressed pops from it.
     * It is set to null when the user exits with a double back press.
     */
    public static Stack<Fragment> fragmentStack;
    /**
     * The fragment now in the container. Search, filter and back handling all choose their action
     * by its runtime type.
     */
    private static Fragment currentFragment;

    /**
     * Each screen's fragment is created once per activity and reused, so displayView and the stack
     * compare fragments by identity.
     */
    private Fragment onSale = new OnSaleFragment();
    private Fragment eshop = new EshopFragment();
    private Fragment game = new GameFragment();
    private Fragment marked = new MarkedFragment();

    /**
     * The first four drawer entries; onBackPressed uses them to restore the checked entry and
     * title for a popped fragment.
     */
    private MenuItem firstItem;
    private MenuItem secondItem;
    private MenuItem thirdItem;
    private MenuItem fourthItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initInAppUpdate();
        initReviews();

        // Initializing Toolbar and setting it as the actionbar
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);

        // Initializing NavigationView
        drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the drawer, and syncState sets the icon to
        // match the drawer's current open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // onBackPressed treats items 0 to 3 as the entries for the on-sale, eshop, game and marked
        // fragments, in that order.
        firstItem = navigationView.getMenu().getItem(0);
        secondItem = navigationView.getMenu().getItem(1);
        thirdItem = navigationView.getMenu().getItem(2);
        fourthItem = navigationView.getMenu().getItem(3);

        // The launcher is registered during onCreate, as AndroidX requires it to be registered
        // before the activity starts. Only RESULT_OK triggers the re-sort; leaving settings with
        // back returns no OK result, so the lists keep their order.
        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == RESULT_OK) {
                            ((Sortable)onSale).sort();
                            ((Sortable)eshop).sort();
                            ((Sortable)game).sort();
                            ((Sortable)marked).sort();
                        }
                    }
                }
        );

        // The launch intent may carry a "menu" extra. Only nav_marked opens the marked screen; a
        // missing extra defaults to nav_onsale.
        if(getIntent().getIntExtra("menu", R.id.nav_onsale) != R.id.nav_marked){
            // Initializing to OnSaleFragment
            displayView(firstItem);
            navigationView.setCheckedItem(firstItem.getItemId());
        }else{
            // Initializing to MarkedFragment
            displayView(fourthItem);
            navigationView.setCheckedItem(fourthItem.getItemId());
        }
        // The stack is created after the first displayView. Any fragment that call pushed onto a
        // previous static stack is dropped here, so navigation history starts empty.
        fragmentStack = new Stack<>();
    }

    /**
     * Requests review info from Play in the background and stores it for askForReview. On failure
     * it stores null, which makes askForReview do nothing.
     */
    private void initReviews() {
        manager = ReviewManagerFactory.create(this);

        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                reviewInfo = task.getResult();
            } else {
                reviewInfo = null;
            }
        });
    }

    /**
     * Launches the review flow only once review info has arrived.
     */
    private void askForReview() {
        if (reviewInfo != null) {
            Task<Void> flow = manager.launchReviewFlow(MainActivity.this, reviewInfo);
            flow.addOnCompleteListener(task -> {
                // nothing to do once the flow has finished
            });
        }
    }

    /**
     * Handles back in priority order: close an open drawer, then collapse an open search, then pop
     * the fragment stack, and finally use the double-press exit.
     */
    @Override
    public void onBackPressed() {
        // count back button behavior
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else if (searchView != null && !searchView.isIconified()) {
            searchView.clearFocus();
            searchView.onActionViewCollapsed();
            // Passes null to the showing fragment's search, the same call displayView makes when
            // it collapses search. EshopFragment is not a search target.
            if (currentFragment != null && currentFragment instanceof OnSaleFragment) {
                ((OnSaleFragment) currentFragment).search(null);
            } else if (currentFragment != null && currentFragment instanceof GameFragment) {
                ((GameFragment) currentFragment).search(null);
            } else if (currentFragment != null && currentFragment instanceof MarkedFragment) {
                ((MarkedFragment) currentFragment).search(null);
            }

        } else {
            // ask for review
            askForReview();
            // move to stacked fragment
            if (fragmentStack != null && !fragmentStack.isEmpty()) {
                // The popped fragment replaces the container without pushing anything, so repeated
                // back presses walk down the history. The type checks below restore the matching
                // drawer entry and title.
                currentFragment = fragmentStack.pop();
                getSupportFragmentManager().beginTransaction().replace(R.id.container, currentFragment).commit();

                if(currentFragment instanceof OnSaleFragment){
                    navigationView.setCheckedItem(firstItem.getItemId());
                    toolbar.setTitle(firstItem.getTitle());
                }else if(currentFragment instanceof EshopFragment){
                    navigationView.setCheckedItem(secondItem.getItemId());
                    toolbar.setTitle(secondItem.getTitle());
                }else if(currentFragment instanceof GameFragment){
                    navigationView.setCheckedItem(thirdItem.getItemId());
                    toolbar.setTitle(thirdItem.getTitle());
                }else if(currentFragment instanceof MarkedFragment){
                    navigationView.setCheckedItem(fourthItem.getItemId());
                    toolbar.setTitle(fourthItem.getTitle());
                }

            } else {
                // if no stacked fragment, close app on a second press within the interval
                long tempTime = System.currentTimeMillis();
                // Example: a first press at 10,000 ms stores 10,000 and shows the toast. A press
                // at 12,500 gives an interval of 2,500, which is within 3000, so the activity
                // exits. A press at 14,000 instead gives 4,000, which shows the toast again and
                // resets the stored time.
                long intervalTime = tempTime - backPressedTime;

                // A negative interval, which happens if the clock moves backwards, fails the lower
                // bound and only shows the toast.
                if (0 <= intervalTime && FINISH_INTERVAL_TIME >= intervalTime) {
                    // The static fields are cleared so the next MainActivity starts with no
                    // current fragment and no history.
                    fragmentStack = null;
                    currentFragment = null;
                    super.onBackPressed();
                } else {
                    backPressedTime = tempTime;
                    Toast.makeText(getApplicationContext(), R.string.back_button_close_message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.main, menu);

        // Fragments may call showOptionMenu before the menu exists, and that call returns early;
        // this call shows both groups once the menu is inflated.
        showOptionMenu(true, true);
        searchView = (SearchView) menu.findItem(R.id.app_bar_search).getActionView();
        searchView.setQueryHint(getString(R.string.query_hint));
        // Looks up the framework's search plate, text field and close button by resource name. Any
        // of them may not be found, so each lookup is null-checked before styling.
        int searchPlateId = searchView.getContext().getResources().getIdentifier("search_plate", "id", "android");
        View searchPlateView = searchView.findViewById(searchPlateId);
        if (searchPlateView != null) {
            searchPlateView.setBackgroundColor(Color.WHITE);
            int viewId = searchPlateView.getContext().getResources().getIdentifier("search_src_text", "id", "android");
            TextView textView = searchPlateView.findViewById(viewId);
            if (textView != null) {
                textView.setTextColor(Color.DKGRAY);
                textView.setHintTextColor(Color.GRAY);
            }
            viewId = searchPlateView.getContext().getResources().getIdentifier("search_close_btn", "id", "android");
            ImageView imageView = searchPlateView.findViewById(viewId);
            if (imageView != null) {
                imageView.setColorFilter(Color.RED);
            }
        }

        // Both callbacks forward the trimmed query to the showing fragment and return true to mark
        // the event handled. Submit also clears focus so the keyboard closes.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (currentFragment != null && currentFragment instanceof OnSaleFragment) {
                    ((OnSaleFragment) currentFragment).search(query.trim());
                } else if (currentFragment != null && currentFragment instanceof GameFragment) {
                    ((GameFragment) currentFragment).search(query.trim());
                } else if (currentFragment != null && currentFragment instanceof MarkedFragment) {
                    ((MarkedFragment) currentFragment).search(query.trim());
                }
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (currentFragment != null && currentFragment instanceof OnSaleFragment) {
                    ((OnSaleFragment) currentFragment).search(newText.trim());
                } else if (currentFragment != null && currentFragment instanceof GameFragment) {
                    ((GameFragment) currentFragment).search(newText.trim());
                } else if (currentFragment != null && currentFragment instanceof MarkedFragment) {
                    ((MarkedFragment) currentFragment).search(newText.trim());
                }
                return true;
            }
        });

        // The filter icon toggles the showing fragment's filter menu; nothing happens when the
        // eshop fragment is showing.
        menu.findItem(R.id.app_bar_tune).setOnMenuItemClickListener(item -> {
            if (currentFragment != null) {
                if (currentFragment instanceof GameFragment) {
                    ((GameFragment) currentFragment).toggleFilterMenu();
                } else if (currentFragment instanceof OnSaleFragment) {
                    ((OnSaleFragment) currentFragment).toggleFilterMenu();
                } else if (currentFragment instanceof MarkedFragment) {
                    ((MarkedFragment) currentFragment).toggleFilterMenu();
                }
            }

            return true;
        });
        return true;
    }

    /**
     * Sets the visibility of the search and filter groups, and does nothing until
     * onCreateOptionsMenu has stored the menu.
     */
    public void showOptionMenu(boolean visibleSearch, boolean visibleSetting) {
        if (menu == null) return;
        menu.setGroupVisible(R.id.searchMenu, visibleSearch);
        menu.setGroupVisible(R.id.tuneMenu, visibleSetting);
    }

    /**
     * Maps a drawer item to its fragment. The settings item opens SettingsActivity and leaves
     * selectedFragment null, so only search collapse and drawer close happen. An open search is
     * collapsed and its query cleared on the outgoing fragment before the switch.
     */
    public void displayView(MenuItem selectedItem) {
        clearSearchFocus();
        Fragment selectedFragment = null;
        switch (selectedItem.getItemId()) {
            case R.id.nav_onsale:
                selectedFragment = onSale;
                break;
            case R.id.nav_eshop:
                selectedFragment = eshop;
                break;
            case R.id.nav_game:
                selectedFragment = game;
                break;
            case R.id.nav_marked:
                selectedFragment = marked;
                break;
            case R.id.nav_setting:
                openSettingsActivity();
                break;
        }

        if(searchView != null && !searchView.isIconified()){
            searchView.onActionViewCollapsed();
            if (currentFragment != null && currentFragment instanceof OnSaleFragment) {
                ((OnSaleFragment) currentFragment).search(null);
            } else if (currentFragment != null && currentFragment instanceof GameFragment) {
                ((GameFragment) currentFragment).search(null);
            } else if (currentFragment != null && currentFragment instanceof MarkedFragment) {
                ((MarkedFragment) currentFragment).search(null);
            }
        }

        if(selectedFragment != null) {
            // The identity check keeps a reselected screen from stacking on itself. Alternating
            // screens still pushes each one, so going A, B, A, B leaves A, B, A on the stack.
            if(currentFragment != null && currentFragment != selectedFragment){
                fragmentStack.push(currentFragment);
            }
            currentFragment = selectedFragment;
            getSupportFragmentManager().beginTransaction().replace(R.id.container, currentFragment).commit();
            // The toolbar title is taken from the selected drawer item.
            toolbar.setTitle(selectedItem.getTitle());
        }
        // The drawer closes for every item, including settings.
        drawer.closeDrawer(Gravity.START);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem selectedItem) {
        // Handle navigation view item clicks here.
        displayView(selectedItem);
        return true;
    }

    @Override
    public void clearSearchFocus() {
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    /**
     * Opens settings through the launcher so that the result callback registered in onCreate
     * receives its result.
     */
    public void openSettingsActivity() {
        clearSearchFocus();

        Intent intent = new Intent(this, SettingsActivity.class);

        activityResultLauncher.launch(intent);
    }

    /**
     * Asks Play for update info. If an update is available and an immediate update is allowed, it
     * starts the immediate flow, and logs the error if the flow's intent cannot be sent. It then
     * registers a listener for install progress.
     */
    public void initInAppUpdate() {
        mAppUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());

        // Checks for an available update.
        Task<AppUpdateInfo> appUpdateInfoTask = mAppUpdateManager.getAppUpdateInfo();

        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo result) {
                if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    if (result.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        try {
                            mAppUpdateManager.startUpdateFlowForResult(result, AppUpdateType.IMMEDIATE, MainActivity.this, MY_REQUEST_CODE);
                        } catch (IntentSender.SendIntentException e) {
                            Log.e("AppUpdater", "AppUpdateManager Error", e);
                            e.printStackTrace();
                        }
                    }

                }
            }
        });

        //Create a listener to track request state updates. It is unregistered at install or at
        // onDestroy, whichever comes first.
        installStateUpdatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                // DOWNLOADED calls completeUpdate to install the update, and INSTALLED makes the
                // listener unregister itself. Every other status is only logged.
                if (state.installStatus() == InstallStatus.DOWNLOADED) {
                    if (mAppUpdateManager != null) {
                        mAppUpdateManager.completeUpdate();
                    }
                } else if (state.installStatus() == InstallStatus.INSTALLED) {
                    if (mAppUpdateManager != null) {
                        // When status updates are no longer needed, unregister the listener.
                        mAppUpdateManager.unregisterListener(this);
                    }
                } else {
                    Log.i(TAG, "InstallStateUpdatedListener: state: " + state.installStatus());
                }
            }
        };

        // Before starting an update, register a listener for updates.
        mAppUpdateManager.registerListener(installStateUpdatedListener);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener that initInAppUpdate registered, before the activity is torn
        // down.
        mAppUpdateManager.unregisterListener(installStateUpdatedListener);
        super.onDestroy();
    }

    @Override
    public void restart() {
        // Clears every activity in this task with finishAffinity, then restarts the app at
        // SplashActivity.
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        finishAffinity();
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // If DataManager has not been initialized, the app restarts through the splash screen. The
        // rest of onResume still runs afterwards.
        if (!DataManager.isInitialized()) {
            // when data manager is reset, reinitialize data
            restart();
        }
        super.onResume();

        // remove notification
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes all of this app's posted notifications whenever the screen resumes.
        notificationManager.cancelAll();

        // in-app Update
        mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(
                new OnSuccessListener<AppUpdateInfo>() {
                    @Override
                    public void onSuccess(AppUpdateInfo appUpdateInfo) {
                        // Returns the user to an immediate update that is already in progress, for
                        // example after they left its screen.
                        if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {

                            try {
                                mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, MainActivity.this, MY_REQUEST_CODE);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
