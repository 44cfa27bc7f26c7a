/*
 * Startup screen that initializes the ad SDKs, subscribes to a messaging topic, plays an intro
 * animation and, in a background task, checks the installed version against a server minimum
 * before loading catalogue data into DataManager. The data comes either fresh from the API or from
 * local files, depending on update timestamps. Two independent completions, the animation end and
 * the task end, each set a flag and call closeActivity. MainActivity opens only when both flags
 * are set and neither the error nor the version-mismatch flag holds. The four boolean fields are
 * the only state shared between the animation listener, the task and closeActivity.
 */
package com.velrira.ns;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velrira.ns.api.ApiClient;
import com.velrira.ns.api.ApiService;
import com.velrira.ns.database.DataManager;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity{

    private boolean endDownload = false;
    private boolean endAnimation = false;
    /**
     * Set by the background task when anything in its outer try block throws; closeActivity checks
     * it first, so a server error message wins over a version message.
     */
    private boolean error = false;
    /**
     * Starts true so the launch stays blocked unless the version comparison actually runs and
     * passes; an early exception leaves it true, but the error flag is reported instead.
     */
    private boolean versionMismatch = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Ads bissness stuff
        MobileAds.initialize(this);
        AudienceNetworkAds.initialize( this );

        FirebaseMessaging.getInstance().subscribeToTopic("onsale");

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has already posted, so none remain visible once the
        // app is opened.
        notificationManager.cancelAll();
        setContentView(R.layout.activity_splash);
        splashAnimation();

        ProgressBar progressBar = findViewById(R.id.progressBar);
        // Tints the progress drawable white; SRC_IN keeps the drawable's shape and replaces its
        // colour.
        progressBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // The task's onPostExecute sets endDownload, which is one of the two conditions for
        // leaving this screen.
        new DownloadFile(progressBar).execute();
    }

    /**
     * Safe to call in either order because each caller sets its own flag first and this method
     * re-evaluates all of them. On an error or a version mismatch it shows a toast once the
     * download has ended and never navigates, so the user stays on the splash screen.
     */
    private void closeActivity(){
        if(endDownload && error) {
            Toast.makeText(this, R.string.server_error, Toast.LENGTH_LONG).show();
        }else if(endDownload && versionMismatch) {
            Toast.makeText(this, R.string.version_error, Toast.LENGTH_LONG).show();
        } else if(endDownload && endAnimation) {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            // Forwards the "menu" extra that launched the splash, defaulting to the on-sale
            // navigation item, so MainActivity opens on the requested section.
            intent.putExtra("menu",getIntent().getIntExtra("menu",R.id.nav_onsale));
            SplashActivity.this.startActivity(intent);
            // finishAffinity closes this activity and those below it in the same task, so back
            // does not return to the splash.
            finishAffinity();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class DownloadFile extends AsyncTask<Void, Integer, Void> {
        private ProgressBar progressBar;

        public DownloadFile(ProgressBar progressBar) {
            super();
            this.progressBar = progressBar;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                onProgressUpdate(0);

                ApiService apiService = ApiClient.getApiService();
                String versionName = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionName.trim();
                String minimumVersionString = apiService.getMinimumVersion().execute().body();
                // Dot-separated parts are compared as numbers, so 1.10 comes after 1.9: zero or
                // less means the server's minimum is at or before the installed version. A null
                // body throws here and ends up as a server error.
                String[] minimumParts = minimumVersionString.trim().split("\\.");
                String[] installedParts = versionName.split("\\.");
                int versionComparison = 0;
                // Missing parts count as 0, so "1.2" equals "1.2.0". Example: minimum "1.2"
                // against installed "1.10.1" compares 1 with 1 (0), then 2 with 10 (-1), and the
                // loop stops there, so the check passes. A non-numeric part makes parseInt throw,
                // which is reported as a server error.
                for (int i = 0; versionComparison == 0 && i < Math.max(minimumParts.length, installedParts.length); i++) {
                    versionComparison = Integer.compare(i < minimumParts.length ? Integer.parseInt(minimumParts[i]) : 0,
                            i < installedParts.length ? Integer.parseInt(installedParts[i]) : 0);
                }

                // installed version must be at least the minimum version
                if (versionComparison <= 0){
                    versionMismatch = false;
                }

                // Returns before any data is fetched; onPostExecute still runs, and closeActivity
                // shows the version toast.
                if (versionMismatch) {
                    return null;
                }

                // Zero means no cached data, so any positive server timestamp forces a full
                // download.
                long updateTime = 0;

                try {
                    // The cached update time is read only when the locale file exists; any failure
                    // here leaves it at 0, which forces a refresh instead of aborting.
                    if(DataManager.readResponse(DataManager.FILE_LOCALE) != null){
                        updateTime = DataManager.getUpdateTime();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }

                onProgressUpdate(5);
                // Unboxing a null body into a long throws, which ends up as a server error.
                long apiUpdateTime = apiService.getUpdateTime().execute().body();
                onProgressUpdate(10);

                String locale, currency, price, game, onSale, language;

                // A newer server timestamp triggers a fetch of all six data sets; otherwise the
                // six cached files are read back.
                if (apiUpdateTime > updateTime) {
                    // The same cache number is passed to every data endpoint in this branch.
                    int cacheNo = apiService.getCacheNo().execute().body();

                    locale = apiService.getSwitchLocale(cacheNo).execute().body();
                    // Each response is saved right after it arrives. apiUpdateTime is recorded
                    // through buildUpdateTime only after every later step succeeds.
                    DataManager.writeResponse(DataManager.FILE_LOCALE, locale);
                    onProgressUpdate(15);

                    currency = apiService.getSwitchCurrency(cacheNo).execute().body();
                    DataManager.writeResponse(DataManager.FILE_CURRENCY, currency);
                    onProgressUpdate(20);

                    price = apiService.getSwitchPrice(cacheNo).execute().body();
                    DataManager.writeResponse(DataManager.FILE_PRICE, price);
                    onProgressUpdate(25);

                    game = apiService.getSwitchGame(cacheNo).execute().body();
                    DataManager.writeResponse(DataManager.FILE_GAME, game);
                    onProgressUpdate(30);

                    onSale = apiService.getSwitchOnSale(cacheNo).execute().body();
                    DataManager.writeResponse(DataManager.FILE_ON_SALE, onSale);

                    onProgressUpdate(35);

                    language = apiService.getSwitchLanguage(cacheNo).execute().body();
                    DataManager.writeResponse(DataManager.FILE_LANGUAGE, language);

                } else {
                    locale = DataManager.readResponse(DataManager.FILE_LOCALE);
                    onProgressUpdate(15);
                    currency = DataManager.readResponse(DataManager.FILE_CURRENCY);
                    onProgressUpdate(20);
                    price = DataManager.readResponse(DataManager.FILE_PRICE);
                    onProgressUpdate(25);
                    game = DataManager.readResponse(DataManager.FILE_GAME);
                    onProgressUpdate(30);
                    onSale = DataManager.readResponse(DataManager.FILE_ON_SALE);
                    onProgressUpdate(35);
                    language = DataManager.readResponse(DataManager.FILE_LANGUAGE);
                }

                // The argument order (locale, currency, game, onSale, price, language) differs
                // from the order in which the strings are fetched.
                DataManager.buildData(locale, currency, game, onSale, price, language, progressBar);
                try {
                    // Sends the favorite game IDs along with the app version and device ID. Any
                    // failure is swallowed, so this step can never block startup.
                    List<Integer> gameIds = new ArrayList<>(DataManager.getFavorite().getFavoriteMap().keySet());
                    apiService.setFavorites(versionName, MyApplication.getAndroidId(), gameIds).execute().body();
                } catch (Exception e){ }
                DataManager.buildUpdateTime(apiUpdateTime);
                DataManager.initialized();

                onProgressUpdate(100);

            } catch (Exception e) {
                e.printStackTrace();
                // The error flag is read in closeActivity once onPostExecute marks the download as
                // ended.
                error = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs after doInBackground finishes on every path, including the early
            // return and the caught exception.
            endDownload = true;
            closeActivity();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
        }

    }

    /**
     * Starts three entrance animations. Only the end of the first text animation sets
     * endAnimation; the other two are not awaited.
     */
    private void splashAnimation(){

        Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.anim_splash_text_up);
        Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.anim_splash_text_down);
        Animation animImage = AnimationUtils.loadAnimation(this, R.anim.anim_splash_imageview);

        View view1 = findViewById(R.id.textSplash1);
        View view2 = findViewById(R.id.textSplash2);
        View imageView = findViewById(R.id.splashImage);

        view1.startAnimation(anim1);
        view2.startAnimation(anim2);
        imageView.startAnimation(animImage);

        anim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                endAnimation = true;
                closeActivity();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

}
