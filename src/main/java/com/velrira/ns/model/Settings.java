/*
 * Holds user preferences: whether marked-game alerts are on, one sort order per list and a
 * currency country. FireBaseMessagingService reads isNotificationMarkedGames to decide whether to
 * alert.
 */
package com.velrira.ns.model;

import java.io.Serializable;

public class Settings implements Serializable {

    /**
     * This defaults to true, so alerts are on until the user turns them off.
     */
    private boolean notificationMarkedGames = true;

    /**
     * Sort fields hold the SortOnSale, SortEshop and SortGame constants.
     */
    private int onSaleSortOrder = SortOnSale.GAME_TITLE_ASC;

    /**
     * This defaults to SortEshop.COUNTRY_NAME_ASC (0), the first label in SortEshop.getDataSet.
     */
    private int eshopSortOrder = SortEshop.COUNTRY_NAME_ASC;

    /**
     * This defaults to SortGame.POPULARITY_DESC (1), the second label in SortGame.getDataSet.
     */
    private int gameSortOrder = SortGame.POPULARITY_DESC;

    /**
     * The marked list uses the SortGame constants, and it also defaults to POPULARITY_DESC.
     */
    private int markedSortOrder = SortGame.POPULARITY_DESC;

    /**
     * This stays null until setCurrencyCountry is called.
     */
    private String currencyCountry;

    public boolean isNotificationMarkedGames() {
        return notificationMarkedGames;
    }

    public void setNotificationMarkedGames(boolean notificationMarkedGames) {
        this.notificationMarkedGames = notificationMarkedGames;
    }

    public int getOnSaleSortOrder() {
        return onSaleSortOrder;
    }

    /**
     * Any int is accepted. For example, 13 would lie past the last index (12) of
     * SortOnSale.getDataSet.
     */
    public void setOnSaleSortOrder(int onSaleSortOrder) {
        this.onSaleSortOrder = onSaleSortOrder;
    }

    public int getEshopSortOrder() {
        return eshopSortOrder;
    }

    public void setEshopSortOrder(int eshopSortOrder) {
        this.eshopSortOrder = eshopSortOrder;
    }

    public int getGameSortOrder() {
        return gameSortOrder;
    }

    public void setGameSortOrder(int gameSortOrder) {
        this.gameSortOrder = gameSortOrder;
    }

    public int getMarkedSortOrder() {
        return markedSortOrder;
    }

    public void setMarkedSortOrder(int markedSortOrder) {
        this.markedSortOrder = markedSortOrder;
    }

    public String getCurrencyCountry() {
        return currencyCountry;
    }

    public void setCurrencyCountry(String currencyCountry) {
        this.currencyCountry = currencyCountry;
    }
}
