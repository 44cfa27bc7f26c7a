package com.velrira.ns;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.velrira.ns.api.ApiClient;
import com.velrira.ns.database.DataManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import dealsapi.DealsServer;

/**
 * Starts the deals API replacement and drives the app through its splash screen, as a device
 * would: the download runs on its background thread while the main looper's clock moves on.
 */
public final class AppDriver {

    public static final Path DATA = Path.of("stubs/data");

    private AppDriver() {
    }

    /** Starts the server on a free port over a copy of data and points the app at it. */
    public static DealsServer startServer(Path data) throws IOException {
        Path copy = Files.createTempDirectory("deals");
        try (var files = Files.list(data)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, copy.resolve(file.getFileName()));
            }
        }
        return startServer(0, copy);
    }

    public static DealsServer startServer(int port, Path data) throws IOException {
        DealsServer server = new DealsServer(port, data);
        server.start();
        System.setProperty(ApiClient.API_URL_PROPERTY, "http://127.0.0.1:" + server.getPort());
        return server;
    }

    /**
     * Lets the splash screen finish and returns the intent it started, or null when it ended
     * with a toast instead.
     */
    public static Intent runSplash(Intent intent) throws InterruptedException {
        ShadowToast.reset();
        return waitForStart(Robolectric.buildActivity(SplashActivity.class, intent).setup().get());
    }

    private static Intent waitForStart(Activity activity) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            if (ShadowToast.getLatestToast() != null) {
                return null;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the splash screen did not finish");
    }

    /** Runs the splash screen and opens the main screen it starts. */
    public static MainActivity start(Intent splashIntent) throws InterruptedException {
        Intent next = runSplash(splashIntent);
        if (next == null) {
            throw new AssertionError("no main screen: " + ShadowToast.getTextOfLatestToast());
        }
        return open(next);
    }

    /** Opens the activity an intent names, as the system would, and lets it settle. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Builds the data from the server replacement's files, as a start would. */
    public static void loadData() throws IOException {
        DataManager.buildData(feed("locales"), feed("currencies"), feed("games"), feed("on-sales"),
                feed("prices"), feed("languages"), null);
        DataManager.initialized();
    }

    private static String feed(String name) throws IOException {
        return Files.readString(DATA.resolve(name + ".json"));
    }

    /** Opens the main screen on the data of loadData. */
    public static MainActivity main() throws IOException {
        loadData();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Opens the main screen and picks a drawer item. */
    public static MainActivity main(int item) throws IOException {
        MainActivity main = main();
        select(main, item);
        return main;
    }

    /** Picks a drawer item, as a tap on it does. */
    public static void select(MainActivity main, int item) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
        idle();
    }

    public static String title(MainActivity main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /** The toolbar's search view, opened. */
    public static SearchView searchView(Toolbar toolbar) {
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.app_bar_search).getActionView();
        searchView.setIconified(false);
        return searchView;
    }

    /** Taps the toolbar's filter button. */
    public static void tapFilter(MainActivity main) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.app_bar_tune, 0);
    }

    /** The fragment the main screen shows. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(FragmentActivity activity, int container) {
        return (T) activity.getSupportFragmentManager().findFragmentById(container);
    }

    /** The row at a position of a list, scrolled to. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row at a position as the adapter makes and binds it, laid out or not. */
    public static RecyclerView.ViewHolder bound(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Scrolls to the end of a list and lets the next page come. */
    public static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
    }

    /** Runs what the main looper has queued, frames included. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
