/*
 * Lists discounted games from DataManager, optionally narrowed to one eshop's locale, and lets the
 * user search, filter and sort them, then shows them page by page with native ads mixed in. Data
 * moves from sources (the full or search-matched list) to games (after applyFilter, then ordered
 * by sort) to partOfGames, the list the adapter holds, which displayFirstPage resets and
 * getDataMore extends while scrolling. The filter panel's controls are read by getFilter and
 * written by setFilter, while filterOnSale keeps the last applied filter. The views are looked up
 * in onCreateView, so sort, search and the filter-menu methods rely on it having run.
 */
package com.velrira.ns.ui.game;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velrira.ns.Environment;
import com.velrira.ns.EshopDetailActivity;
import com.velrira.ns.GameDetailActivity;
import com.velrira.ns.MainActivity;
import com.velrira.ns.R;
import com.velrira.ns.SplashActivity;
import com.velrira.ns.adapter.OnSaleRecylerViewAdapter;
import com.velrira.ns.comparator.OnSaleComparator;
import com.velrira.ns.database.DataManager;
import com.velrira.ns.inf.Searchable;
import com.velrira.ns.inf.Sortable;
import com.velrira.ns.listener.OnItemClickListener;
import com.velrira.ns.model.Currency;
import com.velrira.ns.model.Eshop;
import com.velrira.ns.model.Favorite;
import com.velrira.ns.model.FilterOnSale;
import com.velrira.ns.model.Settings;
import com.velrira.ns.model.SortOnSale;
import com.velrira.ns.model.SwitchGameLanguage;
import com.velrira.ns.model.SwitchGameOnSale;
import com.velrira.ns.model.SwitchGamePrice;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.slider.RangeSlider;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnSaleFragment extends Fragment implements Sortable {

    /**
     * How many items from the end of the loaded list the last visible row may be before the next
     * page is requested.
     */
    private static final int LIST_LOAD_BUFFER = 3;
    private static final int SPAN_COUNT = 1;

    /**
     * Games before filtering: every game from getListGames, or only those matching the current
     * search text.
     */
    private List<SwitchGameOnSale> sources;
    /**
     * Filtered and sorted games that pagination slices into pages.
     */
    private List<SwitchGameOnSale> games;
    /**
     * The same list object the adapter was built with, so mutating it and notifying the adapter
     * updates the screen; it can also hold a trailing null while a page loads and blank entries
     * meant for ads.
     */
    private List<SwitchGameOnSale> partOfGames = new ArrayList<>();
    /**
     * Static, so it is shared by every instance of this fragment and reloaded from DataManager on
     * each getListGames call.
     */
    private static List<SwitchGameOnSale> cacheGames;
    /**
     * Currency data keyed by locale; getListGames uses it to scale eshop prices for the price
     * filter.
     */
    private static Map<String, Currency> currency;
    private Settings settings;
    /**
     * Set only when the fragment arguments carry an "eshop" entry; when non-null, filtering and
     * most sort orders use the per-eshop fields written in getListGames.
     */
    private Eshop eshop;

    private boolean loading = false;
    /**
     * True while the filter panel is shown, so its open and close animations run only on a real
     * change of state.
     */
    private boolean onFilterView = false;

    private View view;
    private View filterMenu;
    private FilterOnSale filterOnSale;
    private RangeSlider rsPrice;
    private RangeSlider rsRate;
    private CheckBox cbChinese;
    private CheckBox cbDanish;
    private CheckBox cbDutch;
    private CheckBox cbEnglish;
    private CheckBox cbFrench;
    private CheckBox cbGerman;
    private CheckBox cbItalian;
    private CheckBox cbJapanese;
    private CheckBox cbKorean;
    private CheckBox cbPolish;
    private CheckBox cbPortuguese;
    private CheckBox cbRussian;
    private CheckBox cbSpanish;
    private Button btClose;
    private Button btDefault;
    private Button btApply;

    private ImageButton btInfo;
    private LinearLayout infoLayout;
    private ConstraintLayout placeholder;

    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private OnSaleRecylerViewAdapter adapter;

    private TextView tvGameCount;

    /**
     * Page size, and page is the 1-based number of the next page to append; totalSize and
     * totalPage are recomputed by displayFirstPage.
     */
    private int size = 7;
    private int page = 1;
    private int totalSize;
    private int totalPage;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        view = inflater.inflate(R.layout.fragment_onsale, container, false);

        placeholder = view.findViewById(R.id.gamePlaceHolder);

        filterMenu = view.findViewById(R.id.filterMenu);
        // Returning true consumes every touch on the panel, so taps and scrolls don't fall through
        // to the list behind it.
        filterMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        rsPrice = view.findViewById(R.id.rsPrice);
        rsRate = view.findViewById(R.id.rsRate);
        // Discount rates move in whole steps.
        rsRate.setStepSize(1);

        cbChinese = view.findViewById(R.id.cbChinese);
        cbDanish = view.findViewById(R.id.cbDanish);
        cbDutch = view.findViewById(R.id.cbDutch);
        cbEnglish = view.findViewById(R.id.cbEnglish);
        cbFrench = view.findViewById(R.id.cbFrench);
        cbGerman = view.findViewById(R.id.cbGerman);
        cbItalian = view.findViewById(R.id.cbItalian);
        cbJapanese = view.findViewById(R.id.cbJapanese);
        cbKorean = view.findViewById(R.id.cbKorean);
        cbPolish = view.findViewById(R.id.cbPolish);
        cbPortuguese = view.findViewById(R.id.cbPortuguese);
        cbRussian = view.findViewById(R.id.cbRussian);
        cbSpanish = view.findViewById(R.id.cbSpanish);

        // The controls start at the default filter values, which also count as "no filter" in
        // applyFilter and search.
        filterOnSale = new FilterOnSale();
        setFilter(filterOnSale);
        onFilterView = false;

        tvGameCount = view.findViewById(R.id.tvGameCount);

        btInfo = view.findViewById(R.id.btInfo);
        infoLayout = view.findViewById(R.id.info);

        // Hiding the info banner is saved through DataManager, so the check below keeps it hidden
        // on later visits.
        btInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoLayout.setVisibility(View.GONE);
                DataManager.setVisibleInfo(false);
            }
        });
        if(!DataManager.isVisibleInfo()) infoLayout.setVisibility(View.GONE);

        // List data has to be built before initRecylerView, which hands partOfGames and the eshop
        // set by getListGames to the adapter.
        initListData();
        initRecylerView();

        btClose = view.findViewById(R.id.btClose);
        btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFilterMenu();
            }
        });
        btDefault = view.findViewById(R.id.btDefault);
        btDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only resets the controls; nothing changes in the list until Apply is pressed.
                setFilter(new FilterOnSale());
            }
        });
        btApply = view.findViewById(R.id.btApply);
        btApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Filters the current sources, so an active search stays in effect; sort then
                // refreshes the count and reloads the first page.
                games = applyFilter(sources);
                sort();
            }
        });

        return view;
    }

    /**
     * Loads the games and shows the first page. A NullPointerException while doing so is handled
     * by clearing the task and restarting from SplashActivity.
     */
    public void initListData() {
        try {
            sources = getListGames();
            games = new ArrayList<>(sources);
            sort();
        } catch(NullPointerException e) {
            e.printStackTrace();
            Intent i = new Intent(getActivity().getApplicationContext(), SplashActivity.class);
            getActivity().finishAffinity();
            startActivity(i);
        }
    }

    /**
     * Restarts pagination from the current games list. For example, 15 games with size 7 give
     * totalPage = 2 + 1 = 3, and the first page shows games 0 to 6. The placeholder view shows
     * only when that first page is empty.
     */
    private void displayFirstPage() {
        this.page = 1;
        this.partOfGames.clear();
        this.totalSize = this.games.size();
        this.totalPage = this.totalSize / this.size + (this.totalSize % this.size == 0 ? 0 : 1);
        this.partOfGames.addAll(getNextPageGames());

        // Clears the scroll guard, so a load left in progress before the list was reset cannot
        // block the next one.
        this.loading = false;
        if(this.adapter != null) this.adapter.notifyDataSetChanged();

        if(this.partOfGames.size() == 0) this.placeholder.setVisibility(View.VISIBLE);
        else this.placeholder.setVisibility(View.GONE);
    }

    /**
     * Orders games in place by the sort order saved in Settings, updates the visible game count
     * and then shows the first page.
     */
    @Override
    public void sort() {
        if(this.games == null) {
            if(this.tvGameCount != null) this.tvGameCount.setText("0");
            return;
        }

        // The count uses the default locale's number format, for example 1234 becomes "1,234"
        // under an English locale.
        String string = NumberFormat.getNumberInstance().format(games.size());
        this.tvGameCount.setText(string);

        settings = DataManager.getSettings();
        // With no saved settings the order falls back to title ascending.
        if(settings == null) {
            Collections.sort(this.games, OnSaleComparator.getGameTitleAscComparator());
            displayFirstPage();
            return;
        }

        // For an eshop view, the price, rate and date orders use the eshop-specific comparators,
        // while title, store-count and high-score orders are the same in both views. An order
        // value not listed here leaves games unsorted, but the first page is still shown.
        switch(settings.getOnSaleSortOrder()) {
            case SortOnSale.GAME_TITLE_ASC:
                Collections.sort(this.games, OnSaleComparator.getGameTitleAscComparator());
                break;
            case SortOnSale.GAME_TITLE_DESC:
                Collections.sort(this.games, OnSaleComparator.getGameTitleDescComparator());
                break;
            case SortOnSale.DISCOUNT_STORES_ASC:
                Collections.sort(this.games, OnSaleComparator.getDiscountStoresAscComparator());
                break;
            case SortOnSale.DISCOUNT_STORES_DESC:
                Collections.sort(this.games, OnSaleComparator.getDiscountStoresDescComparator());
                break;
            case SortOnSale.DISCOUNT_PRICE_ASC:
                if(this.eshop == null) Collections.sort(this.games, OnSaleComparator.getDiscountPriceAscComparator());
                else Collections.sort(this.games, OnSaleComparator.getEshopDiscountPriceAscComparator());
                break;
            case SortOnSale.DISCOUNT_PRICE_DESC:
                if(this.eshop == null) Collections.sort(this.games, OnSaleComparator.getDiscountPriceDescComparator());
                else Collections.sort(this.games, OnSaleComparator.getEshopDiscountPriceDescComparator());
                break;
            case SortOnSale.DISCOUNT_RATE_ASC:
                if(this.eshop == null) Collections.sort(this.games, OnSaleComparator.getDiscountRateAscComparator());
                else Collections.sort(this.games, OnSaleComparator.getEshopDiscountRateAscComparator());
                break;
            case SortOnSale.DISCOUNT_RATE_DESC:
                if(this.eshop == null) Collections.sort(this.games, OnSaleComparator.getDiscountRateDescComparator());
                else Collections.sort(this.games, OnSaleComparator.getEshopDiscountRateDescComparator());
                break;
            case SortOnSale.DISCOUNT_BEGINS_ASC:
                if(this.eshop == null) Collections.sort(this.games, OnSaleComparator.getDiscountBeginsAscComparator());
                else Collections.sort(this.games, OnSaleComparator.getEshopDiscountBeginsAscComparator());
                break;
            case SortOnSale.DISCOUNT_BEGINS_DESC:
                if(this.eshop == null) Collections.sort(this.games, OnSaleComparator.getDiscountBeginsDescComparator());
                else Collections.sort(this.games, OnSaleComparator.getEshopDiscountBeginsDescComparator());
                break;
            case SortOnSale.DISCOUNT_ENDS_ASC:
                if(this.eshop == null) Collections.sort(this.games, OnSaleComparator.getDiscountEndsAscComparator());
                else Collections.sort(this.games, OnSaleComparator.getEshopDiscountEndsAscComparator());
                break;
            case SortOnSale.DISCOUNT_ENDS_DESC:
                if(this.eshop == null) Collections.sort(this.games, OnSaleComparator.getDiscountEndsDescComparator());
                else Collections.sort(this.games, OnSaleComparator.getEshopDiscountEndsDescComparator());
                break;
            case SortOnSale.HIGH_SCORE:
                Collections.sort(this.games, OnSaleComparator.getHighScoreComparator());
                break;
        }
        displayFirstPage();
    }

    /**
     * Matches names as a case-insensitive substring, e.g. "mario" matches "Super Mario"; null or
     * empty text restores the full list. The last applied filter, not the panel's current
     * controls, decides whether filtering is reapplied.
     */
    public void search(String str)  {
        if(str != null && str.length() > 0) {
            List<SwitchGameOnSale> allGames = getListGames();
            List<SwitchGameOnSale> searches = new ArrayList<>();
            for(SwitchGameOnSale game : allGames) {
                if(game.getName().toLowerCase().indexOf(str.toLowerCase()) != -1) {
                    searches.add(game);
                }
            }
            this.sources = searches;
        } else {
            this.sources = getListGames();
        }

        if(filterOnSale.toString().equals(new FilterOnSale().toString())) this.games = sources;
        else this.games = applyFilter(sources);
        sort();
    }

    /**
     * Also closes the panel and stores the controls' values as the applied filter. When they equal
     * the defaults (compared by toString), the same list object passed in is returned unfiltered;
     * otherwise a new list holds the games within both the price and rate ranges and, when a
     * language restriction is active, matching at least one chosen language.
     */
    public List<SwitchGameOnSale> applyFilter(List<SwitchGameOnSale> sources) {
        closeFilterMenu();
        filterOnSale = getFilter();
        if(filterOnSale.toString().equals(new FilterOnSale().toString())) return sources;

        List<SwitchGameOnSale> results = new ArrayList<>();
        for(SwitchGameOnSale source : sources) {
            // The eshop view filters on the converted eshop price and eshop rate, the general view
            // on the game's own price and rate.
            float price = (float) ((eshop == null) ? source.getPrice() : source.getEshopFilterPrice());
            if(!(price >= filterOnSale.getStartPrice() && price <= filterOnSale.getEndPrice())) continue;

            float rate = (eshop == null) ? source.getRate() : source.getEshopRate();
            if(!(rate >= filterOnSale.getStartRate() && rate <= filterOnSale.getEndRate())) continue;

            List<String> languages = new ArrayList<>();
            if(filterOnSale.isChinese()) languages.add("chinese");
            if(filterOnSale.isDanish()) languages.add("danish");
            if(filterOnSale.isDutch()) languages.add("dutch");
            if(filterOnSale.isEnglish()) languages.add("english");
            if(filterOnSale.isFrench()) languages.add("french");
            if(filterOnSale.isGerman()) languages.add("german");
            if(filterOnSale.isItalian()) languages.add("italian");
            if(filterOnSale.isJapanese()) languages.add("japanese");
            if(filterOnSale.isKorean()) languages.add("korean");
            if(filterOnSale.isPolish()) languages.add("polish");
            if(filterOnSale.isPortuguese()) languages.add("portuguese");
            if(filterOnSale.isRussian()) languages.add("russian");
            if(filterOnSale.isSpanish()) languages.add("spanish");
            // Checking none or all 13 languages means no language restriction, so the game is kept
            // without looking at its languages.
            if(languages.size() != 0 && languages.size() != 13) {
                boolean isAvailable = false;
                Map<String, Boolean> languageMap = new HashMap<>();
                // With a language restriction active, a game that has no language data is dropped.
                if(source.getLanguages() == null) continue;

                for(SwitchGameLanguage sourceLanguages : source.getLanguages()) {
                    // Each language entry is a comma-separated string; parts are trimmed and
                    // lower-cased so that " English" matches the key "english".
                    String[] splitLanguages = sourceLanguages.getLanguages().split(",");
                    for(String splitLanguage : splitLanguages) {
                        languageMap.put(splitLanguage.trim().toLowerCase(), true);
                    }
                }

                for(String language : languages) {
                    if(languageMap.containsKey(language)) {
                        isAvailable = true;
                        break;
                    }
                }

                if(isAvailable) results.add(source);
            } else {
                results.add(source);
            }
        }

        return results;
    }

    /**
     * Builds a filter from the panel's current controls; index 0 of each slider is the lower thumb
     * and index 1 the upper.
     */
    public FilterOnSale getFilter() {
        FilterOnSale filter = new FilterOnSale();
        filter.setStartPrice(rsPrice.getValues().get(0));
        filter.setEndPrice(rsPrice.getValues().get(1));
        filter.setStartRate(rsRate.getValues().get(0));
        filter.setEndRate(rsRate.getValues().get(1));
        filter.setChinese(cbChinese.isChecked());
        filter.setDanish(cbDanish.isChecked());
        filter.setDutch(cbDutch.isChecked());
        filter.setEnglish(cbEnglish.isChecked());
        filter.setFrench(cbFrench.isChecked());
        filter.setGerman(cbGerman.isChecked());
        filter.setItalian(cbItalian.isChecked());
        filter.setJapanese(cbJapanese.isChecked());
        filter.setKorean(cbKorean.isChecked());
        filter.setPolish(cbPolish.isChecked());
        filter.setPortuguese(cbPortuguese.isChecked());
        filter.setRussian(cbRussian.isChecked());
        filter.setSpanish(cbSpanish.isChecked());
        return filter;
    }

    /**
     * Copies a filter into the controls without applying it to the list.
     */
    public void setFilter(FilterOnSale filter) {
        rsPrice.setValues(filter.getStartPrice(), filter.getEndPrice());
        rsRate.setValues(filter.getStartRate(), filter.getEndRate());

        cbChinese.setChecked(filter.isChinese());
        cbDanish.setChecked(filter.isDanish());
        cbDutch.setChecked(filter.isDutch());
        cbEnglish.setChecked(filter.isEnglish());
        cbFrench.setChecked(filter.isFrench());
        cbGerman.setChecked(filter.isGerman());
        cbItalian.setChecked(filter.isItalian());
        cbJapanese.setChecked(filter.isJapanese());
        cbKorean.setChecked(filter.isKorean());
        cbPolish.setChecked(filter.isPolish());
        cbPortuguese.setChecked(filter.isPortuguese());
        cbRussian.setChecked(filter.isRussian());
        cbSpanish.setChecked(filter.isSpanish());
    }

    public void closeFilterMenu() {
        // The panel is set invisible even when it was already closed, but the animation runs only
        // when it was open.
        if(onFilterView) filterMenu.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_vertical_up));
        filterMenu.setVisibility(View.INVISIBLE);
        onFilterView = false;
    }

    public void openFilterMenu() {
        // Raised above its siblings so the panel draws over the list.
        filterMenu.bringToFront();
        // Reloads the last applied filter, so edits made before closing without Apply are
        // discarded.
        setFilter(this.filterOnSale);
        filterMenu.setVisibility(View.VISIBLE);
        if(!onFilterView) filterMenu.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_vertical_down));
        onFilterView = true;
    }

    public void toggleFilterMenu() {
        if(onFilterView) closeFilterMenu();
        else openFilterMenu();
    }

    private void initRecylerView() {
        recyclerView = view.findViewById(R.id.onsaleView);

        // The adapter keeps the partOfGames reference, which is why paging code changes that list
        // instead of replacing it.
        adapter = new OnSaleRecylerViewAdapter(partOfGames, currency, eshop);
        recyclerView.setAdapter(adapter);

        // One span gives a single vertical column; the scroll listener also handles two spans.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        initScrollListener();

        this.adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent i = new Intent(getActivity(), GameDetailActivity.class);
                // The game is passed as the "game" extra of the detail screen.
                i.putExtra("game", adapter.getItem(position));
                startActivity(i);
                if(getActivity() instanceof Searchable) ((Searchable) getActivity()).clearSearchFocus();
                getActivity().overridePendingTransition(R.anim.anim_horizon_left_enter, R.anim.anim_none);
            }

            @Override
            public void addFavorite(View view, int position) {
                // Each favorite change loads the stored Favorite, edits it by game id and saves it
                // back through DataManager.
                closeFilterMenu();

                SwitchGameOnSale item = adapter.getItem(position);
                Favorite favorite = DataManager.getFavorite();
                favorite.add(item.getId());
                DataManager.buildFavorite(favorite);
                Toast.makeText(getContext(), "'" + item.getName() + "' " + getString(R.string.marked_added), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void removeFavorite(View view, int position) {
                closeFilterMenu();

                SwitchGameOnSale item = adapter.getItem(position);
                Favorite favorite = DataManager.getFavorite();
                favorite.remove(item.getId());
                DataManager.buildFavorite(favorite);
                Toast.makeText(getContext(), "'" + item.getName() + "' " + getString(R.string.marked_removed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void playYoutube(View view, int position) {
                try {
                    SwitchGameOnSale game = adapter.getItem(position);
                    // Opens the video through the vnd.youtube scheme; when no app handles it, a
                    // short message is shown instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + game.getYoutube()));
                    startActivity(intent);
                } catch(ActivityNotFoundException e) {
                    Toast.makeText(getContext(), getString(R.string.youtube_inactive), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Restarts from SplashActivity if DataManager is not initialized, though the loading below
     * still runs. Without an "eshop" argument it returns the shared cached list itself. With one,
     * it keeps each game that has a price for that eshop's locale, writing the eshop price, rate
     * and dates onto the shared game objects.
     */
    private List<SwitchGameOnSale> getListGames() {
        this.checkCache();

        cacheGames = DataManager.getSwitchGameOnSales();
        currency = DataManager.getCurrency();

        if(getArguments() == null) return cacheGames;

        eshop = (Eshop) getArguments().getSerializable("eshop");
        if(eshop == null) return cacheGames;

        List<SwitchGameOnSale> eshopGames = new ArrayList<>();
        for(SwitchGameOnSale game : cacheGames) {
            for(SwitchGamePrice price : game.getPrices()) {
                if(eshop.getLocaleInfo().getLocale().equals(price.getLocaleInfo().getLocale())) {
                    // The filter price is the current price multiplied by the rate stored under
                    // "USD" for that locale's currency.
                    game.setEshopFilterPrice(currency.get(price.getLocaleInfo().getLocale()).getRates().get("USD") * price.getCurrentPrice());
                    game.setEshopPrice(price.getDiscountPrice());
                    // The eshop rate is the percentage off the regular price, truncated to an int
                    // by the cast.
                    game.setEshopRate(((int)(((price.getRegularPrice() - price.getDiscountPrice()) / price.getRegularPrice()) * 100.0)));
                    game.setEshopStartDate(price.getSd());
                    game.setEshopStartHour(price.getSh());
                    game.setEshopEndDate(price.getEd());
                    eshopGames.add(game);
                    // Only the first price matching the locale is used, so each game is added at
                    // most once.
                    break;
                }
            }
        }

        return eshopGames;
    }

    /**
     * Returns the next slice of games and advances page. For example, with size 7 on page 2 it
     * takes indices 7 to 13, and end is clamped to totalSize on the last page. Past the last page
     * it returns an empty list. A full page after the first also gets a blank game appended as an
     * ad slot.
     */
    private List<SwitchGameOnSale> getNextPageGames() {
        if(this.page > this.totalPage) return Collections.emptyList();
        int start = (this.page - 1) * this.size;
        int end = this.page * this.size <= this.totalSize ? this.page * this.size : this.totalSize;
        List<SwitchGameOnSale> subList = this.games.subList(start, end);
        List<SwitchGameOnSale> subGames = new ArrayList<>();
        subGames.addAll(subList);

        if(this.page > 1 && subList.size() == this.size) subGames.add(new SwitchGameOnSale());
        this.page++;
        return subGames;
    }

    /**
     * Appends the next page with a native ad attached. While the ad loads, a null entry sits at
     * the end of the list as a loading row. Success and failure both remove it, append the page
     * and clear loading.
     */
    private void getDataMore() {
        if(this.page > this.totalPage) return;
        // Posting defers the insert to a later message-loop turn instead of changing the adapter
        // inside the onScrolled callback that called this method.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                partOfGames.add(null);
                adapter.notifyItemInserted(partOfGames.size() - 1);
            }
        });

        new AdLoader.Builder(getContext(), Environment.getAdMobNativeUnitId())
        .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // The ad goes to the first entry of the fetched page whose name is null.
                List<SwitchGameOnSale> gameAds = getNextPageGames();
                for(SwitchGameOnSale gameAd : gameAds) {
                    if(gameAd.getName() == null) {
                        gameAd.setAd(nativeAd);
                        break;
                    }
                }

                // List.remove(Object) drops the first null. Because the loading row was appended
                // last, partOfGames.size() after removal is the index it occupied.
                partOfGames.remove(null);
                adapter.notifyItemRemoved(partOfGames.size());
                partOfGames.addAll(gameAds);
                adapter.notifyDataSetChanged();
                loading = false;
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                partOfGames.remove(null);
                adapter.notifyItemRemoved(partOfGames.size());
                // On failure the page is appended without an ad.
                partOfGames.addAll(getNextPageGames());
                adapter.notifyDataSetChanged();
                loading = false;
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build()
        .loadAd(new AdRequest.Builder().build());
    }

    private void initScrollListener() {
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int totalItems = staggeredGridLayoutManager.getItemCount();
                int[] lastVisibleItems = staggeredGridLayoutManager.findLastVisibleItemPositions(new int[1]);

                int lastVisibleItem = 0;
                if(staggeredGridLayoutManager.getSpanCount() == 1) lastVisibleItem = lastVisibleItems[0];
                else if(staggeredGridLayoutManager.getSpanCount() == 2) lastVisibleItem = Math.max(lastVisibleItems[0], lastVisibleItems[1]);
                if (!loading && totalItems <= lastVisibleItem + 1 + LIST_LOAD_BUFFER) {
                    loading = true;
                    getDataMore();
                }
            }
        });
    }

    /**
     * Clears the task and starts SplashActivity when DataManager holds no data, but does not stop
     * the calling method from continuing.
     */
    private void checkCache() {
        if(!DataManager.isInitialized()) {
            Intent i = new Intent(getActivity().getApplicationContext(), SplashActivity.class);
            getActivity().finishAffinity();
            startActivity(i);
        }
    }

    /**
     * The cache check runs before super.onResume. Both known host activity types are told to show
     * their option menu.
     */
    @Override
    public void onResume() {
        checkCache();

        super.onResume();

        if(getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).showOptionMenu(true, true);
        } else if(getActivity() instanceof EshopDetailActivity) {
            ((EshopDetailActivity)getActivity()).showOptionMenu(true, true);
        }
    }
}
