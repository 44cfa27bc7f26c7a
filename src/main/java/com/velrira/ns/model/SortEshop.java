/*
 * Defines the eshop list sort orders as ints 0 to 3. Each value equals the index of its label in
 * getDataSet, so reordering either breaks that link for values already saved in Settings.
 */
package com.velrira.ns.model;

import android.content.Context;

import com.velrira.ns.MyApplication;
import com.velrira.ns.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SortEshop {

    /**
     * 국가이름 오름차순
     */
    public static final int COUNTRY_NAME_ASC = 0;

    /**
     * 국가이름 내림차순
     */
    public static final int COUNTRY_NAME_DESC = 1;

    /**
     * 게임 수 오름차순
     */
    public static final int COUNT_OF_GAMES_ASC = 2;

    /**
     * 게임 수 내림차순
     */
    public static final int COUNT_OF_GAMES_DESC = 3;

    /**
     * Builds a new mutable list on each call. The labels come from the application context's
     * string resources.
     */
    public static List<String> getDataSet() {
        Context context = MyApplication.getAppContext();

        return new ArrayList<>(Arrays.asList(
                context.getString(R.string.sort_eshop_country_name_asc),
                context.getString(R.string.sort_eshop_country_name_desc),
                context.getString(R.string.sort_eshop_count_of_games_asc),
                context.getString(R.string.sort_eshop_count_of_games_desc)
        ));
    }
}
