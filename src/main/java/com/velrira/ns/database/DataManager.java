/*
 * Keeps the app's data in static fields and in small text files under the app's files directory.
 * Settings, favorites, update time and raw responses are written to those files and read back on
 * request. The other lists exist only in memory. buildData parses JSON strings for currencies,
 * locales, languages, prices, games and on-sale entries. It joins them by game id and uid, ranks
 * prices across regions, and stores the results for the getters. Those getters return null until
 * buildData or the matching build method has run.
 */
package com.velrira.ns.database;

import android.widget.ProgressBar;

import com.velrira.ns.MyApplication;
import com.velrira.ns.model.Currency;
import com.velrira.ns.model.Eshop;
import com.velrira.ns.model.Favorite;
import com.velrira.ns.model.Locale;
import com.velrira.ns.model.Settings;
import com.velrira.ns.model.SwitchGame;
import com.velrira.ns.model.SwitchGameLanguage;
import com.velrira.ns.model.SwitchGameOnSale;
import com.velrira.ns.model.SwitchGamePrice;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TimeZone;

/**
 * Every member is static, so all callers share one copy of the state.
 */
public class DataManager {

    /**
     * Each of these constants names a file directly inside the files directory, resolved through
     * getFile.
     */
    public static final String FILE_SETTINGS = "settings_new";

    public static final String FILE_FAVORITE = "favorite";

    public static final String FILE_CURRENCY = "currency";

    /**
     * Holds the update time as decimal text, written by buildUpdateTime and parsed by
     * getUpdateTime.
     */
    public static final String FILE_UPDATE_TIME = "update";

    public static final String FILE_LOCALE = "locale";

    public static final String FILE_GAME = "game";

    public static final String FILE_PRICE = "price";

    public static final String FILE_LANGUAGE = "language";

    public static final String FILE_ON_SALE = "onSale";

    /**
     * Public, so it can also be set directly without going through initialized().
     */
    public static boolean initialized = false;
    /**
     * Turned on together with initialized, and afterwards changed only through setVisibleInfo.
     */
    private static boolean visibleInfo = false;

    private static Gson gson = new Gson();

    /**
     * These lists and the map live only in memory and stay null until buildData or the matching
     * build method fills them.
     */
    private static Map<String, Currency> currency;
    private static List<Locale> locales;
    private static List<SwitchGame> switchGames;
    private static List<SwitchGameOnSale> switchGameOnSales;
    private static List<Eshop> eshops;

    /**
     * Cache that getSettings replaces on every call, because it always re-reads the file.
     */
    private static Settings settings;

    private static Favorite favorite;

    /**
     * Sets both flags at once, so visibleInfo is true again even if it was switched off earlier.
     */
    public static void initialized() {
        initialized = true;
        visibleInfo = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isVisibleInfo() {
        return visibleInfo;
    }

    public static void setVisibleInfo(boolean visibleInfo) {
        DataManager.visibleInfo = visibleInfo;
    }

    /**
     * Takes the file name first, then swaps the argument order for write(data, file).
     */
    public static void writeResponse(String file, String result) {
        write(result, file);
    }

    public static String readResponse(String file) {
        return read(file);
    }

    /**
     * read returns null for a missing or empty file, because getFile creates it empty, so a first
     * run gives 0.
     */
    public static long getUpdateTime() {
        String updateTime = read(FILE_UPDATE_TIME);
        if (updateTime == null || "".equals(updateTime)) {
            return 0;
        } else {
            return Long.valueOf(updateTime);
        }
    }

    public static void buildUpdateTime(long updateTime) {
        write(Long.toString(updateTime), FILE_UPDATE_TIME);
    }

    /**
     * Re-reads and re-parses the file on each call. Gson returns null for null input, so a missing
     * or empty file yields a fresh default Settings.
     */
    public static Settings getSettings() {
        settings = gson.fromJson(read(FILE_SETTINGS), Settings.class);
        if (settings == null) {
            settings = new Settings();
        }
        return settings;
    }

    /**
     * A null argument stores and caches a default Settings, so getSettings never sees the literal
     * JSON null.
     */
    public static void buildSettings(Settings s) {
        if (s == null) {
            s = new Settings();
        }
        write(gson.toJson(s), FILE_SETTINGS);
        settings = s;
    }

    /**
     * Works like getSettings: the file is read on each call, and a default Favorite is used when
     * it is empty.
     */
    public static Favorite getFavorite() {
        favorite = gson.fromJson(read(FILE_FAVORITE), Favorite.class);
        if (favorite == null) {
            favorite = new Favorite();
        }
        return favorite;
    }

    public static void buildFavorite(Favorite f) {
        if (f == null) {
            f = new Favorite();
        }
        write(gson.toJson(f), FILE_FAVORITE);
        favorite = f;
    }

    public static Map<String, Currency> getCurrency() {
        return currency;
    }

    public static void buildCurrency(Map<String, Currency> currency) {
        DataManager.currency = currency;
    }

    public static List<Locale> getLocales() {
        return locales;
    }

    /**
     * Uses the map's values, so locales sharing a country code keep only the last one put. The
     * list is then sorted by country with case-sensitive String.compareTo.
     */
    public static void buildLocale(Map<String, Locale> locale) {
        locales = new ArrayList<>(locale.values());
        Collections.sort(locales, new Comparator<Locale>() {
            @Override
            public int compare(Locale locale, Locale t1) {
                return locale.getCountry().compareTo(t1.getCountry());
            }
        });
    }

    public static List<SwitchGame> getSwitchGames() {
        return switchGames;
    }

    public static void buildSwitchGame(List<SwitchGame> switchGames) {
        DataManager.switchGames = switchGames;
    }

    public static List<SwitchGameOnSale> getSwitchGameOnSales() {
        return switchGameOnSales;
    }

    public static void buildSwitchGameOnSale(List<SwitchGameOnSale> switchGameOnSales) {
        DataManager.switchGameOnSales = switchGameOnSales;
    }

    public static List<Eshop> getSwitchEshops() {
        return eshops;
    }

    public static void buildSwitchEshop(List<Eshop> eshops) {
        DataManager.eshops = eshops;
    }

    /**
     * Parses the strings in a fixed order. Currency and locale come first because the price loop
     * looks up both. Languages and prices come before games, and games before on-sale entries,
     * which need releaseDateMap and discountPriceListMap. Progress rises from 40 to 90 when a bar
     * is given.
     */
    public static void buildData(String locale, String currency, String game, String onSale, String price, String language, ProgressBar progressBar) {
        Type currencyType = new TypeToken<Map<String, Currency>>() {
        }.getType();
        Map<String, Currency> currencyMap = gson.fromJson(currency, currencyType);
        buildCurrency(currencyMap);
        Type localeType = new TypeToken<List<Locale>>() {
        }.getType();
        List<Locale> localeList = gson.fromJson(locale, localeType);
        Map<String, Locale> localeMap = new HashMap<>();
        for (Locale l : localeList) {
            localeMap.put(l.getCountryCode(), l);
        }
        buildLocale(localeMap);
        if (progressBar != null) {
            progressBar.setProgress(40);
        }
        // Cutoff 36 hours ago (GMT), in the same form as a sale start date followed by its hour
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        c.add(Calendar.HOUR_OF_DAY, -36);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        StringBuilder sb = new StringBuilder();
        // Only the day is zero-padded, while month and hour are appended as plain numbers. For
        // example, month 3, day 7 and hour 9 end in "-3-079". The string is later compared
        // lexicographically against sd plus sh values.
        sb.append(year).append("-").append(month).append("-").append(day < 10 ? "0" + day : day).append(hour);
        Type languageType = new TypeToken<List<SwitchGameLanguage>>() {
        }.getType();
        List<SwitchGameLanguage> languageList = gson.fromJson(language, languageType);
        // languageMap keeps the last row for each uid. languageListMap keeps, for each id, the
        // first row of each distinct region plus languages combination.
        Map<Long, SwitchGameLanguage> languageMap = new HashMap<>();
        Map<Integer, List<SwitchGameLanguage>> languageListMap = new HashMap<>();
        for (SwitchGameLanguage l : languageList) {
            languageMap.put(l.getUid(), l);
            List<SwitchGameLanguage> sgl = languageListMap.get(l.getId());
            if (sgl == null) {
                sgl = new ArrayList<>();
                languageListMap.put(l.getId(), sgl);
            }
            // Null region or languages join as the text "null", so two rows with both null still
            // count as duplicates.
            String filter = l.getRegion() + l.getLanguages();
            boolean duplicate = false;
            for (SwitchGameLanguage kept : sgl) {
                String keptFilter = kept.getRegion() + kept.getLanguages();
                if (filter.equals(keptFilter)) {
                    duplicate = true;
                    break;
                }
            }
            if (!duplicate) {
                sgl.add(l);
            }
        }
        if (progressBar != null) {
            progressBar.setProgress(45);
        }
        Type priceType = new TypeToken<List<SwitchGamePrice>>() {
        }.getType();
        List<SwitchGamePrice> priceList = gson.fromJson(price, priceType);
        if (progressBar != null) {
            progressBar.setProgress(50);
        }
        Map<Integer, List<SwitchGamePrice>> priceListMap = new HashMap<>();
        // priceListMap groups every per-locale price by game id. discountPriceListMap groups only
        // the discounted ones by uid, for the on-sale list. It still gets an empty list for uids
        // without discounts.
        Map<Long, List<SwitchGamePrice>> discountPriceListMap = new HashMap<>();

        for (SwitchGamePrice sgp : priceList) {
            List<SwitchGamePrice> spgList = priceListMap.get(sgp.getId());
            if (spgList == null) {
                spgList = new ArrayList<>();
                priceListMap.put(sgp.getId(), spgList);
            }
            List<SwitchGamePrice> discountPriceList = discountPriceListMap.get(sgp.getUid());
            if (discountPriceList == null) {
                discountPriceList = new ArrayList<>();
                discountPriceListMap.put(sgp.getUid(), discountPriceList);
            }
            // Each code in locs gets its own SwitchGamePrice copy. A row with three codes
            // therefore adds three entries to the game's list.
            for (String localeCode : sgp.getLocs()) {
                SwitchGamePrice localePrice = new SwitchGamePrice();
                localePrice.setSd(sgp.getSd());
                localePrice.setEd(sgp.getEd());
                localePrice.setSh(sgp.getSh());
                localePrice.setEh(sgp.getEh());
                localePrice.setCurrency(sgp.getCr());
                localePrice.setRegularPrice(sgp.getRp());
                localePrice.setDiscountPrice(sgp.getDp());
                // The discount percentage is rounded to the nearest whole number. For example, rp
                // 10 and dp 6.5 give 35.0, which becomes 35. Rows without dp get 0.
                localePrice.setRate(sgp.getDp() == null ? 0 : Math.round((sgp.getRp() - sgp.getDp()) / sgp.getRp() * 100));
                localePrice.setCurrentPrice(sgp.getDp() == null ? sgp.getRp() : sgp.getDp());
                Locale l = localeMap.get(localeCode);
                localePrice.setLocaleInfo(l);
                // The currency entry is looked up by the locale's getLocale value. base is the
                // current price times the rate under "USD", which gives one scale for ordering
                // prices of different regions.
                Map<String, Double> rates = currencyMap.get(l.getLocale()).getRates();
                localePrice.setBase(rates.get("USD") * localePrice.getCurrentPrice());
                spgList.add(localePrice);
                if (localePrice.getDiscountPrice() != null) {
                    discountPriceList.add(localePrice);
                }
            }
        }
        if (progressBar != null) {
            progressBar.setProgress(60);
        }
        Type gameType = new TypeToken<List<SwitchGame>>() {
        }.getType();
        List<SwitchGame> gameList = gson.fromJson(game, gameType);
        if (progressBar != null) {
            progressBar.setProgress(70);
        }
        // Remembered per game id, so on-sale entries with an id can copy the game's release date.
        Map<Integer, String> releaseDateMap = new HashMap<>();
        for (SwitchGame sg : gameList) {
            releaseDateMap.put(sg.getId(), sg.getReleaseDate());
            // Left null when no language row shares the game's id.
            sg.setLanguages(languageListMap.get(sg.getId()));
            if (sg.getLanguages() != null) {
                Collections.sort(sg.getLanguages(), (o1, o2) -> {
                    if (o1.getRegion() != null && o2.getRegion() != null) {
                        return o1.getRegion().compareTo(o2.getRegion());
                    }
                    return 0;
                });
            }
            sg.setPrices(priceListMap.get(sg.getId()));
            if (sg.getPrices() != null) {
                // Sorting by ascending base puts the lowest-ranked region first, and get(0) below
                // relies on that.
                Collections.sort(sg.getPrices(), (o1, o2) -> {
                    if (o1.getBase() < o2.getBase()) {
                        return -1;
                    }
                    if (o1.getBase() > o2.getBase()) {
                        return 1;
                    }
                    return 0;
                });
                // Finds the lexicographically smallest and largest sd plus sh among prices that
                // have sd. setStartDate receives the largest.
                if (sg.isSale()) {
                    String max = null, min = null;
                    for (SwitchGamePrice p : sg.getPrices()) {
                        if (p.getSd() != null) {
                            if (min == null) {
                                min = p.getSd() + p.getSh();
                            } else if (min.compareTo(p.getSd() + p.getSh()) > 0) {
                                min = p.getSd() + p.getSh();
                            }
                            if (max == null) {
                                max = p.getSd() + p.getSh();
                            } else if (max.compareTo(p.getSd() + p.getSh()) < 0) {
                                max = p.getSd() + p.getSh();
                            }
                        }
                    }
                    if (max != null && min != null) {
                        sg.setStartDate(max);
                        // Both strings drop their last two characters, cut at max's length. eMin
                        // equals eMax only when the extremes differ at most in those characters.
                        // addType is set only when max is at or after the cutoff; otherwise it
                        // keeps its parsed value.
                        String eMax = max.substring(0, max.length() - 2);
                        String eMin = min.substring(0, max.length() - 2);
                        if (max.compareTo(sb.toString()) >= 0) {
                            if (eMin.equals(eMax)) {
                                sg.setAddType(true);
                            } else {
                                sg.setAddType(false);
                            }
                        }
                    }
                }
                // The game's price is taken from the first entry, which after the sort has the
                // lowest base.
                SwitchGamePrice sgp = sg.getPrices().get(0);
                Map<String, Double> rates = currencyMap.get(sgp.getLocaleInfo().getLocale()).getRates();
                sg.setPrice(rates.get("USD") * sgp.getCurrentPrice());
            } else {
                // Free to play game
                if ("FREE".equals(sg.getSaleType())) {
                    sg.setPrice(0.0);
                }
            }
        }
        if (progressBar != null) {
            progressBar.setProgress(75);
        }
        buildSwitchGame(gameList);
        if (progressBar != null) {
            progressBar.setProgress(80);
        }
        Type onSaleType = new TypeToken<List<SwitchGameOnSale>>() {
        }.getType();
        List<SwitchGameOnSale> onSaleList = gson.fromJson(onSale, onSaleType);
        List<SwitchGameOnSale> keptOnSaleList = new ArrayList<>(onSaleList.size());
        Map<Locale, Eshop> eshopMap = new HashMap<>();
        for (SwitchGameOnSale sgos : onSaleList) {
            // uids is a comma-separated list, and Long.valueOf parses each part after the split.
            String[] uids = sgos.getUids().split(",");
            List<String> uidList = Arrays.asList(uids);
            List<SwitchGameLanguage> languages = new ArrayList<>();
            List<SwitchGamePrice> prices = new ArrayList<>();
            for (String uid : uidList) {
                long id = Long.valueOf(uid);
                // With an id, languages becomes the game's own list from languageListMap, which
                // was already sorted in place and may be null. It is replaced again on each uid.
                // Without an id, rows are collected per uid and deduplicated the same way as
                // above.
                if (sgos.getId() != null) {
                    languages = languageListMap.get(sgos.getId());
                    sgos.setReleaseDate(releaseDateMap.get(sgos.getId()));
                } else {
                    SwitchGameLanguage sgl = languageMap.get(id);
                    if (sgl != null) {
                        String filter = sgl.getRegion() + sgl.getLanguages();
                        boolean duplicate = false;
                        for (SwitchGameLanguage kept : languages) {
                            String keptFilter = kept.getRegion() + kept.getLanguages();
                            if (filter.equals(keptFilter)) {
                                duplicate = true;
                                break;
                            }
                        }
                        if (!duplicate) {
                            languages.add(sgl);
                        }
                    }
                }
                // Adds only the discounted per-locale rows for this uid.
                prices.addAll(discountPriceListMap.get(id));
            }
            // Entries whose uids have no discounted rows are dropped from the stored list and add
            // nothing to any eshop count.
            if (prices.size() == 0) {
                continue;
            }
            Collections.sort(prices, (o1, o2) -> {
                if (o1.getBase() < o2.getBase()) {
                    return -1;
                }
                if (o1.getBase() > o2.getBase()) {
                    return 1;
                }
                return 0;
            });

            if (languages != null) {
                Collections.sort(languages, (o1, o2) -> {
                    if (o1.getRegion() != null && o2.getRegion() != null) {
                        return o1.getRegion().compareTo(o2.getRegion());
                    }
                    return 0;
                });
            }

            sgos.setLanguages(languages);
            sgos.setPrices(prices);
            String max = null, min = null;
            for (SwitchGamePrice p : prices) {
                // Eshops are keyed by the Locale object attached in the price loop. Every price of
                // one country code carries the same instance from localeMap, so counts group per
                // locale. saleCount ends up as the number of discounted rows, across all kept
                // entries, in that locale.
                Eshop eshop = eshopMap.get(p.getLocaleInfo());
                if (eshop == null) {
                    eshop = new Eshop();
                    eshop.setLocaleInfo(p.getLocaleInfo());
                    eshop.setDisplay(p.getLocaleInfo().getCountry());
                    eshop.setCountry(p.getLocaleInfo().getCountryCode());
                    eshop.setSaleCount(0);
                    eshopMap.put(p.getLocaleInfo(), eshop);
                }
                if (min == null) {
                    min = p.getSd() + p.getSh();
                } else if (min.compareTo(p.getSd() + p.getSh()) > 0) {
                    min = p.getSd() + p.getSh();
                }
                if (max == null) {
                    max = p.getSd() + p.getSh();
                } else if (max.compareTo(p.getSd() + p.getSh()) < 0) {
                    max = p.getSd() + p.getSh();
                }
                eshop.setSaleCount(eshop.getSaleCount() + 1);
            }
            // s is the sd plus sh of the cheapest price. addType is set only when both s and the
            // latest sd plus sh are at or after the cutoff.
            SwitchGamePrice sgp = sgos.getPrices().get(0);
            String s = sgp.getSd() + sgp.getSh();
            if (max != null && min != null) {
                String eMax = max.substring(0, max.length() - 2);
                String eMin = min.substring(0, max.length() - 2);
                if (s.compareTo(sb.toString()) >= 0 && max.compareTo(sb.toString()) >= 0) {
                    if (eMin.equals(eMax)) {
                        sgos.setAddType(true);
                    } else {
                        sgos.setAddType(false);
                    }
                }
            }

            // Price is taken from the cheapest discounted row, using the same rate lookup as the
            // game prices.
            Map<String, Double> rates = currencyMap.get(sgp.getLocaleInfo().getLocale()).getRates();
            sgos.setPrice(rates.get("USD") * sgp.getCurrentPrice());
            // The discount price is never null here because only discounted rows reach
            // discountPriceListMap. The result is truncated rather than rounded. For example, rp
            // 19.99 and dp 13.99 give 30.01, which becomes 30.
            int rate = (int) ((sgp.getRegularPrice() - sgp.getDiscountPrice()) / sgp.getRegularPrice() * 100);
            sgos.setRate(rate);
            keptOnSaleList.add(sgos);
        }
        // Replaces the previous on-sale and eshop lists. The eshop order follows HashMap
        // iteration, not any sort.
        buildSwitchGameOnSale(keptOnSaleList);
        buildSwitchEshop(new ArrayList<>(eshopMap.values()));
        if (progressBar != null) {
            progressBar.setProgress(90);
        }
    }

    /**
     * Creates a missing file as empty. A read of a new name then returns null instead of throwing.
     */
    private static File getFile(String file) throws IOException {
        File dir = MyApplication.getAppContext().getFilesDir();
        File f = new File(dir, file);
        if (!f.exists()) {
            f.createNewFile();
        }
        return f;
    }

    /**
     * FileWriter opens without append, so each call replaces the whole file. Exceptions are
     * printed and swallowed, and the caller gets no signal.
     */
    public static void write(String data, String file) {
        FileWriter fw = null;
        try {
            fw = new FileWriter(getFile(file));
            fw.write(data);
            fw.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Lines are joined without separators, which leaves single-line JSON or a number unchanged.
     * hasNext stops once only whitespace remains, so trailing blank lines are dropped. Empty
     * content or any exception returns null.
     */
    public static String read(String file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(getFile(file));
            Scanner sc = new Scanner(in);
            StringBuilder sb = new StringBuilder();
            while (sc.hasNext()) {
                sb.append(sc.nextLine());
            }
            if (sb.toString().length() == 0) {
                return null;
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
