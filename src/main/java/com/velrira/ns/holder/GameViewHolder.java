/*
 * Fills one game row from a SwitchGame: name, trailer button, new or updated badge, metascore
 * badge, banner image, excerpt, price or sale line, and favorite toggle. The price line takes the
 * game's first price entry and may convert it into the currency of the country chosen in settings.
 * That conversion reads the locale list, currency and rate tables, and settings through
 * DataManager's static getters. Four click handlers pass the adapter position to the listener. The
 * two favorite handlers also swap the favorite buttons at once, and the next onBind sets them
 * again from DataManager's favorite store.
 */
package com.velrira.ns.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.velrira.ns.R;
import com.velrira.ns.database.DataManager;
import com.velrira.ns.listener.OnItemClickListener;
import com.velrira.ns.model.Currency;
import com.velrira.ns.model.Locale;
import com.velrira.ns.model.Settings;
import com.velrira.ns.model.SwitchGame;
import com.velrira.ns.model.SwitchGamePrice;

import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

/*
 *
 * ViewHolder for game item.
 *
 */


public class GameViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    private ImageView ivGame;
    private TextView tvName;
    private ImageView ivNew;
    private ImageView ivUpdate;
    private TextView tvSale;
    private TextView tvPrice;
    private TextView tvExcerpt;
    private ImageView ivMetaIcon;
    private TextView tvMetaScore;
    private ImageButton btYoutube;
    private ImageButton btAddFavorite;
    private ImageButton btRemoveFavorite;

    /**
     * May be null; each click handler checks it before calling, so a null listener makes all
     * clicks do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public GameViewHolder(View itemView, OnItemClickListener onItemClickListener) {
        super(itemView);
        this.onItemClickListener = onItemClickListener;
        context = itemView.getContext();
        ivGame = itemView.findViewById(R.id.ivGame);
        tvName = itemView.findViewById(R.id.tvName);
        ivNew = itemView.findViewById(R.id.ivNew);
        ivUpdate = itemView.findViewById(R.id.ivUpdate);
        tvSale = itemView.findViewById(R.id.tvSale);
        tvPrice = itemView.findViewById(R.id.tvPrice);
        tvExcerpt = itemView.findViewById(R.id.tvExcerpt);
        btYoutube = itemView.findViewById(R.id.btYoutube);
        btAddFavorite = itemView.findViewById(R.id.addFavorite);
        btRemoveFavorite = itemView.findViewById(R.id.removeFavorite);
        ivMetaIcon = itemView.findViewById(R.id.ivMetaIcon);
        tvMetaScore = itemView.findViewById(R.id.tvMetaScore);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition(); // gets item position
                if (position != RecyclerView.NO_POSITION && GameViewHolder.this.onItemClickListener != null) { // Check if an item was deleted, but the user clicked it before the UI removed it.
                    GameViewHolder.this.onItemClickListener.onItemClick(v, position); // fire the listener
                }
            }
        });

        btAddFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition(); // gets item position
                if (position != RecyclerView.NO_POSITION && GameViewHolder.this.onItemClickListener != null) { // Check if an item was deleted, but the user clicked it before the UI removed it.
                    GameViewHolder.this.onItemClickListener.addFavorite(v, position); // fire the listener
                    // The buttons are swapped here without waiting for a rebind. onBind decides
                    // the state from DataManager.getFavorite(), so the two agree after a rebind
                    // only if the listener updated that store.
                    btAddFavorite.setVisibility(View.GONE);
                    btRemoveFavorite.setVisibility(View.VISIBLE);
                }
            }
        });

        btRemoveFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition(); // gets item position
                if (position != RecyclerView.NO_POSITION && GameViewHolder.this.onItemClickListener != null) { // Check if an item was deleted, but the user clicked it before the UI removed it.
                    GameViewHolder.this.onItemClickListener.removeFavorite(v, position); // fire the listener
                    btAddFavorite.setVisibility(View.VISIBLE);
                    btRemoveFavorite.setVisibility(View.GONE);
                }
            }
        });

        btYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition(); // gets item position
                if (position != RecyclerView.NO_POSITION && GameViewHolder.this.onItemClickListener != null) { // Check if an item was deleted, but the user clicked it before the UI removed it.
                    GameViewHolder.this.onItemClickListener.playYoutube(v, position); // fire the listener
                }
            }
        });
    }

    public void onBind(SwitchGame game) {
        // Name
        tvName.setText(game.getName());
        // Trailer
        if (game.getYoutube() == null) {
            btYoutube.setVisibility(View.GONE);
        } else {
            btYoutube.setVisibility(View.VISIBLE);
        }
        // The add type is a Boolean with three states: null shows neither badge, true shows only
        // the new badge, and false shows only the update badge.
        if (game.getAddType() == null) {
            ivNew.setVisibility(View.GONE);
            ivUpdate.setVisibility(View.GONE);
        } else if (game.getAddType()) {
            ivNew.setVisibility(View.VISIBLE);
            ivUpdate.setVisibility(View.GONE);
        } else {
            ivNew.setVisibility(View.GONE);
            ivUpdate.setVisibility(View.VISIBLE);
        }
        // Meta Score
        if (game.getMetaScore() == null) {
            ivMetaIcon.setVisibility(View.GONE);
            tvMetaScore.setVisibility(View.GONE);
        } else {
            // The metascore is a string; the value "tbd" in any letter case hides both the icon
            // and the score.
            tvMetaScore.setText(game.getMetaScore());
            ivMetaIcon.setVisibility(View.VISIBLE);
            tvMetaScore.setVisibility(View.VISIBLE);
            if ("tbd".equals(game.getMetaScore().toLowerCase())) {
                ivMetaIcon.setVisibility(View.GONE);
                tvMetaScore.setVisibility(View.GONE);
                tvMetaScore.setBackgroundColor(0xFFBABABA);
            } else {
                // Scores fall into three bands: "82" is at least 75 and gets the first color, "60"
                // is in 50 to 74 and gets the second, and "40" gets red.
                int score = Integer.valueOf(game.getMetaScore());
                if (score >= 75) {
                    tvMetaScore.setBackgroundColor(0xFF44E805);
                } else if (score < 75 && score >= 50) {
                    tvMetaScore.setBackgroundColor(0xFFFFC107);
                } else {
                    tvMetaScore.setBackgroundColor(Color.RED);
                }
            }
        }

        // Poster Image
        Glide.with(ivGame)
                .load(game.getBanner())
                .placeholder(context.getResources().getIdentifier("placeholder", "drawable",
                        context.getPackageName()))
                .transition(DrawableTransitionOptions.withCrossFade())
                .thumbnail(0.1f)
                .override(460,230)
                .into(ivGame);

        // Excerpt - plot
        tvExcerpt.setText(game.getExcerpt());

        // Price and Sale
        tvSale.setVisibility(View.VISIBLE);
        // Every bind resets these defaults first, because a recycled holder would otherwise keep
        // the visibility from the game it showed before.
        tvPrice.setVisibility(View.GONE);

        // The branches are checked in order. A game on sale shows the sale label plus its price.
        // Otherwise "FREE" shows the free label, and "FOR_SALE" with prices shows only the price.
        // Anything else shows the not-available label.
        if (game.isSale()) {
            tvSale.setText(getRedText(context.getString(R.string.price_now_on_sale)));
            tvPrice.setText(getBlackText(getPriceText(game.getPrices().get(0), DataManager.getCurrency())));
            tvPrice.setVisibility(View.VISIBLE);
        } else if ("FREE".equals(game.getSaleType())) {
            tvSale.setText(getGreenText(context.getString(R.string.price_free)));
        } else if ("FOR_SALE".equals(game.getSaleType()) && game.getPrices() != null) {
            tvSale.setVisibility(View.GONE);
            tvPrice.setText(getBlackText(getPriceText(game.getPrices().get(0), DataManager.getCurrency())));
            tvPrice.setVisibility(View.VISIBLE);
        } else {
            tvSale.setText(getBlackText(context.getString(R.string.price_not_available)));
        }

        // Favorite
        if (DataManager.getFavorite().isFavorite(game.getId())) {
            btAddFavorite.setVisibility(View.GONE);
            btRemoveFavorite.setVisibility(View.VISIBLE);
        } else {
            btAddFavorite.setVisibility(View.VISIBLE);
            btRemoveFavorite.setVisibility(View.GONE);
        }
    }

    // set text to Red
    private SpannableString getRedText(Object text) {
        CharSequence stringText = text.toString();
        SpannableString ss = new SpannableString(stringText);
        ss.setSpan(new ForegroundColorSpan(Color.RED), 0, stringText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    // set text to Green
    private SpannableString getGreenText(Object text) {
        CharSequence stringText = text.toString();
        SpannableString ss = new SpannableString(stringText);
        ss.setSpan(new ForegroundColorSpan(0xFF44E805), 0, stringText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    // set text to Black
    private SpannableString getBlackText(Object text) {
        CharSequence stringText = text.toString();
        SpannableString ss = new SpannableString(stringText);
        ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, stringText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    // Get price string with settings
    private String getPriceText(SwitchGamePrice price, Map<String, Currency> currencies) {

        // The starting currency is the base of the currency entry keyed by the price's locale, and
        // the starting amount is the unconverted current price.
        String currencyBase = currencies.get(price.getLocaleInfo().getLocale()).getBase();
        double outputPrice = price.getCurrentPrice();

        String currencyBaseSettings = getCurrencyBaseFromSettings();
        // Conversion happens only when settings name a currency that differs from the price's own.
        // The rate is read from the price locale's rate table for that currency. For example,
        // 10.00 at rate 1.35 gives 10 × 1.35 × 100 = 1350, which rounds to 1350 and divides back
        // to 13.5.
        if (currencyBaseSettings != null && !currencyBaseSettings.equals(currencyBase)) {
            outputPrice = Math.round(
                    currencies.get(price.getLocaleInfo().getLocale())
                            .getRates().get(currencyBaseSettings) * price.getCurrentPrice() * 100) / 100.00D;
            currencyBase = currencyBaseSettings;

            if ("KRW".equals(currencyBase) || "JPY".equals(currencyBase) || "RUB".equals(currencyBase)) {
                // These three currencies are rounded to whole units, so 1234.56 becomes 1235.
                outputPrice = Math.round(outputPrice);
            }
        }

        // Produces text such as "13.5 (EUR)". When there is no conversion, the current price is
        // formatted as it is, and the label is the price locale's own base.
        return getPriceString(outputPrice) + " (" + currencyBase + ")";
    }

    // Get price string with thousands separator and decimal point
    private String getPriceString(double price) {
        // The default number instance groups thousands by device locale and keeps at most three
        // fraction digits, so 13.5 is shown without a trailing zero.
        return NumberFormat.getNumberInstance().format(price);
    }

    // Get currency conversion from settings
    private String getCurrencyBaseFromSettings() {
        // Returns null when settings are missing, name no currency country, or no locale has that
        // country. Otherwise it returns the base currency of the first matching locale.
        Settings settings = DataManager.getSettings();
        if (settings != null && settings.getCurrencyCountry() != null) {
            String currencyBase = null;
            List<Locale> locales = DataManager.getLocales();
            Map<String, Currency> currencies = DataManager.getCurrency();

            for (Locale loc : locales) {
                if (loc.getCountry().equals(settings.getCurrencyCountry())) {
                    currencyBase = currencies.get(loc.getLocale()).getBase();
                    // Stops at the first locale whose country matches, so any later locales for
                    // the same country are ignored.
                    break;
                }
            }
            return currencyBase;
        }
        return null;
    }

}
