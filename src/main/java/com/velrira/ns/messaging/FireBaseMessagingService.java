/*
 * Handles incoming FCM data messages and alerts the user when an on-sale message names a game they
 * have marked. onMessageReceived checks the sender, reads Settings and Favorite from DataManager,
 * parses the startIds payload with Gson and looks for the first id that is a favorite.
 * createOnSaleNotification then picks the alert form. When isAppForground finds the app in front,
 * it shows a toast. Otherwise it posts a system notification that opens SplashActivity.
 */
package com.velrira.ns.messaging;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.velrira.ns.R;
import com.velrira.ns.SplashActivity;
import com.velrira.ns.database.DataManager;
import com.velrira.ns.model.Favorite;
import com.velrira.ns.model.Settings;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Iterator;
import java.util.List;

/**
 * FireBase Messaging Service
 * FCM
 */
public class FireBaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM";

    /**
     * This value is used twice, as the substring matched against the message sender and as the
     * notification channel id.
     */
    public static final String ON_SALE_CHANNEL_ID = "onsale";
    private static final String ON_SALE_CHANNEL_NAME = "ON SALE";
    /**
     * The notification id is fixed, so each new on-sale notification replaces the previous one
     * instead of stacking.
     */
    private static final int ON_SALE_ID = 1;

    /**
     * 새 토큰 수신
     * 별다른 코드는 없다.
     * @param s token
     */
    @Override
    public void onNewToken(@NonNull String s) {
        // The token is only passed to the superclass and is not stored or sent anywhere here.
        super.onNewToken(s);
    }

    /**
     * start ids 를 받아서 해당 id와 매치되는 항목이 있다면 푸시 알림 생성
     * @param remoteMessage From FCM
     */
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // Messages with no data payload are ignored, since the start ids travel in the data map.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // This is a substring test, so any sender string containing "onsale" takes this path.
            if(remoteMessage.getFrom().indexOf(ON_SALE_CHANNEL_ID) > -1) {
                Gson gson = new Gson();

                Settings settings = DataManager.getSettings();
                Favorite favorite = DataManager.getFavorite();

                // Parsing is skipped when the user turned marked-game alerts off or has no marked
                // games.
                if(settings.isNotificationMarkedGames() && favorite.getFavoriteMap() != null && favorite.getFavoriteMap().size() != 0) {
                    //전송받은 start ids
                    List<Integer> startIds = gson.fromJson(remoteMessage.getData().get(DATA_KEY_START_IDS), new TypeToken<List<Integer>>() { }.getType());

                    // Gson returns null when the startIds key is absent; malformed JSON throws
                    // instead and is not caught here.
                    if(startIds == null)
                        return;

                    // The loop stops at the first match, so one message raises at most one alert.
                    // For example, ids [12, 40, 7] with favorites {40} alert once, at 40, and 7 is
                    // never checked. A null element would fail when unboxed to int.
                    for(int startId : startIds) {
                        if(favorite.isFavorite(startId)) {
                            createOnSaleNotification();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 앱이 실행중이라면 토스트 메세지
     * 백그라운드 실행중이라면 푸시 알림으로 사용자에게 알림
     */
    private void createOnSaleNotification() {
        if(isAppForground()) {
            Log.d(TAG, "실행중");
            // FCM calls onMessageReceived on a background thread, so the Toast is posted to the
            // main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), getString(R.string.notifications_marked_contents_running), Toast.LENGTH_LONG).show();
                }
            });
            // Returning here means a foreground app gets only the toast and no system
            // notification.
            return;
        }

        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        // R.id.nav_marked is passed to SplashActivity under the "menu" extra.
        intent.putExtra("menu", R.id.nav_marked);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent and replaces
        // its extras with these.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), ON_SALE_CHANNEL_ID);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(getString(R.string.notifications_marked_title));
        builder.setContentText(getString(R.string.notifications_marked_contents));
        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        builder.setContentIntent(pendingIntent);
        builder.setColor(Color.RED);
        // Auto-cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26. Creating one again with the same id keeps
        // the settings the user already chose for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(ON_SALE_CHANNEL_ID, ON_SALE_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(ON_SALE_ID, builder.build());
    }

    /**
     * 현재 앱이 실행중인지 아닌지 체크하는 메서드
     * @return boolean
     */
    public boolean isAppForground(){
        // Scans the running processes for one with this app's uid at foreground importance. If
        // none is found, the app counts as background.
        ActivityManager mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = mActivityManager.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
        ActivityManager.RunningAppProcessInfo info;
        while(i.hasNext()){
            info = i.next();
            if(info.uid == this.getApplicationInfo().uid && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                return true;
            }
        }
        return false;
    }

    /**
     * This data key holds a JSON array of integers, such as "[3,15]", which is parsed into
     * startIds.
     */
    private static final String DATA_KEY_START_IDS = "startIds";
}
