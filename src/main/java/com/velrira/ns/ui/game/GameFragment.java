/*
 * Shows the game catalogue as a paged, sortable and filterable list, with a native ad slot added
 * to each later full page as the user scrolls. Data flows from getListGames into sources, which
 * search may narrow by name; applyFilter narrows sources by the filter menu into games, and sort
 * orders games and rebuilds partOfGames, the list the adapter displays, one page at a time through
 * getNextPageGames. The scroll listener calls getDataMore near the end of the list, which requests
 * an ad and then appends the next page. filterGame holds the last applied filter, and setFilter
 * and getFilter copy it to and from the menu controls, which must be bound before either is
 * called.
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
import com.velrira.ns.GameDetailActivity;
import com.velrira.ns.MainActivity;
import com.velrira.ns.R;
import com.velrira.ns.SplashActivity;
import com.velrira.ns.adapter.GameRecylerViewAdapter;
import com.velrira.ns.comparator.GameComparator;
import com.velrira.ns.database.DataManager;
import com.velrira.ns.inf.Searchable;
import com.velrira.ns.inf.Sortable;
import com.velrira.ns.listener.OnItemClickListener;
import com.velrira.ns.model.Favorite;
import com.velrira.ns.model.FilterGame;
import com.velrira.ns.model.Settings;
import com.velrira.ns.model.SortGame;
import com.velrira.ns.model.SwitchGame;
import com.velrira.ns.model.SwitchGameLanguage;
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

public class GameFragment extends Fragment implements Sortable {

    /**
     * State codes that applyFilter gives each game to match it against the four sale checkboxes.
     */
    private static final int ON_SALE = 1;
    private static final int REGULAR_PRICE = 2;
    private static final int NOT_AVAILABLE = 3;
    private static final int FREE = 0;
    /**
     * One column, so the staggered grid lays items out as a plain vertical list.
     */
    private static final int SPAN_COUNT = 1;
    /**
     * More items are loaded once the last visible item is within this many positions of the end of
     * the list.
     */
    private static final int LIST_LOAD_BUFFER = 3;

    private static List<SwitchGame> cacheGames;

    /**
     * Backing list of the adapter. It is only cleared and added to, never reassigned, so the
     * adapter keeps seeing the same list.
     */
    private List<SwitchGame> partOfGames = new ArrayList<>();
    private List<SwitchGame> sources;
    private List<SwitchGame> games;

    /**
     * Number of games per page. page is the 1-based number of the next page getNextPageGames will
     * return.
     */
    private int size = 7;
    private int page = 1;
    private int totalPage;
    private int totalSize;

    /**
     * Set while a page load is running so the scroll listener does not start another. It is
     * cleared by displayFirstPage and by both ad callbacks.
     */
    private boolean loading = false;
    /**
     * True while the filter menu is shown, so that open and close only animate when the menu
     * actually changes state.
     */
    private boolean onFilterView = false;

    private TextView tvGameCount;
    private ConstraintLayout placeholder;
    private LinearLayout infoLayout;
    private ImageButton btInfo;
    private RecyclerView recyclerView;
    private GameRecylerViewAdapter adapter;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;

    private View view;
    private Settings settings;
    private FilterGame filterGame;

    private View filterMenu;
    private Button btApply, btClose, btDefault;
    private CheckBox cbFree, cbOnSale, cbRegular, cbNotAvailable;
    private CheckBox cbChinese, cbDanish, cbDutch, cbEnglish, cbFrench,
            cbGerman, cbItalian, cbJapanese, cbKorean, cbPolish, cbPortuguese,
            cbRussian, cbSpanish;
    private RangeSlider rsPrice;

    /**
     * The order of steps matters: the filter controls are bound before setFilter reads them, and
     * tvGameCount and placeholder are bound before initListData, whose sort writes to both.
     * initListData runs before initRecylerView, so partOfGames already holds the first page when
     * the adapter is built, and displayFirstPage skips notifying the adapter while it is still
     * null.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cacheGames = DataManager.getSwitchGames();
        view = inflater.inflate(R.layout.fragment_game, container, false);
        placeholder = view.findViewById(R.id.gamePlaceHolder);
        filterMenu = view.findViewById(R.id.filterMenu);
        filterMenu.setOnTouchListener(new View.OnTouchListener() {
            // consume touches so they don't reach the views behind the filter menu
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        cbFree = view.findViewById(R.id.cbFree);
        cbOnSale = view.findViewById(R.id.cbOnSale);
        cbRegular = view.findViewById(R.id.cbRegular);
        cbNotAvailable = view.findViewById(R.id.cbNotAvailable);
        rsPrice = view.findViewById(R.id.rsPrice);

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

        // Starts with a default filter and sets the menu controls to match it, with the menu
        // marked closed.
        filterGame = new FilterGame();
        setFilter(filterGame);
        onFilterView = false;

        tvGameCount = view.findViewById(R.id.tvGameCount);

        btInfo = view.findViewById(R.id.btInfo);
        infoLayout = view.findViewById(R.id.info);
        // Hiding the info banner is saved through DataManager, so the check below keeps it hidden
        // on later visits.
        btInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoLayout.setVisibility(View.GONE);
                DataManager.setVisibleInfo(false);
            }
        });

        if (!DataManager.isVisibleInfo()) {
            infoLayout.setVisibility(View.GONE);
        }

        initListData();
        initRecylerView();

        btClose = view.findViewById(R.id.btClose);
        btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFilterMenu();
            }
        });

        btDefault = view.findViewById(R.id.btDefault);
        btDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets only the menu controls. filterGame stays unchanged until Apply is
                // pressed.
                setFilter(new FilterGame());
            }
        });

        btApply = view.findViewById(R.id.btApply);
        btApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // applyFilter reads the current controls into filterGame and closes the menu, then
                // sort re-sorts and shows the first page of the result.
                games = applyFilter(sources);
                sort();
            }
        });
        return view;
    }

    /**
     * Copying a null game list throws NullPointerException. That case is treated as data not being
     * loaded: the activity stack is finished and the splash screen is started again.
     */
    public void initListData() {
        try {
            sources = getListGames();
            games = new ArrayList<>(sources);
            sort();
        } catch (NullPointerException e) {
            Intent intent = new Intent(getActivity().getApplicationContext(), SplashActivity.class);
            getActivity().finishAffinity();
            startActivity(intent);
        }
    }

    /**
     * Rebuilds the visible list from page 1 of games. totalPage is rounded up: with 20 games and
     * size 7, 20/7 gives 2 and the remainder adds 1, so there are 3 pages. With 0 games, totalPage
     * is 0, getNextPageGames returns nothing and the placeholder is shown.
     */
    private void displayFirstPage() {
        page = 1;
        partOfGames.clear();
        totalSize = games.size();
        totalPage = totalSize / size + (totalSize % size == 0 ? 0 : 1);
        partOfGames.addAll(getNextPageGames());
        // Clearing the flag lets the scroll listener load the following pages of the new list.
        loading = false;
        if (adapter != null) adapter.notifyDataSetChanged();

        if (partOfGames.size() == 0) {
            placeholder.setVisibility(View.VISIBLE);
        } else {
            placeholder.setVisibility(View.GONE);
        }
    }

    /**
     * Sorts games in place using the order saved in settings, then shows its first page. If games
     * is null, only the count is set to 0 and the list on screen is left unchanged.
     */
    public void sort() {
        if (games == null) {
            if (tvGameCount != null) tvGameCount.setText("0");
            return;
        }

        // Formatted with the default locale's grouping, so 1234 shows as "1,234" in an English
        // locale.
        String gameCount = NumberFormat.getNumberInstance().format(games.size());
        tvGameCount.setText(gameCount);

        settings = DataManager.getSettings();
        // With no saved settings, the list falls back to most popular first.
        if (settings == null) {
            Collections.sort(games, GameComparator.getPopularityDescComparator());
            displayFirstPage();
            return;
        }

        // An order value matched by no case leaves games in its current order, but the first page
        // is still redisplayed.
        switch (settings.getGameSortOrder()) {
            case SortGame.POPULARITY_ASC:
                Collections.sort(games, GameComparator.getPopularityAscComparator());
                break;

            case SortGame.POPULARITY_DESC:
                Collections.sort(games, GameComparator.getPopularityDescComparator());
                break;

            case SortGame.GAME_TITLE_ASC:
                Collections.sort(games, GameComparator.getGameTitleAscComparator());
                break;

            case SortGame.GAME_TITLE_DESC:
                Collections.sort(games, GameComparator.getGameTitleDescComparator());
                break;

            case SortGame.HIGH_SCORE:
                Collections.sort(games, GameComparator.getHighScoreComparator());
                break;

            case SortGame.RELEASE_DATE_ASC:
                Collections.sort(games, GameComparator.getReleaseDateAscComparator());
                break;
            case SortGame.RELEASE_DATE_DESC:
                Collections.sort(games, GameComparator.getReleaseDateDescComparator());
                break;
            case SortGame.PRICE_ASC:
                Collections.sort(games, GameComparator.getPriceAscComparator());
                break;
            case SortGame.PRICE_DESC:
                Collections.sort(games, GameComparator.getPriceDescComparator());
                break;
            case SortGame.NEW_ON_SALE:
                Collections.sort(games, GameComparator.getOnSaleComparator());
                break;
        }
        displayFirstPage();
    }

    /**
     * Matches names by case-insensitive substring, so "mario" matches "Super Mario". A null or
     * empty keyword restores the full list.
     */
    public void search(String keywords) {
        if ((keywords != null) && (keywords.length() > 0)) {
            List<SwitchGame> listGames = getListGames();
            List<SwitchGame> filterlistGames = new ArrayList<>();
            for (SwitchGame game : listGames) {
                if (game.getName().toLowerCase().indexOf(keywords.toLowerCase()) != -1)
                    filterlistGames.add(game);
            }
            sources = filterlistGames;
        } else {
            sources = getListGames();
        }

        // Only the last applied filter is reused: the menu is set back to it before applyFilter
        // reads it, so a search never picks up unapplied menu changes.
        if (filterGame.toString().equals(new FilterGame().toString())) {
            // games then refers to the same list as sources, so the sort that follows reorders
            // sources as well.
            games = sources;
        } else {
            setFilter(filterGame);
            games = applyFilter(sources);
        }
        sort();
    }

    /**
     * Closes the menu and saves its controls as the new filterGame before filtering. With a
     * default filter, the input list itself is returned rather than a copy. Each remaining game
     * must pass the sale, price and language checks in turn.
     */
    public List<SwitchGame> applyFilter(List<SwitchGame> sources) {
        closeFilterMenu();
        filterGame = getFilter();
        if (filterGame.toString().equals(new FilterGame().toString())) return sources;

        List<SwitchGame> newGames = new ArrayList<>();
        for (SwitchGame game : sources) {
            // The order of checks sets precedence: a game on sale counts as ON_SALE whatever its
            // sale type, and a FOR_SALE game with no prices counts as NOT_AVAILABLE.
            int state = game.isSale() ? ON_SALE
                    : "FREE".equals(game.getSaleType()) ? FREE
                    : "FOR_SALE".equals(game.getSaleType()) && game.getPrices() != null ? REGULAR_PRICE
                    : NOT_AVAILABLE;

            boolean conditionOfSale = true;
            // When no sale box is ticked, every state passes. Otherwise the game's state must be
            // one of the ticked ones.
            if (filterGame.isFree() || filterGame.isOnSale()
                    || filterGame.isRegularPrice() || filterGame.isNotAvailable()) {
                if (state == FREE) {
                    conditionOfSale = filterGame.isFree();
                } else if (state == ON_SALE) {
                    conditionOfSale = filterGame.isOnSale();
                } else if (state == REGULAR_PRICE) {
                    conditionOfSale = filterGame.isRegularPrice();
                } else if (state == NOT_AVAILABLE) {
                    conditionOfSale = filterGame.isNotAvailable();
                }
            }
            if (!conditionOfSale) continue;

            // A game with no price is treated as costing 0, so it passes only if the range starts
            // at 0. Both ends of the range are inclusive.
            float price = game.getPrice() == null ? 0 : game.getPrice().floatValue();
            boolean conditionOfPrice = price >= filterGame.getStartPrice()
                    && price <= filterGame.getEndPrice();
            if (!conditionOfPrice) continue;

            List<String> langs = new ArrayList<>();
            if (filterGame.isChinese()) langs.add("chinese");
            if (filterGame.isDanish()) langs.add("danish");
            if (filterGame.isDutch()) langs.add("dutch");
            if (filterGame.isEnglish()) langs.add("english");
            if (filterGame.isFrench()) langs.add("french");
            if (filterGame.isGerman()) langs.add("german");
            if (filterGame.isItalian()) langs.add("italian");
            if (filterGame.isJapanese()) langs.add("japanese");
            if (filterGame.isKorean()) langs.add("korean");
            if (filterGame.isPolish()) langs.add("polish");
            if (filterGame.isPortuguese()) langs.add("portuguese");
            if (filterGame.isRussian()) langs.add("russian");
            if (filterGame.isSpanish()) langs.add("spanish");

            // Ticking no language, or all 13, places no language restriction.
            if (langs.size() == 0 || langs.size() == 13) {
                newGames.add(game);
                continue;
            }

            Map<String, Boolean> filters = new HashMap<>();
            boolean conditionOflang = false;
            // Once a language restriction applies, games with no language data are left out.
            if (game.getLanguages() == null) continue;
            for(SwitchGameLanguage language: game.getLanguages()) {
                // Each entry is a comma-separated list: "English, French" becomes the keys
                // "english" and "french". A game passes if it has any one of the ticked languages.
                for (String lang : language.getLanguages().split(",")) {
                    filters.put(lang.trim().toLowerCase(), true);
                }
            }

            for (String lang : langs) {
                if (filters.containsKey(lang)) {
                    conditionOflang = true;
                    break;
                }
            }

            if (conditionOflang) newGames.add(game);
        }
        return newGames;
    }

    /**
     * Builds a new filter from the current state of the controls. The slider's first value is the
     * minimum price and its second value is the maximum.
     */
    public FilterGame getFilter() {
        FilterGame filter = new FilterGame();
        filter.setFree(cbFree.isChecked());
        filter.setOnSale(cbOnSale.isChecked());
        filter.setRegularPrice(cbRegular.isChecked());
        filter.setNotAvailable(cbNotAvailable.isChecked());
        filter.setStartPrice(rsPrice.getValues().get(0));
        filter.setEndPrice(rsPrice.getValues().get(1));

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
     * Copies every field of the given filter onto the menu controls. It does not change the stored
     * filterGame.
     */
    public void setFilter(FilterGame filterGame) {
        cbFree.setChecked(filterGame.isFree());
        cbOnSale.setChecked(filterGame.isOnSale());
        cbRegular.setChecked(filterGame.isRegularPrice());
        cbNotAvailable.setChecked(filterGame.isNotAvailable());
        rsPrice.setValues(filterGame.getStartPrice(), filterGame.getEndPrice());
        cbChinese.setChecked(filterGame.isChinese());
        cbDanish.setChecked(filterGame.isDanish());
        cbDutch.setChecked(filterGame.isDutch());
        cbEnglish.setChecked(filterGame.isEnglish());
        cbFrench.setChecked(filterGame.isFrench());
        cbGerman.setChecked(filterGame.isGerman());
        cbItalian.setChecked(filterGame.isItalian());
        cbJapanese.setChecked(filterGame.isJapanese());
        cbKorean.setChecked(filterGame.isKorean());
        cbPolish.setChecked(filterGame.isPolish());
        cbPortuguese.setChecked(filterGame.isPortuguese());
        cbRussian.setChecked(filterGame.isRussian());
        cbSpanish.setChecked(filterGame.isSpanish());
    }

    /**
     * Safe to call when the menu is already closed: it stays invisible and the close animation is
     * skipped.
     */
    public void closeFilterMenu() {
        if (onFilterView)
            filterMenu.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_vertical_up));
        filterMenu.setVisibility(View.INVISIBLE);
        onFilterView = false;
    }

    /**
     * Raised above the list so it draws on top. The controls are reset to the last applied filter,
     * so any edits left unapplied from an earlier visit are discarded.
     */
    public void openFilterMenu() {
        filterMenu.bringToFront();
        setFilter(filterGame);
        filterMenu.setVisibility(View.VISIBLE);
        if (!onFilterView)
            filterMenu.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_vertical_down));
        onFilterView = true;
    }

    public void toggleFilterMenu() {
        if (onFilterView)
            closeFilterMenu();
        else
            openFilterMenu();
    }

    /**
     * The adapter wraps partOfGames. Each item action closes the filter menu first, except playing
     * a video.
     */
    private void initRecylerView() {
        // set up the RecyclerView
        recyclerView = view.findViewById(R.id.gameView);
        adapter = new GameRecylerViewAdapter(partOfGames);
        recyclerView.setAdapter(adapter);
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        initScrollListener();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                closeFilterMenu();

                Intent intent = new Intent(getActivity(), GameDetailActivity.class);
                // The full game object goes to the detail screen under the "game" key.
                intent.putExtra("game", adapter.getItem(position));
                startActivity(intent);

                if(getActivity() instanceof Searchable) {
                    ((Searchable) getActivity()).clearSearchFocus();
                }

                getActivity().overridePendingTransition(R.anim.anim_horizon_left_enter, R.anim.anim_none);
            }

            @Override
            public void addFavorite(View v, int position) {
                closeFilterMenu();
                SwitchGame game = adapter.getItem(position);
                // Favourites are loaded, changed and saved back through DataManager on each tap,
                // so the stored set always holds the latest change.
                Favorite favorite = DataManager.getFavorite();
                favorite.add(game.getId());
                DataManager.buildFavorite(favorite);
                Toast.makeText(getContext(),
                        "'" + game.getName() + "' " + getString(R.string.marked_added),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void removeFavorite(View v, int position) {
                closeFilterMenu();
                SwitchGame game = adapter.getItem(position);
                Favorite favorite = DataManager.getFavorite();
                favorite.remove(game.getId());
                DataManager.buildFavorite(favorite);
                Toast.makeText(getContext(),
                        "'" + game.getName() + "' " + getString(R.string.marked_removed),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void playYoutube(View v, int position) {
                try {
                    SwitchGame game = adapter.getItem(position);
                    // Opens the trailer through the vnd.youtube scheme. If no installed app
                    // handles that scheme, a toast is shown instead.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + game.getYoutube()));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(),
                            getString(R.string.youtube_inactive),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * checkCache may already have started the splash screen, but the current list is still fetched
     * and returned.
     */
    private List<SwitchGame> getListGames() {
        checkCache();
        return cacheGames = DataManager.getSwitchGames();
    }

    /**
     * Returns the next page and advances page. For page 3 with size 7 and 20 games, begin is 14
     * and end is capped at 20, giving 6 games. Once page passes totalPage, an empty list is
     * returned.
     */
    private List<SwitchGame> getNextPageGames() {
        if (page > totalPage) return Collections.emptyList();

        int begin = (page - 1) * size;
        int end = (page * size <= totalSize) ? page * size : totalSize;

        List<SwitchGame> nextGames = games.subList(begin, end);
        // Copied because subList is only a view backed by games.
        List<SwitchGame> pageGames = new ArrayList<>();
        pageGames.addAll(nextGames);

        // empty slot (no name) that is later filled with a native ad
        if (page > 1 && nextGames.size() == size) {
            SwitchGame ad = new SwitchGame();
            pageGames.add(ad);
        }

        page++;
        return pageGames;
    }


    /**
     * Returning here leaves loading set, so the scroll listener stops requesting more until
     * displayFirstPage resets it.
     */
    private void getDataMore() {
        if (page > totalPage) return;
        // Adds a null row as a loading indicator. It is posted rather than added directly because
        // this call comes from onScrolled, where RecyclerView does not accept adapter change
        // notifications.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                partOfGames.add(null);
                adapter.notifyItemInserted(partOfGames.size() - 1);
            }
        });

        // The next page is taken only after the ad request finishes, whether it succeeds or fails,
        // so each request advances page exactly once.
        AdLoader adLoader = new AdLoader.Builder(getContext(), Environment.getAdMobNativeUnitId())
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        List<SwitchGame> nextGames = getNextPageGames();
                        for (SwitchGame nextGame : nextGames) {
                            // The loaded ad goes into the first nameless slot, which is the ad
                            // slot added by getNextPageGames.
                            if (nextGame.getName() == null) {
                                nextGame.setAd(unifiedNativeAd);
                                break;
                            }
                        }

                        // Removes the first null, the loading row. Since that row was last, the
                        // new size is the index it held.
                        partOfGames.remove(null);
                        adapter.notifyItemRemoved(partOfGames.size());

                        partOfGames.addAll(nextGames);
                        adapter.notifyDataSetChanged();
                        loading = false;
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Without an ad, the page is still appended. Its nameless slot, if any, is
                        // left with no ad attached.
                        partOfGames.remove(null);
                        adapter.notifyItemRemoved(partOfGames.size());
                        partOfGames.addAll(getNextPageGames());
                        adapter.notifyDataSetChanged();
                        loading = false;
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Reads the last visible position from the span(s) and triggers a load near the end of the
     * list. With 7 items and the last visible at position 3, 7 <= 3 + 1 + 3, so a load starts.
     */
    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = staggeredGridLayoutManager.getItemCount();
                int[] lastVisibles = staggeredGridLayoutManager.findLastVisibleItemPositions(new int[1]);
                int lastVisibleItemPosition = 0;
                if (staggeredGridLayoutManager.getSpanCount() == 1) {
                    lastVisibleItemPosition = lastVisibles[0];
                } else if (staggeredGridLayoutManager.getSpanCount() == 2) {
                    lastVisibleItemPosition = Math.max(lastVisibles[0], lastVisibles[1]);
                }

                if (!loading && totalItemCount <= (lastVisibleItemPosition + 1 + LIST_LOAD_BUFFER)) {
                    loading = true;
                    getDataMore();
                }
            }
        });
    }

    /**
     * If DataManager has no data, the activity stack is finished and the app restarts from the
     * splash screen.
     */
    private void checkCache() {
        if (!DataManager.isInitialized()) {
            Intent intent = new Intent(getActivity().getApplicationContext(), SplashActivity.class);
            getActivity().finishAffinity();
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        // The cache is checked on every return to the fragment, before any other resume work.
        checkCache();
        super.onResume();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showOptionMenu(true, true);
        }
    }
}
