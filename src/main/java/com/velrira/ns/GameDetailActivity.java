/*
 * Displays one GameDetail passed as the "game" intent extra. It shows regional prices, languages,
 * a new or update badge, the metascore, the banner image, category, release date and a banner ad,
 * plus buttons to share a text summary or open the trailer. Currency data from DataManager is
 * stored in a static map in onCreate. Both the price adapter and the share text use it, and the
 * share text converts each regional price into the currency of the country chosen in Settings. All
 * views are set up once in onCreate. onResume restarts from SplashActivity when DataManager is
 * uninitialized and then cancels notifications.
 */
package com.velrira.ns;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrira.ns.adapter.LanguageRecylerViewAdapter;
import com.velrira.ns.adapter.PriceRecylerViewAdapter;
import com.velrira.ns.database.DataManager;
import com.velrira.ns.inf.Restartable;
import com.velrira.ns.model.Currency;
import com.velrira.ns.model.GameDetail;
import com.velrira.ns.model.Locale;
import com.velrira.ns.model.Settings;
import com.velrira.ns.model.SwitchGameLanguage;
import com.velrira.ns.model.SwitchGamePrice;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameDetailActivity extends AppCompatActivity implements Restartable {
    /**
     * Static, so it is shared by every instance and replaced on each onCreate. It maps a locale to
     * its Currency, giving that locale's base currency and its conversion rates.
     */
    private static Map<String, Currency> currency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_detail);

        currency = DataManager.getCurrency();

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        final GameDetail game = (GameDetail)getIntent().getSerializableExtra("game");
        // When there are no prices, only the section label is hidden and the RecyclerView gets no
        // adapter. The language section below works the same way.
        if(game.getPrices() == null || game.getPrices().size() == 0){
            TextView tvPriceLabel = findViewById(R.id.tvPriceLabel);
            tvPriceLabel.setVisibility(View.GONE);
        } else {
            RecyclerView priceView = findViewById(R.id.priceView);
            priceView.setAdapter(new PriceRecylerViewAdapter(game.getPrices(), currency));
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            priceView.setLayoutManager(layoutManager);
        }

        if(game.getLanguages() == null || game.getLanguages().size() == 0){
            TextView tvLanguageLabel = findViewById(R.id.tvLanguageLabel);
            tvLanguageLabel.setVisibility(View.GONE);
        } else {
            RecyclerView languageView = findViewById(R.id.languageView);
            languageView.setAdapter(new LanguageRecylerViewAdapter(game.getLanguages()));
            languageView.setLayoutManager(new LinearLayoutManager(this));
        }

        setTitle(game.getName());

        ImageView ivNew = findViewById(R.id.ivNew);
        ImageView ivUpdate = findViewById(R.id.ivUpdate);
        // addType is a three-state Boolean: null shows no badge, true shows the new badge and
        // false shows the update badge.
        if(game.getAddType()==null){
            ivNew.setVisibility(View.GONE);
            ivUpdate.setVisibility(View.GONE);
        } else {
            if(game.getAddType()) {
                ivNew.setVisibility(View.VISIBLE);
                ivUpdate.setVisibility(View.GONE);
            } else {
                ivNew.setVisibility(View.GONE);
                ivUpdate.setVisibility(View.VISIBLE);
            }
        }

        ImageView ivMetaIcon = findViewById(R.id.ivMetaIcon);
        TextView tvMetaScore = findViewById(R.id.tvMetaScore);
        if(game.getMetaScore() == null){
            ivMetaIcon.setVisibility(View.GONE);
            tvMetaScore.setVisibility(View.GONE);
        } else {
            tvMetaScore.setText(game.getMetaScore());
            ivMetaIcon.setVisibility(View.VISIBLE);
            tvMetaScore.setVisibility(View.VISIBLE);

            // The comparison ignores case, so "TBD" and "tbd" both hide the score views again
            // after they were just shown.
            if("tbd".equals(game.getMetaScore().toLowerCase())){
                // 아직 평가가 이루어지지 않음
                ivMetaIcon.setVisibility(View.GONE);
                tvMetaScore.setVisibility(View.GONE);
                tvMetaScore.setBackgroundColor(0xffBABABA);
            } else {
                // Any score other than tbd must parse as an integer, or Integer.valueOf throws
                // NumberFormatException. For example, "80" gets green, "60" gets amber (the 50 to
                // 74 range) and "42" gets red.
                int score = Integer.valueOf(game.getMetaScore());
                if(score >= 75){ // 평가가 좋음
                    tvMetaScore.setBackgroundColor(0xff44E805);
                } else if(score < 75 && score >= 50){ // 평가가 보통
                    tvMetaScore.setBackgroundColor(0xffFFC107);
                } else { // 평가가 좋지 않음
                    tvMetaScore.setBackgroundColor(Color.RED);
                }
            }
        }

        // 타이틀 이미지 지정
        ImageView ivImage = findViewById(R.id.ivImage);
        // Glide first shows a thumbnail at a tenth of the size, then the banner resized to 460 by
        // 230 pixels.
        Glide.with(ivImage).load(game.getBanner()).thumbnail(0.1f).override(460, 230).into(ivImage);

        // 라벨 및 정보 지정
        TextView tvGameName = findViewById(R.id.tvGameName);
        tvGameName.setText(game.getName());
        String category = game.getCategories();
        // Category is shown without a prefix, while the release date is prefixed with "EUROPE : ".
        // Either row, together with its label, is hidden when its text is null or empty.
        showTextOrHide(findViewById(R.id.tvCategory), findViewById(R.id.tvCategoryLabel), category, null);
        String releaseDate = game.getReleaseDate();
        showTextOrHide(findViewById(R.id.tvReleaseDate), findViewById(R.id.tvReleaseDateLabel), releaseDate, "EUROPE : ");

        LinearLayout adLayout = findViewById(R.id.adLayout);
        // ad banner 동적 추가
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(Environment.getAdMobBannerUnitId());
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        adLayout.addView(mAdView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 공유 버튼
        ImageButton btShare = findViewById(R.id.btShare);
        // The share text is built at tap time from the game captured in onCreate. The trailer,
        // release date, score and language sections are each appended only when their data is
        // present.
        btShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                StringBuilder builder = new StringBuilder();
                builder.append(GameDetailActivity.this.getString(R.string.label_title)+" : \n");
                builder.append(game.getName()+"\n");

                if(game.getYoutube() != null) {
                    builder.append("\n"+GameDetailActivity.this.getString(R.string.label_trailer)+" : \n");
                    builder.append("https://youtu.be/" + game.getYoutube() + "\n");
                }

                if(game.getReleaseDate() != null) {
                    builder.append("\n"+GameDetailActivity.this.getString(R.string.label_releaseDate)+" : \n");
                    builder.append("EUROPE : " + game.getReleaseDate() + "\n");
                }

                // A tbd score is left out of the text in any letter case, matching the display
                // above.
                if(game.getMetaScore() != null && !"tbd".equals(game.getMetaScore().toLowerCase())) {
                    builder.append("\n"+GameDetailActivity.this.getString(R.string.label_score)+" : \n");
                    builder.append(game.getMetaScore() + "\n");
                }

                if(game.getLanguages() != null && game.getLanguages().size() > 0){
                    builder.append("\n"+GameDetailActivity.this.getString(R.string.label_language)+" : \n");
                    // Keys are lowercase English language names. Each one maps to the localized
                    // filter label for that language.
                    Map<String, String> langMap = new HashMap<>();
                    langMap.put("chinese", GameDetailActivity.this.getString(R.string.filter_chinese));
                    langMap.put("danish", GameDetailActivity.this.getString(R.string.filter_danish));
                    langMap.put("dutch", GameDetailActivity.this.getString(R.string.filter_dutch));
                    langMap.put("english", GameDetailActivity.this.getString(R.string.filter_english));
                    langMap.put("french", GameDetailActivity.this.getString(R.string.filter_french));
                    langMap.put("german", GameDetailActivity.this.getString(R.string.filter_german));
                    langMap.put("italian", GameDetailActivity.this.getString(R.string.filter_italian));
                    langMap.put("japanese", GameDetailActivity.this.getString(R.string.filter_japanese));
                    langMap.put("korean", GameDetailActivity.this.getString(R.string.filter_korean));
                    langMap.put("polish", GameDetailActivity.this.getString(R.string.filter_polish));
                    langMap.put("portuguese", GameDetailActivity.this.getString(R.string.filter_portuguese));
                    langMap.put("russian", GameDetailActivity.this.getString(R.string.filter_russian));
                    langMap.put("spanish", GameDetailActivity.this.getString(R.string.filter_spanish));

                    // Codes are split on commas, trimmed and lowercased before lookup. A code
                    // missing from langMap is appended as written.
                    for(SwitchGameLanguage language : game.getLanguages()){
                        String shortNames = language.getLanguages();
                        String[] langNames = shortNames.split(",");
                        String langName = null;
                        for(String shortName : langNames){
                            String key = shortName.trim().toLowerCase(java.util.Locale.ROOT);
                            // For example, " English, KOREAN" gives the keys "english" and
                            // "korean", and the line reads "<region> : <english label>, <korean
                            // label>". An unknown code such as "xx" stays "xx".
                            String name = langMap.containsKey(key) ? langMap.get(key) : shortName.trim();
                            if(langName == null){
                                langName = name;
                            } else {
                                langName += ", ";
                                langName += name;
                            }
                        }
                        builder.append(language.getRegion()+" : "+langName+"\n");
                    }
                }

                // isSale here means the per-region price list is appended. That happens when the
                // game is on sale, or when it is not on sale but its saleType is FOR_SALE and it
                // has prices. FREE prints the free label instead, and any other case prints not
                // available.
                boolean isSale = false;
                if(game.isSale() == false) { // 할인중이 아님
                    if("FREE".equals(game.getSaleType())){
                        builder.append("\n"+GameDetailActivity.this.getString(R.string.label_price)+" : "+ GameDetailActivity.this.getString(R.string.price_free)+"\n");
                    } else if(!"FOR_SALE".equals(game.getSaleType()) || game.getPrices() == null){
                        builder.append("\n"+GameDetailActivity.this.getString(R.string.label_price)+" : "+GameDetailActivity.this.getString(R.string.price_not_available)+"\n");
                    } else {
                        builder.append("\n"+GameDetailActivity.this.getString(R.string.label_price)+" : \n");
                        isSale = true;
                    }
                } else { // 할인중 표시
                    builder.append("\n"+GameDetailActivity.this.getString(R.string.label_price)+" : \n");
                    isSale = true;
                }

                if (isSale) {
                    int i = 1;
                    for(SwitchGamePrice price : game.getPrices()) {
                        double convertPriceValue = price.getCurrentPrice();
                        Locale localeInfo = price.getLocaleInfo();
                        // The price's locale selects its Currency entry, and getBase names the
                        // currency the price is stated in.
                        Currency currencyInfo = currency.get(localeInfo.getLocale());

                        String baseCurrency = currencyInfo.getBase();
                        String currencyCountry = getCurrencyBaseFromSettings();
                        // A price is converted only when Settings names a currency different from
                        // the price's own. The converted value is rate times price, rounded to two
                        // decimals. For example, rate 1.1 and price 9.99 give 10.989, which
                        // becomes 10.99.
                        if (currencyCountry != null && !currencyCountry.equals(baseCurrency)) {
                            convertPriceValue = Math.round(currencyInfo.getRates().get(currencyCountry) * price.getCurrentPrice() * 100.0) / 100.0;
                            if ("KRW".equals(currencyCountry) || "JPY".equals(currencyCountry) || "RUB".equals(currencyCountry)) {
                                // KRW, JPY and RUB are then rounded to whole units. For example,
                                // 13442.544 becomes 13442.54, then 13443.
                                convertPriceValue = Math.round(convertPriceValue);
                            }
                            // The currency code printed in brackets follows the conversion.
                            baseCurrency = currencyCountry;
                        }

                        int discountRate = 0;
                        if (price.getDiscountPrice() != null) {
                            // The discount percentage comes from the unconverted regular and
                            // discount prices and is truncated by the int cast. For example,
                            // regular 60.0 and discount 44.99 give 25.016, so 25. A null discount
                            // or a zero result adds no discount text.
                            discountRate = (int) (((price.getRegularPrice() - price.getDiscountPrice()) / price.getRegularPrice()) * 100);
                        }
                        String discountString = "";
                        if (discountRate != 0) {
                            discountString = ", " + discountRate + "% " + GameDetailActivity.this.getString(R.string.share_off);
                        }
                        String edString = "";
                        if (price.getEd() != null) {
                            edString = ", " + price.getEd() + " " + GameDetailActivity.this.getString(R.string.share_ends);
                        }
                        // Lines are numbered from 1 in the order of getPrices. The amount uses the
                        // device's default number format, so 1299.5 reads "1,299.5" in an English
                        // locale.
                        builder.append((i++) + ". " + price.getLocaleInfo().getCountry() + " : " + getPriceString(convertPriceValue) + " (" + baseCurrency + ")" + discountString + edString + "\n");
                    }
                    // The source section is added only together with the price list.
                    builder.append("\n"+GameDetailActivity.this.getString(R.string.label_source)+" : \n");
                    builder.append("https://play.google.com/store/apps/details?id=com.velrira.ns");
                }

                intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
                intent.setType("text/plain");

                // A null title gives the system chooser with its default heading.
                Intent shareIntent = Intent.createChooser(intent, null);
                GameDetailActivity.this.startActivity(shareIntent);
            }

            // Searches the locales for the one whose country equals the country chosen in Settings
            // and returns the base currency of that locale's Currency entry. It returns null when
            // there are no Settings, no country is chosen or no locale matches, and then prices
            // stay in their own currency. It runs once per price line.
            private String getCurrencyBaseFromSettings() {
                Settings settings = DataManager.getSettings();
                if(settings != null && settings.getCurrencyCountry() != null) {
                    List<Locale> locales = DataManager.getLocales();
                    Map<String, Currency> currency = DataManager.getCurrency();
                    for (Locale locale : locales) {
                        if(locale.getCountry().equals(settings.getCurrencyCountry())){
                            return currency.get(locale.getLocale()).getBase();
                        }
                    }
                }
                return null;
            }
            private String getPriceString(double priceValue) {
                return NumberFormat.getNumberInstance().format(priceValue);
            }
        });

        ImageButton btYoutube = findViewById(R.id.btYoutube);
        // The button is only hidden here and still gets its listener below.
        if(game.getYoutube() == null){
            btYoutube.setVisibility(View.GONE);
        }
        btYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The vnd.youtube scheme needs an installed app that handles it. Without one,
                    // startActivity throws ActivityNotFoundException and a short toast is shown
                    // instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + game.getYoutube()));
                    startActivity(intent);
                } catch(ActivityNotFoundException e){
                    Toast.makeText(getApplicationContext(), getString(R.string.youtube_inactive), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Hides both the value and its label when the content is null or empty. Otherwise it shows
     * both and puts a space after each comma, placing the prefix, if not null, in front. For
     * example, "Action,RPG" becomes "Action, RPG".
     */
    private void showTextOrHide(TextView textView, TextView labelView, String content, String prefix) {
        if(content == null || content.length() == 0) {
            textView.setVisibility(View.GONE);
            labelView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            labelView.setVisibility(View.VISIBLE);
            if(prefix == null) {
                textView.setText(content.replaceAll(",", ", "));
            }else {
                textView.setText(prefix+content.replaceAll(",", ", "));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaves with the right-side exit animation while the screen beneath enters without
        // animation.
        overridePendingTransition(R.anim.anim_none, R.anim.anim_horizon_right_exit);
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
    @Override // 프로그램 재시작
    public void restart(){
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        // Closes this activity and the ones below it in the task, so SplashActivity starts on its
        // own and can reload the data.
        finishAffinity();
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // restart does not return early, so super.onResume and the notification cleanup still run
        // afterwards.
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
