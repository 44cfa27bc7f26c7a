/*
 * Read-only view of a game's details. SwitchGameOnSale implements it and returns fixed values for
 * sale type and isSale.
 */
package com.velrira.ns.model;

import java.util.List;

public interface GameDetail {

    String getName();
    String getReleaseDate();
    boolean isSale();
    String getCategories();
    String getBanner();
    List<SwitchGamePrice> getPrices();
    List<SwitchGameLanguage> getLanguages();
    String getMetaScore();
    Boolean getAddType();
    String getYoutube();
    String getSaleType();
}
