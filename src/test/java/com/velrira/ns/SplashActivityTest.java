/*
 * Runs the splash start-up under Robolectric against a local DealsServer and checks what the
 * splash hands on. Before each test, Firebase is reset and a new server is started from
 * AppDriver.DATA; after each test, the server is stopped. The checks cover the MainActivity intent
 * and its menu extra, the feed files written to the app's files directory, the marks uploaded for
 * the device id, and the topic subscription Firebase queues. Other cases rewrite files in the
 * server's data directory or stop the server before the splash runs, and expect a null intent with
 * an error toast.
 */
package com.velrira.ns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.velrira.ns.database.DataManager;
import com.velrira.ns.model.Favorite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;

import dealsapi.DealsServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Started fresh for every test; one test stops it early, before the splash runs.
     */
    private DealsServer server;
    /**
     * The server's data directory; tests rewrite files in it to change what the next splash run
     * downloads.
     */
    private Path data;

    @Before
    public void startServer() throws Exception {
        // Firebase keeps its app and topic store across the tests of one JVM, where a device starts
        // each process anew
        FirebaseApp.clearInstancesForTest();
        // The messaging topics store sits in a private static weak reference, so it is cleared
        // through reflection and rebuilt for this test's application.
        Field topicsStore = Class.forName("com.google.firebase.messaging.TopicsStore").getDeclaredField("topicsStoreWeakReference");
        topicsStore.setAccessible(true);
        topicsStore.set(null, null);
        // Must come after clearInstancesForTest, because the default app can be initialized only
        // once while it is still registered.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        server = AppDriver.startServer(AppDriver.DATA);
        data = server.getData();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstStartDownloadsTheFeedsUploadsTheMarksAndOpensTheOnSaleList() throws Exception {
        // This device id is the key for the uploaded marks, which are read back below through
        // getFavorites("device-1").
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Favorite favorite = new Favorite();
        favorite.add(3);
        // Game 3 is marked locally before the first start, so the server should later hold exactly
        // "[3]".
        DataManager.buildFavorite(favorite);

        // A null argument starts the splash with no incoming intent; the result is the intent it
        // starts next, or null when it stops on an error.
        Intent next = AppDriver.runSplash(null);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(R.id.nav_onsale, next.getIntExtra("menu", 0));
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // Each cached feed must be written and non-empty after the first start.
        for (String file : new String[]{"locale", "currency", "price", "game", "onSale", "language"}) {
            assertTrue(file, new File(files, file).length() > 0);
        }
        // The stored update time follows the modification time of prices.json on the server,
        // within one second.
        assertEquals(Files.getLastModifiedTime(data.resolve("prices.json")).toMillis(), DataManager.getUpdateTime(), 1000);
        assertEquals("[3]", server.getFavorites("device-1"));

        // Firebase queues the subscription to the "onsale" topic until Google Play services answer
        String topics = RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.appid", 0)
                .getString("topic_operation_queue", "");
        // The queue is read from the shared preferences Firebase keeps; it falls back to "" when
        // absent, so the assertion message shows what was queued.
        assertTrue(topics, topics.contains("S!onsale"));
        MainActivity main = AppDriver.open(next);
        assertEquals("On Sale", AppDriver.title(main));
        assertEquals(7, ((RecyclerView) main.findViewById(R.id.onsaleView)).getAdapter().getItemCount());
    }

    @Test
    public void startWithNoNewerDataRebuildsFromTheCachedFeeds() throws Exception {
        AppDriver.runSplash(null);
        // The server's on-sales feed becomes empty and every file gets a modification time of 1000
        // ms; 16 sales can then only come from the feeds the first run cached.
        Files.writeString(data.resolve("on-sales.json"), "[]");
        try (var files = Files.list(data)) {
            // The stream is iterated through a cast to Iterable, so setLastModifiedTime can throw
            // its checked IOException out of the loop, which a forEach lambda could not.
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.setLastModifiedTime(file, FileTime.fromMillis(1000));
            }
        }

        assertNotNull(AppDriver.runSplash(null));
        assertEquals(16, DataManager.getSwitchGameOnSales().size());
    }

    @Test
    public void tooOldAppShowsTheVersionErrorAndOpensNothing() throws Exception {
        // As text, "1.10.0" ranks below "1.6.0", so rejecting both minimums checks that version
        // parts are compared as numbers.
        Files.writeString(data.resolve("minimum-version"), "1.6.0");

        assertNull(AppDriver.runSplash(null));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.version_error), ShadowToast.getTextOfLatestToast());
        Files.writeString(data.resolve("minimum-version"), "1.10.0");
        assertNull(AppDriver.runSplash(null));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.version_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverThatDoesNotAnswerShowsTheServerErrorAndOpensNothing() throws Exception {
        // With the server stopped, no request is answered, so the splash must show the server
        // error and start nothing.
        server.stop();

        assertNull(AppDriver.runSplash(null));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void markedMenuExtraOpensTheMarkedList() throws Exception {
        // This starts MainActivity directly with the marked menu extra, skipping the splash and
        // its server.
        Intent intent = new Intent().putExtra("menu", R.id.nav_marked);

        MainActivity main = AppDriver.start(intent);

        assertEquals("Marked Games", AppDriver.title(main));
        assertNotNull(main.findViewById(R.id.markedPlaceHolder));
    }
}
