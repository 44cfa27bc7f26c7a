/*
 * A Fragment that shows the store regions from DataManager as a two-column grid under a banner ad,
 * and opens a detail screen when an entry is tapped. onCreateView checks that the data is loaded,
 * loads the region list into the static cacheEshops, and sorts it by the user's saved order. It
 * then builds the adapter over the eshops list. sort(), also reachable through Sortable, reorders
 * the cache in place and calls displayPage, which copies it into eshops and refreshes the adapter.
 */
package com.velrira.ns.ui.eshop;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrira.ns.Environment;
import com.velrira.ns.EshopDetailActivity;
import com.velrira.ns.MainActivity;
import com.velrira.ns.R;
import com.velrira.ns.SplashActivity;
import com.velrira.ns.adapter.EshopRecylerViewAdapter;
import com.velrira.ns.comparator.EshopComparator;
import com.velrira.ns.database.DataManager;
import com.velrira.ns.inf.Sortable;
import com.velrira.ns.listener.OnItemClickListener;
import com.velrira.ns.model.Eshop;
import com.velrira.ns.model.Settings;
import com.velrira.ns.model.SortEshop;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 国・地域リスト
 */
public class EshopFragment extends Fragment implements Sortable {
    /**
     * Grid column count; entries with no locale info take all columns and so fill a full row.
     */
    private static final int SPAN_COUNT = 2;

    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private EshopRecylerViewAdapter adapter;

    /**
     * Static, so every instance shares it; sort reorders it in place and displayPage copies it
     * into eshops.
     */
    private static List<Eshop> cacheEshops;
    /**
     * The adapter keeps this list, so displayPage refills its contents rather than replacing the
     * reference.
     */
    private List<Eshop> eshops = new ArrayList<>();

    /** ユーザ設定 */
    private Settings settings;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 使用するレイアウトファイルを指定
        final View root = inflater.inflate(R.layout.fragment_eshop, container, false);

        // If DataManager is not initialized, every activity in the task is closed and the splash
        // screen is started again.
        checkCache();

        // 広告バナー
        LinearLayout adLayout = root.findViewById(R.id.adLayout);
        final AdView mAdView = new AdView(getActivity());
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(Environment.getAdMobBannerUnitId());
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        adLayout.addView(mAdView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        // Runs before the adapter exists, so displayPage fills eshops without notifying; the
        // adapter is then built over the already-filled list.
        initListData();
        recyclerView = root.findViewById(R.id.eshopView);
        adapter = new EshopRecylerViewAdapter(eshops);
        recyclerView.setAdapter(adapter);

        gridLayoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A null item or one without locale info spans both columns; any other entry takes
                // one, so two sit side by side.
                Eshop eshop = adapter.getItem(position);
                if (eshop == null ||
                        eshop.getLocaleInfo() == null) {
                    return SPAN_COUNT;
                }
                return 1;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View product, int position) {
                Intent intent = new Intent(getActivity(), EshopDetailActivity.class);
                // The selected Eshop is passed to the detail screen under the key "eshop".
                intent.putExtra("eshop", adapter.getItem(position));
                startActivity(intent);
                // The detail screen slides in from the right while the current screen has no exit
                // animation.
                getActivity().overridePendingTransition(R.anim.anim_horizon_right_enter, R.anim.anim_none);
            }

            // The remaining callbacks are left empty in this list.
            @Override
            public void playYoutube(View v, int position) {
                // なし
            }

            @Override
            public void addFavorite(View title, int position) {
                // なし
            }

            @Override
            public void removeFavorite(View title, int position) {
                // なし
            }
        });

        // Inflate the layout for this fragment
        return root;
    }

    private void initListData() {
        // Each new view reloads the cache from DataManager, replacing the list left by an earlier
        // instance.
        cacheEshops = DataManager.getSwitchEshops();
        sort();
    }

    private void displayPage() {
        eshops.clear();
        eshops.addAll(cacheEshops);

        // The adapter is still null during the first call, which comes from onCreateView through
        // initListData.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void checkCache() {
        if (!DataManager.isInitialized()) {
            Intent intent = new Intent(getActivity().getApplicationContext(), SplashActivity.class);
            getActivity().finishAffinity();
            startActivity(intent);
        }
    }
    @Override
    public void onResume() {
        // The check repeats on every resume, not only when the view is created.
        checkCache();
        super.onResume();
        // When hosted by MainActivity, the option menu is hidden for this screen.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showOptionMenu(false, false);
        }
    }

    /**
     * ソート
     */
    @Override
    public void sort() {
        // Without loaded data there is nothing to sort or show, so the grid keeps its current
        // contents.
        if (cacheEshops == null) {
            return;
        }
        // Settings are reread on every call; if they are null or the order matches no case, the
        // cache keeps its order but is still displayed.
        settings = DataManager.getSettings();
        if (settings != null) {
            switch (settings.getEshopSortOrder()) {
                case SortEshop.COUNTRY_NAME_ASC:
                    // Collections.sort sorts the shared cache in place, so entries that compare
                    // equal keep their previous relative order.
                    Collections.sort(cacheEshops, EshopComparator.getCountryNameAscComparator());
                    break;
                case SortEshop.COUNTRY_NAME_DESC:
                    Collections.sort(cacheEshops, EshopComparator.getCountryNameDescComparator());
                    break;
                case SortEshop.COUNT_OF_GAMES_ASC:
                    Collections.sort(cacheEshops, EshopComparator.getSaleGameCountAscComparator());
                    break;
                case SortEshop.COUNT_OF_GAMES_DESC:
                    Collections.sort(cacheEshops, EshopComparator.getSaleGameCountDescComparator());
                    break;
            }
        }
        displayPage();
    }
}
