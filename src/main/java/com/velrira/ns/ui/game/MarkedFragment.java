/*
 * Shows the user's favorite games as a paged list, with a sort order taken from the settings and a
 * slide-down panel for price, price-range and language filters. onCreateView binds the controls,
 * resets the filter panel, then builds the list data before the RecyclerView, so that sort() and
 * displayFirstPage() have filled partOfGames by the time the adapter wraps it. Three lists hold
 * the state: sources is the favorites narrowed by search, games is sources after the filter, and
 * partOfGames is what the adapter shows. Search and the Apply button rebuild games from sources,
 * then call sort(), which always restarts paging at page one. Scrolling near the end loads a
 * native ad and appends the next page, putting the ad into an empty slot entry.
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

/**
 * Shows the games the user has marked as favorites.
 */
public class MarkedFragment extends Fragment  implements Sortable {

    /**
     * Set to the freshly built favorite list on each getListGames call; being static, it outlives
     * this fragment instance.
     */
    private static List<SwitchGame> cacheGames;

    /**
     * The scroll listener reads positions for one or two spans; one span gives a single-column
     * list.
     */
    private static final int SPAN_COUNT = 1;
    //remaining items before the next page is loaded
    private static final int LIST_LOAD_BUFFER = 3;

    /**
     * Favorite games narrowed by the current search keyword, before the filter panel is applied.
     */
    private List<SwitchGame> sources;
    /**
     * Sources after the filter, sorted in place by sort(); pages are cut from this list by index.
     */
    private List<SwitchGame> games;
    /**
     * Last applied filter; openFilterMenu writes it back to the controls, so edits made without
     * Apply are dropped when the panel reopens.
     */
    private FilterGame filterGame;

    private View view;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * The same list instance the adapter was built with, so it is cleared and refilled, never
     * replaced. It holds game entries, empty SwitchGame entries used as ad slots, and a null entry
     * for the loading row.
     */
    private List<SwitchGame> partOfGames = new ArrayList<>();
    private ConstraintLayout markedPlaceHolder;
    private ConstraintLayout gamePlaceHolder;
    /**
     * Whichever of the two placeholders is currently used for the empty state.
     */
    private ConstraintLayout placeholder;
    private GameRecylerViewAdapter adapter;
    private RecyclerView recyclerView;
    private int totalSize;
    /**
     * Number of pages of size entries in games, rounded up.
     */
    private int totalPage;
    /**
     * One-based number of the next page getNextPageGames will return.
     */
    private int page = 1;
    /**
     * True while a page load is running; stops the scroll listener from starting a second one.
     */
    private boolean loading = false;

    private Settings settings;

    private TextView tvGameCount;

    private ImageButton btInfo;
    private LinearLayout infoLayout;

    private View filterMenu;
    /**
     * Whether the panel is shown, so slide animations only run when the state actually changes.
     */
    private boolean onFilterView = false;

    private Button btDefault;
    private Button btApply;
    private Button btClose;

    //price categories
    private static final int FREE = 0;
    /**
     * Price categories a game is sorted into by applyFilter; each maps to one checkbox.
     */
    private static final int ON_SALE = 1;
    private static final int REGULAR_PRICE = 2;
    private static final int NOT_AVAILABLE = 3;

    private CheckBox cbFree;
    private CheckBox cbOnSale;
    private CheckBox cbRegular;
    private CheckBox cbNotAvailable;
    /**
     * Two-thumb slider; value 0 is the start price and value 1 the end price.
     */
    private RangeSlider rsPrice;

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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_game, container, false);
        markedPlaceHolder = view.findViewById(R.id.markedPlaceHolder);
        gamePlaceHolder = view.findViewById(R.id.gamePlaceHolder);

        // With no favorites at all the "nothing marked" placeholder is used; otherwise favorites
        // exist and an empty list means search or filter left nothing.
        if(DataManager.getFavorite().getFavoriteMap().size() == 0) {
            placeholder = markedPlaceHolder;
        } else {
            placeholder = gamePlaceHolder;
        }
        filterMenu = view.findViewById(R.id.filterMenu);
        //consume touches so they do not reach the list below the menu
        filterMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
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

        filterGame = new FilterGame();
        // Puts default values into the controls; needs the checkbox and slider lookups above, or
        // setFilter would hit null views.
        setFilter(filterGame);
        onFilterView = false;

        tvGameCount = view.findViewById(R.id.tvGameCount);

        btInfo = view.findViewById(R.id.btInfo);
        infoLayout = view.findViewById(R.id.info);
        btInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoLayout.setVisibility(View.GONE);
                DataManager.setVisibleInfo(false);
            }
        });

        // Keeps the info box hidden once dismissed, since that choice is stored through
        // DataManager.
        if(DataManager.isVisibleInfo() == false) {
            infoLayout.setVisibility(View.GONE);
        }

        // Must run after tvGameCount is bound, because sort() writes the count; the adapter is
        // still null here, so displayFirstPage skips its notify and the adapter later starts from
        // the filled list.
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
                // Only resets the controls; the shown list changes when Apply is pressed.
                FilterGame defaultGame = new FilterGame();
                setFilter(defaultGame);
            }
        });

        btApply = view.findViewById(R.id.btApply);
        btApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Filters sources rather than games, so repeated Apply clicks do not narrow an
                // already filtered list; applyFilter also closes the panel and stores the filter.
                games = applyFilter(sources);
                sort();
            }
        });

        return view;
    }

    /**
     * Loads the marked games; restarts from the splash screen if the data is missing.
     */
    public void initListData() {
        // Any NullPointerException while loading or sorting ends the task's activities with
        // finishAffinity and restarts at the splash screen.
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

    private void displayFirstPage() {

        // Resets paging so the list starts again from the first entries of the sorted games.
        page = 1;
        partOfGames.clear();
        totalSize = games.size();
        // Ceiling division: 16 games with size 7 give 2 + 1 = 3 pages, 14 games give exactly 2.
        totalPage = (totalSize / size) + ((totalSize % size) == 0 ? 0 : 1);
        // Returns up to size games for page 1, with no ad slot, and moves page to 2.
        partOfGames.addAll(getNextPageGames());
        // Clears the guard so scrolling can request page 2.
        loading = false;

        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // An empty first page means nothing matched, so the chosen placeholder is shown instead of
        // the list.
        if(partOfGames.size() == 0) {
            placeholder.setVisibility(View.VISIBLE);
        } else {
            placeholder.setVisibility(View.GONE);
        }
    }

    /**
     * Page size, also the interval at which removeFavorite inserts empty ad-slot entries.
     */
    private int size = 7;


    @Override
    public void sort() {
        // Before any data exists there is nothing to sort or page; only the count shows zero.
        if(games == null) {
            if(tvGameCount != null) {
                tvGameCount.setText("0");
            }
            return;
        }

        // Uses the default locale's grouping, so 1234 shows as "1,234" in an English locale.
        NumberFormat nf = NumberFormat.getNumberInstance();
        String total = nf.format(games.size());
        tvGameCount.setText(total);

        Settings settings = DataManager.getSettings();
        this.settings = settings;

        // Without settings the list falls back to most popular first.
        if(settings == null) {
            Collections.sort(games, GameComparator.getPopularityDescComparator());
            displayFirstPage();
            return;
        }

        // An unknown order value leaves games in its current order but still repages it.
        switch (settings.getMarkedSortOrder()) {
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
            default:
                break;
        }

        displayFirstPage();
    }

    public void search(String keyword) {

        // Case-insensitive substring match on the name, rebuilt from the full favorite list each
        // time so an earlier keyword does not narrow the next search; a null or empty keyword
        // brings back every favorite.
        if(keyword != null && keyword.length() > 0) {
            List<SwitchGame> games = getListGames();
            List<SwitchGame> filterGames = new ArrayList<>();

            for (SwitchGame game : games) {
                if (game.getName().toLowerCase().indexOf(keyword.toLowerCase()) != -1) {
                    filterGames.add(game);
                }
            }

            sources = filterGames;
        } else {
            sources = getListGames();
        }

        FilterGame defaultGame = new FilterGame();

        // Compares the last applied filter with a default one by their string forms; when equal,
        // filtering is skipped. Otherwise applyFilter re-reads the filter from the panel controls
        // and closes the panel.
        if(filterGame.toString().equals(defaultGame.toString())) {
            games = sources;
        } else {
            games = applyFilter(sources);
        }

        sort();
    }

    public List<SwitchGame> applyFilter(List<SwitchGame> games) {

        // Closing first and then storing the controls' state in filterGame makes this filter the
        // one openFilterMenu restores later.
        closeFilterMenu();

        filterGame = getFilter();
        FilterGame defaultGame = new FilterGame();

        //nothing to filter with the default settings
        if(filterGame.toString().equals(defaultGame.toString())) {
            // Returns the passed list itself, not a copy, so a later sort of games also reorders
            // that list.
            return games;
        }

        List<SwitchGame> endGames = new ArrayList<>();
        boolean passes;

        for(SwitchGame game : games) {
            int discountType;

            // Being on sale takes precedence over the sale type; otherwise FREE counts as free,
            // FOR_SALE with a price list as regular price, and anything else as not available.
            if(game.isSale() == true) {
                discountType = ON_SALE;
            } else {
                if("FREE".equals(game.getSaleType())) {
                    discountType = FREE;
                } else if("FOR_SALE".equals(game.getSaleType()) && game.getPrices() != null) {
                    discountType = REGULAR_PRICE;
                } else {
                    discountType = NOT_AVAILABLE;
                }
            }

            //no price category checked means every category passes
            if((filterGame.isFree() == true) || (filterGame.isOnSale() == true) || (filterGame.isRegularPrice() == true) || (filterGame.isNotAvailable() == true)) {
                if(discountType == FREE) {
                    passes = filterGame.isFree();
                } else if(discountType == ON_SALE) {
                    passes = filterGame.isOnSale();
                } else if(discountType == REGULAR_PRICE) {
                    passes = filterGame.isRegularPrice();
                } else if(discountType == NOT_AVAILABLE) {
                    passes = filterGame.isNotAvailable();
                } else {
                    passes = true;
                }
            } else {
                passes = true;
            }

            if(passes == false) {
                continue;
            }

            float price;
            // A game without a price counts as 0, so it passes only if the range starts at 0.
            if(game.getPrice() == null) {
                price = 0;
            } else {
                price = game.getPrice().floatValue();
            }

            float sPrice = filterGame.getStartPrice();
            float ePrice = filterGame.getEndPrice();

            // Both ends are inclusive: a range of 0 to 60 keeps a game at 60 and drops one at
            // 60.01.
            if(price >= sPrice && price <= ePrice) {
                passes = true;
            } else {
                passes = false;
            }

            if(passes == false) {
                continue;
            }

            // Collects the checked languages as lowercase names, matched against the game's
            // language strings below.
            List<String> items = new ArrayList<>();

            if(filterGame.isChinese() == true) {
                items.add("chinese");
            }

            if(filterGame.isDanish() == true) {
                items.add("danish");
            }

            if(filterGame.isDutch() == true) {
                items.add("dutch");
            }

            if(filterGame.isEnglish() == true) {
                items.add("english");
            }

            if(filterGame.isFrench() == true) {
                items.add("french");
            }

            if(filterGame.isGerman() == true) {
                items.add("german");
            }

            if(filterGame.isItalian() == true) {
                items.add("italian");
            }

            if(filterGame.isJapanese() == true) {
                items.add("japanese");
            }

            if(filterGame.isKorean() == true) {
                items.add("korean");
            }

            if(filterGame.isPolish() == true) {
                items.add("polish");
            }

            if(filterGame.isPortuguese() == true) {
                items.add("portuguese");
            }

            if(filterGame.isRussian() == true) {
                items.add("russian");
            }

            if(filterGame.isSpanish() == true) {
                items.add("spanish");
            }

            //none or all languages checked: no language filtering
            if((items.size() == 0) || (items.size() == 13)) {
                endGames.add(game);
                continue;
            }

            Map<String, Boolean> languageMap = new HashMap<>();

            // With a language filter active, a game carrying no language data is dropped.
            if(game.getLanguages() == null) {
                continue;
            }

            // Each language entry is a comma-separated string; "English, Japanese" becomes the
            // keys english and japanese.
            for(SwitchGameLanguage sLanguage : game.getLanguages()) {
                String[] languages = sLanguage.getLanguages().split(",");

                for(String language : languages) {
                    languageMap.put(language.trim().toLowerCase(), true);
                }
            }

            passes = false;

            // Any one checked language is enough for the game to pass.
            for(String item : items) {
                if(languageMap.containsKey(item)) {
                    passes = true;
                    break;
                }
            }

            if(passes) {
                endGames.add(game);
            }
        }

        return endGames;
    }

    public FilterGame getFilter() {

        FilterGame filterGame = new FilterGame();

        filterGame.setFree(cbFree.isChecked());
        filterGame.setOnSale(cbOnSale.isChecked());
        filterGame.setRegularPrice(cbRegular.isChecked());
        filterGame.setNotAvailable(cbNotAvailable.isChecked());

        // Reads the slider's first and second thumb as the start and end of the range.
        filterGame.setStartPrice(rsPrice.getValues().get(0));
        filterGame.setEndPrice(rsPrice.getValues().get(1));

        filterGame.setChinese(cbChinese.isChecked());
        filterGame.setDanish(cbDanish.isChecked());
        filterGame.setDutch(cbDutch.isChecked());
        filterGame.setEnglish(cbEnglish.isChecked());
        filterGame.setFrench(cbFrench.isChecked());
        filterGame.setGerman(cbGerman.isChecked());
        filterGame.setItalian(cbItalian.isChecked());
        filterGame.setJapanese(cbJapanese.isChecked());
        filterGame.setKorean(cbKorean.isChecked());
        filterGame.setPolish(cbPolish.isChecked());
        filterGame.setPortuguese(cbPortuguese.isChecked());
        filterGame.setRussian(cbRussian.isChecked());
        filterGame.setSpanish(cbSpanish.isChecked());

        return filterGame;
    }

    public void setFilter(FilterGame filterGame) {

        cbFree.setChecked(filterGame.isFree());
        cbOnSale.setChecked(filterGame.isOnSale());
        cbRegular.setChecked(filterGame.isRegularPrice());
        cbNotAvailable.setChecked(filterGame.isNotAvailable());

        // Sets both thumbs together from the filter's price range.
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

    public void closeFilterMenu() {

        // Plays the slide-up animation only if the panel was open; hiding runs in both cases.
        if(onFilterView == true) {
            filterMenu.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_vertical_up));
        }

        // INVISIBLE keeps the panel's layout space while hiding it from view.
        filterMenu.setVisibility(View.INVISIBLE);
        onFilterView = false;
    }

    public void openFilterMenu() {

        // Raises the panel above the list in drawing order before showing it.
        filterMenu.bringToFront();
        // Restores the last applied filter, discarding edits left without Apply.
        setFilter(filterGame);
        filterMenu.setVisibility(View.VISIBLE);

        if(onFilterView == false) {
            filterMenu.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_vertical_down));
        }

        onFilterView = true;
    }

    public void toggleFilterMenu() {

        if(onFilterView == true) {
            closeFilterMenu();
        } else {
            openFilterMenu();
        }
    }

    private void initRecylerView() {
        recyclerView = view.findViewById(R.id.gameView);

        // The adapter wraps partOfGames directly, so all paging edits go through that list
        // followed by a notify call.
        adapter = new GameRecylerViewAdapter(partOfGames);
        recyclerView.setAdapter(adapter);
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        // Registered after the layout manager is set, because the listener reads item positions
        // from it.
        initScrollListener();

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), GameDetailActivity.class);
                intent.putExtra("game", adapter.getItem(position));
                startActivity(intent);
                // Drops the search field's focus in hosts that provide one before the detail
                // screen opens.
                if(getActivity() instanceof Searchable) {
                    ((Searchable) getActivity()).clearSearchFocus();
                }
                getActivity().overridePendingTransition(R.anim.anim_horizon_left_enter, R.anim.anim_none);
            }

            @Override
            public void removeFavorite(View view, int position) {

                SwitchGame game = adapter.getItem(position);

                Favorite favorite = DataManager.getFavorite();

                // Removes the id and saves the updated favorites through DataManager.
                favorite.remove(game.getId());
                DataManager.buildFavorite(favorite);
                // The search result and the filtered list drop it too, so Apply and sort keep it out.
                sources.remove(game);
                games.remove(game);

                List<SwitchGame> endGames = new ArrayList<>();

                //rebuild the shown list without the removed game, re-inserting ad slots
                for(SwitchGame shown : partOfGames) {
                    if(shown != null && shown.getName() != null && game.getId() != shown.getId()) {
                        endGames.add(shown);
                    }

                    if(endGames.size() > 0 && (endGames.size() % size) == 0) {
                        endGames.add(new SwitchGame());
                    }
                }

                partOfGames.clear();
                partOfGames.addAll(endGames);
                adapter.notifyDataSetChanged();

                // When nothing is left the placeholder is chosen again: removing the last favorite
                // switches to the "nothing marked" placeholder.
                if(adapter.getItemCount() == 0) {
                    placeholder.setVisibility(View.GONE);
                    if(DataManager.getFavorite().getFavoriteMap().size() == 0) {
                        placeholder = markedPlaceHolder;
                    } else {
                        placeholder = gamePlaceHolder;
                    }
                    placeholder.setVisibility(View.VISIBLE);
                } else {
                    placeholder.setVisibility(View.GONE);
                }

                Toast.makeText(getContext(), "'" + game.getName() + "' " + getString(R.string.marked_removed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void addFavorite(View view, int position) {
            }

            @Override
            public void playYoutube(View view, int position) {
                try {
                    SwitchGame game = adapter.getItem(position);
                    Intent youtube = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("vnd.youtube://" + game.getYoutube()));

                    startActivity(youtube);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(),
                            getString(R.string.youtube_inactive), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns all games that are marked as favorite.
     */
    private List<SwitchGame> getListGames() {
        // Restarts at the splash screen when DataManager reports it is not initialized.
        checkCache();

        Favorite favorite = DataManager.getFavorite();
        List<SwitchGame> games = new ArrayList<>();

        // Keeps the order of DataManager's game list, picking games whose id is in the favorites.
        for(SwitchGame game : DataManager.getSwitchGames()) {
            if(favorite.isFavorite(game.getId())) {
                games.add(game);
            }
        }

        MarkedFragment.cacheGames = games;

        return games;
    }

    /**
     * Returns the games of the current page and advances the page.
     */
    private List<SwitchGame> getNextPageGames() {

        // Past the last page an empty list is returned and page is not advanced.
        if(page > totalPage) {
            return Collections.emptyList();
        }

        // Page 3 with size 7 and 16 games gives indices 14 to min(21, 16) = 16, so two games.
        int fromIndex = (page - 1) * size;
        int toIndex = (page * size <= totalSize) ? page * size : totalSize;

        // Copies the subList view into a new list so the returned page does not depend on games
        // afterwards.
        List<SwitchGame> subGames = games.subList(fromIndex, toIndex);
        List<SwitchGame> endGames = new ArrayList<>();

        endGames.addAll(subGames);

        //from the second page on, a full page gets an empty entry as ad slot
        if(page > 1 && subGames.size() == this.size) {
            endGames.add(new SwitchGame());
        }

        // Each non-empty call consumes a page, so one load must call this only once.
        page++;

        return endGames;
    }

    /**
     * Loads a native ad and then appends the next page.
     */
    private void getDataMore() {

        // Returns with loading still true, so the scroll listener starts no further loads until
        // displayFirstPage clears it.
        if(page > totalPage) {
            return;
        }

        //null entry shows the loading row
        Handler handler = new Handler();
        // Posting defers the list change until after the running onScrolled callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                partOfGames.add(null);
                adapter.notifyItemInserted(partOfGames.size() - 1);
            }
        });

        AdLoader.Builder builder = new AdLoader.Builder(getContext(), Environment.getAdMobNativeUnitId());
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The next page is fetched only once the ad arrives; the ad goes into its first
                // nameless entry, and a page with no slot leaves the ad unattached.
                List<SwitchGame> endGames = getNextPageGames();

                //put the ad into the first empty slot
                for(SwitchGame game : endGames) {
                    if(game.getName() != null) {
                        continue;
                    }

                    game.setAd(unifiedNativeAd);
                    break;
                }

                // Removes the loading row; if it was the last entry, the size after removal equals
                // its old position.
                partOfGames.remove(null);
                adapter.notifyItemRemoved(partOfGames.size());

                partOfGames.addAll(endGames);
                adapter.notifyDataSetChanged();

                // Clears the guard so a later scroll can request the next page.
                loading = false;
            }
        });

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // On failure the page is still appended, with any slot left without an ad.
                partOfGames.remove(null);
                adapter.notifyItemRemoved(partOfGames.size());
                partOfGames.addAll(getNextPageGames());
                adapter.notifyDataSetChanged();

                loading = false;
            }
        };

        builder.withAdListener(adListener);
        builder.withNativeAdOptions(new NativeAdOptions.Builder().build());

        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Loads when the last visible position is within LIST_LOAD_BUFFER of the end: with
                // 7 items and position 3 visible, 7 <= 3 + 1 + 3, so a load starts.
                int totalItemCount = staggeredGridLayoutManager.getItemCount();
                int[] lastVisibleItemPositions;
                int lastVisiblePosition = 0;

                // One slot matches SPAN_COUNT; with a single span, its entry is the last visible
                // position.
                lastVisibleItemPositions = staggeredGridLayoutManager.findLastVisibleItemPositions(new int[1]);

                if(staggeredGridLayoutManager.getSpanCount() == 1) {
                    lastVisiblePosition = lastVisibleItemPositions[0];
                } else if(staggeredGridLayoutManager.getSpanCount() == 2) {
                    lastVisiblePosition = Math.max(lastVisibleItemPositions[0], lastVisibleItemPositions[1]);
                }

                // The loading flag makes only the first qualifying scroll event start a load.
                if(loading == false && totalItemCount <= (lastVisiblePosition + 1 + LIST_LOAD_BUFFER)) {
                    loading = true;
                    getDataMore();
                }
            }
        });
    }

    /**
     * Restarts from the splash screen if the data is not loaded.
     */
    private void checkCache() {
        // Closes every activity in the task, then starts the splash screen from the application
        // context.
        if(!DataManager.isInitialized()) {
            Intent intent = new Intent(getActivity().getApplicationContext(), SplashActivity.class);
            getActivity().finishAffinity();
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        // Runs before super.onResume so a missing data set leads straight to the splash restart.
        checkCache();

        super.onResume();

        // Asks the main activity to show its option menu when hosted there.
        if(getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showOptionMenu(true, true);
        }
    }
}
