/*
 * Defines thirteen on-sale list sort orders as ints 0 to 12, in ascending and descending pairs
 * followed by HIGH_SCORE. Each value is the index of its label in getDataSet. For example, the
 * Settings default GAME_TITLE_ASC = 0 maps to the first entry, sort_sale_title_asc. Constants and
 * labels must stay in step, because a value saved in Settings is read back as a position.
 */
package com.velrira.ns.model;

import android.content.Context;

import com.velrira.ns.MyApplication;
import com.velrira.ns.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SortOnSale {

    /**
     * 게임 타이틀 오름차순
     */
    public static final int GAME_TITLE_ASC = 0;

    /**
     * 게임 타이틀 내림차순
     */
    public static final int GAME_TITLE_DESC = 1;

    /**
     * 스토어 오름차순
     */
    public static final int DISCOUNT_STORES_ASC = 2;

    /**
     * 스토어 내림차순
     */
    public static final int DISCOUNT_STORES_DESC = 3;

    /**
     * 할인가격 오름차순
     */
    public static final int DISCOUNT_PRICE_ASC = 4;

    /**
     * 할인가격 내림차순
     */
    public static final int DISCOUNT_PRICE_DESC = 5;

    /**
     * 할인율 오름차순
     */
    public static final int DISCOUNT_RATE_ASC = 6;

    /**
     * 할인율 내림차순
     */
    public static final int DISCOUNT_RATE_DESC = 7;

    /**
     * 시작일 오름차순
     */
    public static final int DISCOUNT_BEGINS_ASC = 8;

    /**
     * 시작일 내림차순
     */
    public static final int DISCOUNT_BEGINS_DESC = 9;

    /**
     * 종료일 오름차순
     */
    public static final int DISCOUNT_ENDS_ASC = 10;

    /**
     * 종료일 내림차순
     */
    public static final int DISCOUNT_ENDS_DESC = 11;

    /**
     * 메타크리틱 high score 순으로 정렬
     */
    public static final int HIGH_SCORE = 12;

    /**
     * Builds a new mutable list on each call. The thirteenth entry, for HIGH_SCORE = 12, reuses
     * the sort_game_high_score_first string from the game list instead of a sale-specific one.
     */
    public static List<String> getDataSet() {
        Context context = MyApplication.getAppContext();

        return new ArrayList<>(Arrays.asList(
                context.getString(R.string.sort_sale_title_asc),
                context.getString(R.string.sort_sale_title_desc),
                context.getString(R.string.sort_sale_store_asc),
                context.getString(R.string.sort_sale_store_desc),
                context.getString(R.string.sort_sale_price_asc),
                context.getString(R.string.sort_sale_price_desc),
                context.getString(R.string.sort_sale_rate_asc),
                context.getString(R.string.sort_sale_rate_desc),
                context.getString(R.string.sort_sale_begins_asc),
                context.getString(R.string.sort_sale_begins_desc),
                context.getString(R.string.sort_sale_ends_asc),
                context.getString(R.string.sort_sale_ends_desc),
                context.getString(R.string.sort_game_high_score_first)
        ));
    }
}
