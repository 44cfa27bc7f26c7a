package com.velrira.ns.model;

import java.io.Serializable;
import java.util.List;

/**
 * A price row of the feed (id to eh, short names as in the feed) and, after DataManager.buildData,
 * one copy of it per country with the long-named fields filled in.
 */
public class SwitchGamePrice implements Serializable {

    /**
     * Game id
     */
    private Integer id;

    private long uid;

    /**
     * Country codes sharing this price
     */
    private List<String> locs;

    private String cr;

    private double rp;

    /**
     * null when not discounted
     */
    private Double dp;

    private String sd;

    private String sh;

    private String ed;

    private String eh;

    private String currency;

    private double regularPrice;

    private Double discountPrice;

    private long rate;

    private double currentPrice;

    private Locale localeInfo;

    /**
     * Current price in USD, for ranking prices of different currencies.
     */
    private double base;

    public Integer getId() {
        return id;
    }

    public long getUid() {
        return uid;
    }

    public List<String> getLocs() {
        return locs;
    }

    public String getCr() {
        return cr;
    }

    public double getRp() {
        return rp;
    }

    public Double getDp() {
        return dp;
    }

    public String getSd() {
        return sd;
    }

    public void setSd(String sd) {
        this.sd = sd;
    }

    public String getSh() {
        return sh;
    }

    public void setSh(String sh) {
        this.sh = sh;
    }

    public String getEd() {
        return ed;
    }

    public void setEd(String ed) {
        this.ed = ed;
    }

    public String getEh() {
        return eh;
    }

    public void setEh(String eh) {
        this.eh = eh;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public double getRegularPrice() {
        return regularPrice;
    }

    public void setRegularPrice(double regularPrice) {
        this.regularPrice = regularPrice;
    }

    public Double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(Double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setRate(long rate) {
        this.rate = rate;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(double currentPrice) {
        this.currentPrice = currentPrice;
    }

    public Locale getLocaleInfo() {
        return localeInfo;
    }

    public void setLocaleInfo(Locale localeInfo) {
        this.localeInfo = localeInfo;
    }

    public double getBase() {
        return base;
    }

    public void setBase(double base) {
        this.base = base;
    }
}
