/*
 * Checks that MainActivity and GameDetailActivity keep running without a Play store or ad service.
 * With no store, the update check and review request start no activity and leave the app open. Ad
 * banners and ad slots in the game list are created but get no child views.
 */
package com.velrira.ns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.velrira.ns.holder.AdViewHolder;
import com.velrira.ns.ui.game.GameFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreAndAdsTest {

    @Test
    public void withoutAStoreTheUpdateCheckAndReviewRequestLeaveTheAppRunning() throws Exception {
        MainActivity main = AppDriver.main();
        // Ten idle passes let the queued update and review callbacks run before the checks.
        for (int i = 0; i < 10; i++) AppDriver.idle();

        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // The first back press shows only the close message and starts no activity.
        assertEquals(main.getString(R.string.back_button_close_message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void bannersStayEmptyAndAdSlotsShowAsEmptyRows() throws Exception {
        MainActivity eshops = AppDriver.main(R.id.nav_eshop);
        ViewGroup banner = eshops.findViewById(R.id.adLayout);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(0, ((ViewGroup) banner.getChildAt(0)).getChildCount());

        MainActivity games = AppDriver.main(R.id.nav_game);
        RecyclerView list = games.findViewById(R.id.gameView);
        // The first scroll to the end grows the adapter to 15 items, with an empty ad slot last at
        // position 14. A second scroll grows it to 21.
        AppDriver.scrollToEnd(list);
        assertEquals(15, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder slot = AppDriver.bound(list, 14);
        assertTrue(slot instanceof AdViewHolder);
        assertEquals(0, ((ViewGroup) slot.itemView).getChildCount());
        AppDriver.scrollToEnd(list);
        assertEquals(21, list.getAdapter().getItemCount());

        // The detail screen opened from the game list carries the same empty banner.
        GameDetailActivity detail = GameDetailActivityTest.detail(R.id.nav_game, R.id.gameView, "Star Harbor");
        banner = detail.findViewById(R.id.adLayout);
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }
}
