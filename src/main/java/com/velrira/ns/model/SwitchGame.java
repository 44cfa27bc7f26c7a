package com.velrira.ns.model;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.Serializable;
import java.util.List;

/**
 * A game of the game feed. new SwitchGame() with no name is an ad slot in the lists.
 */
public class SwitchGame implements Serializable, GameDetail, AdAvailable {

    /**
     * Primitive: every game has an id, and ids compare by value.
     */
    private int id;

    private String name;

    private String releaseDate;

    private boolean sale;

    /**
     * FOR_SALE, FREE or another word for not available
     */
    private String saleType;

    private int popularity;

    private String metaScore;

    private String youtube;

    private String banner;

    private String excerpt;

    private String categories;

    private List<SwitchGameLanguage> languages;

    /**
     * Prices per country, cheapest first (DataManager.buildData)
     */
    private List<SwitchGamePrice> prices;

    /**
     * Lowest current price in USD; 0 for a free game, null without any price.
     */
    private Double price;

    /**
     * Latest sale start as date + hour
     */
    private String startDate;

    private Boolean addType;

    private transient UnifiedNativeAd ad;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public boolean isSale() {
        return sale;
    }

    public String getSaleType() {
        return saleType;
    }

    public int getPopularity() {
        return popularity;
    }

    public String getMetaScore() {
        return metaScore;
    }

    public String getYoutube() {
        return youtube;
    }

    public String getBanner() {
        return banner;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public String getCategories() {
        return categories;
    }

    public List<SwitchGameLanguage> getLanguages() {
        return languages;
    }

    public void setLanguages(List<SwitchGameLanguage> languages) {
        this.languages = languages;
    }

    public List<SwitchGamePrice> getPrices() {
        return prices;
    }

    public void setPrices(List<SwitchGamePrice> prices) {
        this.prices = prices;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public Boolean getAddType() {
        return addType;
    }

    public void setAddType(Boolean addType) {
        this.addType = addType;
    }

    public UnifiedNativeAd getAd() {
        return ad;
    }

    public void setAd(UnifiedNativeAd ad) {
        this.ad = ad;
    }
}
