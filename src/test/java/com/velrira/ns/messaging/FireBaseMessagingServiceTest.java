/*
 * Delivers hand-built RemoteMessage bundles to FireBaseMessagingService and checks how it reacts
 * when a marked game goes on sale. Before each test, game 7 is marked and the toast shadow is
 * reset. appRunsWith sets the importance of the app's own process: a foreground process expects a
 * toast, a cached one a notification. The background case also follows the notification's intent
 * through the splash, against a local server, to the marked list.
 */
package com.velrira.ns.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.velrira.ns.AppDriver;
import com.velrira.ns.R;
import com.velrira.ns.SplashActivity;
import com.velrira.ns.database.DataManager;
import com.velrira.ns.model.Favorite;
import com.velrira.ns.model.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import dealsapi.DealsServer;

@RunWith(RobolectricTestRunner.class)
public class FireBaseMessagingServiceTest {

    /**
     * Built through Robolectric, so onMessageReceived can be called directly without a real
     * Firebase connection.
     */
    private FireBaseMessagingService service;
    private NotificationManager notifications;

    @Before
    public void markAGame() {
        Favorite favorite = new Favorite();
        favorite.add(7);
        DataManager.buildFavorite(favorite);
        service = Robolectric.setupService(FireBaseMessagingService.class);
        notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowToast.reset();
    }

    /**
     * "from" names the topic and "startIds" is a JSON list of game ids. A null startIds leaves the
     * key out entirely, and the idle pass runs any posted toast or notification work.
     */
    private void receive(String from, String startIds) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        if (startIds != null) bundle.putString("startIds", startIds);
        service.onMessageReceived(new RemoteMessage(bundle));
        AppDriver.idle();
    }

    /**
     * Puts one process with the app's own uid into the shadow ActivityManager, so the
     * running-process list reports the app only at this importance.
     */
    private static void appRunsWith(int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.uid = RuntimeEnvironment.getApplication().getApplicationInfo().uid;
        process.importance = importance;
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setProcesses(List.of(process));
    }

    @Test
    public void markedGameOnSaleShowsAToastInTheForeground() {
        appRunsWith(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);

        // The list holds 7, the marked id, along with the unmarked 3, so the running-app toast
        // appears and nothing is posted.
        receive("/topics/onsale", "[3,7]");

        assertEquals(service.getString(R.string.notifications_marked_contents_running), ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void markedGameOnSaleInTheBackgroundPostsANotificationThatOpensTheMarkedList() throws Exception {
        appRunsWith(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);

        receive("/topics/onsale", "[7]");

        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("onsale", notification.getChannelId());
        assertEquals(service.getString(R.string.notifications_marked_title), shadowOf(notification).getContentTitle().toString());
        assertEquals(service.getString(R.string.notifications_marked_contents), shadowOf(notification).getContentText().toString());
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        // The notification's PendingIntent leads to SplashActivity, not straight to MainActivity.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());

        // The splash needs a server to finish start-up; its menu extra nav_marked shows the
        // notification's choice is carried through.
        DealsServer server = AppDriver.startServer(AppDriver.DATA);
        try {
            assertEquals(R.id.nav_marked, AppDriver.runSplash(open).getIntExtra("menu", 0));
        } finally {
            server.stop();
        }
    }

    @Test
    public void nothingIsShownWithoutAMarkedGameOnSaleFromTheTopicWithNotificationsOn() {
        appRunsWith(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);

        // Four silent cases in order: no marked id in [3,5], a topic other than onsale, no
        // startIds, and marked-game notifications turned off in settings even with a matching
        // message.
        receive("/topics/onsale", "[3,5]");
        receive("/topics/news", "[7]");
        receive("/topics/onsale", null);
        Settings settings = new Settings();
        settings.setNotificationMarkedGames(false);
        DataManager.buildSettings(settings);
        receive("/topics/onsale", "[7]");

        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertNull(ShadowToast.getLatestToast());
    }
}
