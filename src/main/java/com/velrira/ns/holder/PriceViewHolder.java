/*
 * Binds one country's price for a game to a ranked list row: a flag, rank, country name, regular
 * and discount prices, currency, discount rate and sale dates. onBind converts both prices into
 * the settings currency when it differs from the row's currency, using the same rounding rules as
 * the on-sale rows. A null discount price marks a row without a sale, and those rows hide the
 * discount and date views.
 */
package com.velrira.ns.holder;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrira.ns.R;
import com.velrira.ns.database.DataManager;
import com.velrira.ns.model.Currency;
import com.velrira.ns.model.Locale;
import com.velrira.ns.model.Settings;
import com.velrira.ns.model.SwitchGamePrice;

import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

public class PriceViewHolder extends RecyclerView.ViewHolder {

    private Context context;

    private ImageView ivCountry;
    private TextView tvRank;
    private TextView tvCountryText;
    private TextView tvRegularPrice;
    private TextView tvDiscountPrice;
    private TextView tvCurrency;
    private TextView tvRate;
    private TextView tvDate;

    public PriceViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();

        ivCountry = itemView.findViewById(R.id.ivCountry);
        tvRank = itemView.findViewById(R.id.tvRank);
        tvCountryText = itemView.findViewById(R.id.tvCountryText);
        tvRegularPrice = itemView.findViewById(R.id.tvRegularPrice);
        tvDiscountPrice = itemView.findViewById(R.id.tvDiscountPrice);
        tvCurrency = itemView.findViewById(R.id.tvCurrency);
        tvRate = itemView.findViewById(R.id.tvRate);
        tvDate = itemView.findViewById(R.id.tvDate);
    }

    public void onBind(SwitchGamePrice price, int index, Currency currency) {
        String currencyBase = currency.getBase();
        double regularPrice = price.getRegularPrice();
        // Kept boxed because null means no discount; regularPrice is unboxed and must be present.
        Double discountPrice = price.getDiscountPrice();
        String currencyBaseFromSettings = getCurrencyBaseFromSettings();
        if (currencyBaseFromSettings != null
                && !currencyBaseFromSettings.equals(currencyBase)) {
            // Example: with rate 1300 and regular price 10, the result is 13000.00; for KRW it
            // then rounds to 13000.
            regularPrice = Math.round(currency.getRates()
                    .get(currencyBaseFromSettings) * price.getRegularPrice() * 100.0) / 100.0;
            if (discountPrice != null) {
                discountPrice = Math.round(currency.getRates()
                        .get(currencyBaseFromSettings) * price.getDiscountPrice() * 100.0) / 100.0;
            }
            currencyBase = currencyBaseFromSettings;
            switch (currencyBaseFromSettings) {
                case "KRW":
                case "JPY":
                case "RUB": {
                    regularPrice = Math.round(regularPrice);
                    if (discountPrice != null) {
                        discountPrice = (double) Math.round(discountPrice);
                    }
                    break;
                }
            }
        }

        // The flag drawable is found by the lowercased country code, so each shown country needs a
        // drawable of that name.
        int id = context.getResources().getIdentifier(
                price.getLocaleInfo().getCountryCode().toLowerCase(), "drawable", context.getPackageName());
        Glide.with(ivCountry).load(id).override(30, 20).into(ivCountry);
        // The index is zero-based, so the first row reads "1.".
        tvRank.setText((index + 1) + ".");
        tvCountryText.setText(price.getLocaleInfo().getCountry() + " : ");
        tvRegularPrice.setText(getPriceString(regularPrice));
        if (price.getDiscountPrice() != null) {
            // The strike-through marks the regular price as replaced. The else branch sets the
            // flags to 0 so a recycled row doesn't keep it.
            tvRegularPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvDiscountPrice.setText(" " + getPriceString(discountPrice));
            tvDiscountPrice.setVisibility(View.VISIBLE);
            // The rate uses the unconverted prices; conversion scales both prices by one rate, so
            // the ratio stays about the same. For example, 40 and 30 give 25%.
            tvRate.setText(((int) (((price.getRegularPrice() - price.getDiscountPrice()) / price.getRegularPrice()) * 100)) + "%");
            tvDate.setText(price.getSd() + " ~ " + price.getEd());
            tvDate.setVisibility(View.VISIBLE);
        } else {
            tvRegularPrice.setPaintFlags(0);
            tvDiscountPrice.setVisibility(View.GONE);
            tvRate.setText("0%");
            tvDate.setVisibility(View.GONE);
        }
        tvCurrency.setText(" (" + currencyBase + ")");
    }

    private String getPriceString(double price) {
        return NumberFormat.getNumberInstance().format(price);
    }

    /**
     * Uses the same lookup as OnSaleViewHolder: the currency base of the locale whose country
     * matches settings, or null.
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
}
