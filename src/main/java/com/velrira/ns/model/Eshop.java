package com.velrira.ns.model;

import java.io.Serializable;

/**
 * One country's eshop with the number of discounted prices in it.
 */
public class Eshop implements Serializable {

    private Locale localeInfo;

    /**
     * Country name shown on the tile.
     */
    private String display;

    /**
     * Country code, also the flag drawable's name in lower case.
     */
    private String country;

    private int saleCount;

    public Locale getLocaleInfo() {
        return localeInfo;
    }

    public void setLocaleInfo(Locale localeInfo) {
        this.localeInfo = localeInfo;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
    }
}
