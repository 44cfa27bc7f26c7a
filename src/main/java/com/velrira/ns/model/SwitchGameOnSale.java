/*
 * Holds one discounted game record. It serves as a GameDetail for detail views and as an
 * AdAvailable so a list can carry a native ad on the same object. Apart from the ad, every field
 * is plain data set and read through accessors, with no derived values. getSaleType and isSale
 * ignore the fields and always return "FOR_SALE" and true.
 */
package com.velrira.ns.model;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.Serializable;
import java.util.List;

public class SwitchGameOnSale implements Serializable, GameDetail, AdAvailable {
    /**
     * The id is an Integer, so it can be null, unlike the primitive counts and prices below.
     */
    private Integer id;

    private String name;

    private String banner;

    private int saleCount;

    private String uids;

    private String categories;

    private List<SwitchGamePrice> prices;

    private List<SwitchGameLanguage> languages;

    /**
     * The sale start and end are each kept as two separate strings, one for the date and one for
     * the hour, with no parsing here.
     */
    private String eshopStartDate;

    private String eshopStartHour;

    private String eshopEndDate;

    private String eshopEndHour;

    /**
     * The score is kept as a String, so it can be null or non-numeric and sorts as text unless
     * parsed.
     */
    private String metaScore;

    /**
     * eshopPrice and eshopRate sit beside price and rate. Each pair is set independently, and no
     * method here derives one from the other.
     */
    private double eshopPrice;

    private int eshopRate;

    /**
     * Transient, so Java serialization skips the ad and so does Gson by default. A copy rebuilt
     * from either has a null ad.
     */
    private transient UnifiedNativeAd ad;

    private double price;

    private int rate;

    /**
     * null 불가
     */
    private double eshopFilterPrice;

    /**
     * A Boolean, so it can be true, false or null.
     */
    private Boolean addType;

    private String releaseDate;

    private String youtube;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
    }

    public String getUids() {
        return uids;
    }

    public void setUids(String uids) {
        this.uids = uids;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public List<SwitchGamePrice> getPrices() {
        return prices;
    }

    public void setPrices(List<SwitchGamePrice> prices) {
        this.prices = prices;
    }

    public List<SwitchGameLanguage> getLanguages() {
        return languages;
    }

    public void setLanguages(List<SwitchGameLanguage> languages) {
        this.languages = languages;
    }

    public double getEshopPrice() {
        return eshopPrice;
    }

    public void setEshopPrice(double eshopPrice) {
        this.eshopPrice = eshopPrice;
    }

    public int getEshopRate() {
        return eshopRate;
    }

    public void setEshopStartDate(String eshopStartDate) {
        this.eshopStartDate = eshopStartDate;
    }

    public String getEshopStartDate() {
        return eshopStartDate;
    }

    public String getEshopStartHour() {
        return eshopStartHour;
    }

    public void setEshopStartHour(String eshopStartHour) {
        this.eshopStartHour = eshopStartHour;
    }

    public String getEshopEndDate() {
        return eshopEndDate;
    }

    public String getEshopEndHour() {
        return eshopEndHour;
    }

    public void setEshopEndHour(String eshopEndHour) {
        this.eshopEndHour = eshopEndHour;
    }

    public void setEshopEndDate(String eshopEndDate) {
        this.eshopEndDate = eshopEndDate;
    }
    public void setEshopRate(int eshopRate) {
        this.eshopRate = eshopRate;
    }

    public String getMetaScore() {
        return metaScore;
    }

    public void setMetaScore(String metaScore) {
        this.metaScore = metaScore;
    }

    public UnifiedNativeAd getAd() {
        return ad;
    }

    public void setAd(UnifiedNativeAd ad) {
        this.ad = ad;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public double getEshopFilterPrice() {
        return eshopFilterPrice;
    }

    public void setEshopFilterPrice(double eshopFilterPrice) {
        this.eshopFilterPrice = eshopFilterPrice;
    }

    public Boolean getAddType() {
        return addType;
    }

    public void setAddType(Boolean addType) {
        this.addType = addType;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getYoutube() {
        return youtube;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    /**
     * This is a constant, regardless of the price or date fields.
     */
    @Override
    public String getSaleType() {
        return "FOR_SALE";
    }

    /**
     * This is always true for this type, even when the rate is 0.
     */
    @Override
    public boolean isSale() {
        return true;
    }
}
