/*
 * Defines ten game list sort orders as ints 0 to 9. Each equals the index of its label in
 * getDataSet, so stored Settings values, such as the POPULARITY_DESC (1) default, select the label
 * at that position. Adding or reordering constants requires the same change to the label list.
 */
package com.velrira.ns.model;

import android.content.Context;

import com.velrira.ns.MyApplication;
import com.velrira.ns.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SortGame {

    /**
     * 인기순 오름차순
     */
    public static final int POPULARITY_ASC = 0;

    /**
     * 인기순 내림차순
     */
    public static final int POPULARITY_DESC = 1;

    /**
     * 게임 타이틀 오름차순
     */
    public static final int GAME_TITLE_ASC = 2;

    /**
     * 게임 타이틀 내림차순
     */
    public static final int GAME_TITLE_DESC = 3;

    /**
     * 메타크리틱 high score 순으로 정렬
     */
    public static final int HIGH_SCORE = 4;

    /**
     * 출시일 오름차순
     */
    public static final int RELEASE_DATE_ASC = 5;

    /**
     * 출시일 내림차순
     */
    public static final int RELEASE_DATE_DESC = 6;

    /**
     * 가격순 오름차순
     */
    public static final int PRICE_ASC = 7;

    /**
     * 가격순 내림차순
     */
    public static final int PRICE_DESC = 8;
    /**
     * 최근 할인된 게임 순
     */
    public static final int NEW_ON_SALE = 9;

    /**
     * Builds a new mutable list of ten labels on each call, in the same order as the constants.
     * For example, HIGH_SCORE = 4 picks the fifth entry, sort_game_high_score_first.
     */
    public static List<String> getDataSet() {
        Context context = MyApplication.getAppContext();
        return new ArrayList<>(Arrays.asList(
                context.getString(R.string.sort_game_popularity_asc),
                context.getString(R.string.sort_game_popularity_desc),
                context.getString(R.string.sort_game_title_asc),
                context.getString(R.string.sort_game_title_desc),
                context.getString(R.string.sort_game_high_score_first),
                context.getString(R.string.sort_game_release_date_asc),
                context.getString(R.string.sort_game_release_date_desc),
                context.getString(R.string.sort_game_price_asc),
                context.getString(R.string.sort_game_price_desc),
                context.getString(R.string.sort_game_new_on_sale)
        ));
    }
}
