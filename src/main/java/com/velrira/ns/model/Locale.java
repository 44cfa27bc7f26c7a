package com.velrira.ns.model;

import java.io.Serializable;

/**
 * One eshop country from the locale feed, e.g. en_US / United States / US / USD.
 */
public class Locale implements Serializable {

    private String locale;

    private String country;

    private String countryCode;

    private String currency;

    public String getLocale() {
        return locale;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCurrency() {
        return currency;
    }
}
