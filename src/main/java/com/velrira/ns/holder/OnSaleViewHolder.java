/*
 * Binds one on-sale game to a list row: its name, banner, badges, score chip, favorite and video
 * buttons, and a block of discount details. The constructor wires row and button clicks to the
 * listener by adapter position, and onBind fills every view from the game, a locale-to-currency
 * map and an optional selected eshop. With an eshop, the price for that eshop's locale is shown in
 * the eshop views; without one, the first price is shown with the store count. Prices are
 * converted into the currency chosen in settings when it differs from the price's own currency.
 */
package com.velrira.ns.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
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
import com.velrira.ns.model.Eshop;
import com.velrira.ns.model.Locale;
import com.velrira.ns.model.Settings;
import com.velrira.ns.model.SwitchGameOnSale;
import com.velrira.ns.model.SwitchGamePrice;

import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

public class OnSaleViewHolder extends RecyclerView.ViewHolder {

    /**
     * Taken from the item view so string, drawable and package lookups in onBind use the row's own
     * context.
     */
    private Context context;

    private ImageView ivGame;

    private ImageView ivNew;
    private ImageView ivUpdate;
    private ImageView ivMetaIcon;
    private TextView tvMetaScore;
    private TextView tvName;

    private TextView tvEshop;
    private TextView tvEshopPrice;
    private TextView tvEshopRate;
    private TextView tvEshopStartDate;
    private TextView tvEshopEndDate;

    private TextView tvStores;
    private TextView tvBest;
    private TextView tvPrice;
    private TextView tvRate;
    private TextView tvStartDate;
    private TextView tvEndDate;

    private ImageButton btYoutube;
    private ImageButton btAddFavorite;
    private ImageButton btRemoveFavorite;

    /**
     * Receives row clicks, favorite changes and video requests together with the item's adapter
     * position.
     */
    private OnItemClickListener onItemClickListener;

    public OnSaleViewHolder(View itemView, final OnItemClickListener onItemClickListener) {
        super(itemView);
        this.onItemClickListener = onItemClickListener;

        context = itemView.getContext();

        ivGame = itemView.findViewById(R.id.ivGame);

        ivNew = itemView.findViewById(R.id.ivNew);
        ivUpdate = itemView.findViewById(R.id.ivUpdate);
        ivMetaIcon = itemView.findViewById(R.id.ivMetaIcon);
        tvMetaScore = itemView.findViewById(R.id.tvMetaScore);
        tvName = itemView.findViewById(R.id.tvName);

        tvEshop = itemView.findViewById(R.id.tvEshop);
        tvEshopPrice = itemView.findViewById(R.id.tvEshopPrice);
        tvEshopRate = itemView.findViewById(R.id.tvEshopRate);
        tvEshopStartDate = itemView.findViewById(R.id.tvEshopStartDate);
        tvEshopEndDate = itemView.findViewById(R.id.tvEshopEndDate);

        tvStores = itemView.findViewById(R.id.tvStores);
        tvBest = itemView.findViewById(R.id.tvBest);
        tvPrice = itemView.findViewById(R.id.tvPrice);
        tvRate = itemView.findViewById(R.id.tvRate);
        tvStartDate = itemView.findViewById(R.id.tvStartDate);
        tvEndDate = itemView.findViewById(R.id.tvEndDate);

        btYoutube = itemView.findViewById(R.id.btYoutube);
        btAddFavorite = itemView.findViewById(R.id.addFavorite);
        btRemoveFavorite = itemView.findViewById(R.id.removeFavorite);

        // Each listener reads the adapter position at click time rather than at bind time, so a
        // recycled holder reports the item it shows now; NO_POSITION clicks during removal or
        // pending layout are dropped.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, position);
                }
            }
        });

        btAddFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && onItemClickListener != null) {
                    onItemClickListener.addFavorite(v, position);
                    // The buttons swap right away for feedback; the next onBind sets them again
                    // from the favorites store.
                    btAddFavorite.setVisibility(View.GONE);
                    btRemoveFavorite.setVisibility(View.VISIBLE);
                }
            }
        });

        btRemoveFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && onItemClickListener != null) {
                    onItemClickListener.removeFavorite(v, position);
                    btAddFavorite.setVisibility(View.VISIBLE);
                    btRemoveFavorite.setVisibility(View.GONE);
                }
            }
        });

        btYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && onItemClickListener != null) {
                    onItemClickListener.playYoutube(v, position);
                }
            }
        });
    }

    /**
     * Looks up the locale whose country equals the settings' currency country and returns that
     * locale's currency base. Returns null when there are no settings, no currency country, or no
     * matching locale, and getPriceText then keeps the price's own currency.
     */
    private String getCurrencyBaseFromSettings() {
        Settings settings = DataManager.getSettings();
        if (settings != null && settings.getCurrencyCountry() != null) {
            List<Locale> locales = DataManager.getLocales();
            Map<String, Currency> currency = DataManager.getCurrency();
            for (Locale locale : locales) {
                if (locale.getCountry().equals(settings.getCurrencyCountry())) {
                    return currency.get(locale.getLocale()).getBase();
                }
            }
        }
        return null;
    }

    /**
     * Every view's visibility is set on each path, so a recycled row keeps nothing from the game
     * it showed before.
     */
    public void onBind(final SwitchGameOnSale switchGameOnSale, Map<String, Currency> currencyMap, Eshop eshop) {
        tvName.setText(switchGameOnSale.getName());

        if (switchGameOnSale.getYoutube() == null) {
            btYoutube.setVisibility(View.GONE);
        } else {
            btYoutube.setVisibility(View.VISIBLE);
        }

        // A game without an id gets neither favorite button, since the favorites store is keyed by
        // id.
        if (switchGameOnSale.getId() == null) {
            btAddFavorite.setVisibility(View.GONE);
            btRemoveFavorite.setVisibility(View.GONE);
        } else if (DataManager.getFavorite().isFavorite(switchGameOnSale.getId())) {
            btAddFavorite.setVisibility(View.GONE);
            btRemoveFavorite.setVisibility(View.VISIBLE);
        } else {
            btAddFavorite.setVisibility(View.VISIBLE);
            btRemoveFavorite.setVisibility(View.GONE);
        }

        // The nullable flag picks three states: null shows neither badge, true shows only ivNew,
        // false shows only ivUpdate.
        if (switchGameOnSale.getAddType() == null) {
            ivNew.setVisibility(View.GONE);
            ivUpdate.setVisibility(View.GONE);
        } else if (switchGameOnSale.getAddType()) {
            ivNew.setVisibility(View.VISIBLE);
            ivUpdate.setVisibility(View.GONE);
        } else {
            ivNew.setVisibility(View.GONE);
            ivUpdate.setVisibility(View.VISIBLE);
        }

        if (switchGameOnSale.getMetaScore() == null) {
            ivMetaIcon.setVisibility(View.GONE);
            tvMetaScore.setVisibility(View.GONE);
        } else {
            tvMetaScore.setText(switchGameOnSale.getMetaScore());
            ivMetaIcon.setVisibility(View.VISIBLE);
            tvMetaScore.setVisibility(View.VISIBLE);
            // A score of "tbd" in any letter case hides the chip and the icon. Any other value is
            // parsed as an integer.
            if (("tbd").equals(switchGameOnSale.getMetaScore().toLowerCase())) {
                ivMetaIcon.setVisibility(View.GONE);
                tvMetaScore.setVisibility(View.GONE);
                tvMetaScore.setBackgroundColor(0xffbababa);
            } else {
                int score = Integer.valueOf(switchGameOnSale.getMetaScore());
                // For example, 80 gets the first color, 60 falls in the 50 to 74 band and gets the
                // second, and 40 gets red.
                if (score >= 75) {
                    tvMetaScore.setBackgroundColor(0xff44e805);
                } else if (score < 75 && score >= 50) {
                    tvMetaScore.setBackgroundColor(0xffffc107);
                } else {
                    tvMetaScore.setBackgroundColor(Color.RED);
                }
            }
        }

        // A game without an id uses the other placeholder drawable and a taller request size, 460
        // by 259 instead of 460 by 230.
        int height;
        String name;
        if (switchGameOnSale.getId() == null) {
            name = "placeholder2";
            height = 259;
        } else {
            name = "placeholder";
            height = 230;
        }

        // The placeholder is found by name at runtime, so the drawable resource must exist under
        // exactly that name.
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());

        Glide.with(ivGame)
                .load(switchGameOnSale.getBanner())
                .placeholder(resId)
                .transition(DrawableTransitionOptions.withCrossFade())
                .thumbnail(0.1f)
                .override(460, height)
                .into(ivGame);

        // The prices list must hold at least one entry; the first one is the default price.
        SwitchGamePrice price = switchGameOnSale.getPrices().get(0);
        // With an eshop, the price whose locale matches the eshop's locale replaces the default;
        // with no match the first price stays.
        if (eshop != null) {
            for (SwitchGamePrice candidate : switchGameOnSale.getPrices()) {
                if (candidate.getLocaleInfo().getLocale().equals(eshop.getLocaleInfo().getLocale())) {
                    price = candidate;
                    break;
                }
            }

            tvStores.setVisibility(View.GONE);
            tvBest.setVisibility(View.GONE);
            tvPrice.setVisibility(View.GONE);
            tvRate.setVisibility(View.GONE);
            tvStartDate.setVisibility(View.GONE);
            tvEndDate.setVisibility(View.GONE);

            tvEshop.setVisibility(View.VISIBLE);
            tvEshopPrice.setVisibility(View.VISIBLE);
            tvEshopRate.setVisibility(View.VISIBLE);
            tvEshopStartDate.setVisibility(View.VISIBLE);
            tvEshopEndDate.setVisibility(View.VISIBLE);

            tvEshop.setText(context.getString(R.string.label_eshop_small) + " : " + eshop.getDisplay());
            tvEshopPrice.setText(getPriceText(price, currencyMap));
            tvEshopRate.setText(getRateText(price));
            tvEshopStartDate.setText(getStartDateText(price));
            tvEshopEndDate.setText(getEndDateText(price));

            // Returning here skips the all-stores block, so only the eshop views are filled.
            return;
        }

        // With no eshop, the first price is shown as the best store's offer, next to the number of
        // discounting stores.
        tvEshop.setVisibility(View.GONE);
        tvEshopPrice.setVisibility(View.GONE);
        tvEshopRate.setVisibility(View.GONE);
        tvEshopStartDate.setVisibility(View.GONE);
        tvEshopEndDate.setVisibility(View.GONE);

        tvStores.setVisibility(View.VISIBLE);
        tvBest.setVisibility(View.VISIBLE);
        tvPrice.setVisibility(View.VISIBLE);
        tvRate.setVisibility(View.VISIBLE);
        tvStartDate.setVisibility(View.VISIBLE);
        tvEndDate.setVisibility(View.VISIBLE);

        tvStores.setText(getStoresText(switchGameOnSale));
        tvBest.setText(getBestText(price));
        tvPrice.setText(getPriceText(price, currencyMap));
        tvRate.setText(getRateText(price));
        tvStartDate.setText(getStartDateText(price));
        tvEndDate.setText(getEndDateText(price));
    }

    private CharSequence getBestText(SwitchGamePrice price) {
        return TextUtils.concat(new SpannableString(context.getString(R.string.label_best_eshop) + " : "),
                getRedText(price.getLocaleInfo().getCountry()));
    }

    private CharSequence getStoresText(SwitchGameOnSale switchGameOnSale) {
        // getRedText takes any object, so the Integer size is shown through toString.
        return TextUtils.concat(new SpannableString(context.getString(R.string.label_discount_stores) + " : "),
                getRedText(switchGameOnSale.getPrices().size()));
    }

    private CharSequence getStartDateText(SwitchGamePrice price) {
        return TextUtils.concat(new SpannableString(context.getString(R.string.label_discount_start_date) + " : "),
                getRedText(price.getSd()));
    }

    private CharSequence getEndDateText(SwitchGamePrice price) {
        return TextUtils.concat(new SpannableString(context.getString(R.string.label_discount_end_date) + " : "),
                getRedText(price.getEd()));
    }

    /**
     * The price's currency base comes from currencyMap by the price's locale. If the settings
     * currency differs, the discount price is multiplied by that locale's rate to the settings
     * currency and rounded to two decimals: rate 0.9 and price 19.99 give 17.991, then 1799.1
     * hundredths, rounded to 1799, which is 17.99. KRW, JPY and RUB are then rounded to whole
     * units, and the label shows the settings currency.
     */
    private CharSequence getPriceText(SwitchGamePrice price, Map<String, Currency> currencyMap) {
        String currencyBase = currencyMap.get(price.getLocaleInfo().getLocale()).getBase();
        double d = price.getDiscountPrice();
        String currencyBaseFromSettings = getCurrencyBaseFromSettings();
        if (currencyBaseFromSettings != null
                && !currencyBaseFromSettings.equals(currencyBase)) {
            d = Math.round(currencyMap.get(price.getLocaleInfo().getLocale()).getRates()
                    .get(currencyBaseFromSettings) * price.getDiscountPrice() * 100.0) / 100.0;
            currencyBase = currencyBaseFromSettings;
            switch (currencyBaseFromSettings) {
                case "KRW":
                case "JPY":
                case "RUB": {
                    d = Math.round(d);
                    break;
                }
            }
        }
        return TextUtils.concat(new SpannableString(context.getString(R.string.label_lowest_price) + " : "),
                getRedText(getPriceString(d)),
                new SpannableString(" (" + currencyBase + ")"));
    }

    private CharSequence getRateText(SwitchGamePrice price) {
        return TextUtils.concat(new SpannableString(context.getString(R.string.label_discount_rate) + " : "),
                getRedText(getRate(price.getRegularPrice(), price.getDiscountPrice()) + "%"));
    }

    private String getPriceString(double price) {
        // Formats with the default locale's grouping and decimal marks, so 13000.0 shows as
        // "13,000" in a US locale.
        return NumberFormat.getNumberInstance().format(price);
    }

    private SpannableString getRedText(Object text) {
        String s = text.toString();
        SpannableString spannableString = new SpannableString(s);
        // The span covers the whole string, so all of the value is drawn red while the label stays
        // plain.
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0,
                s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private int getRate(double regularPrice, double discountPrice) {
        // The percentage is truncated by the int cast: regular 59.99 and discount 39.99 give
        // 0.3334, then 33.34, shown as 33.
        return (int) (((regularPrice - discountPrice) / regularPrice) * 100);
    }
}
