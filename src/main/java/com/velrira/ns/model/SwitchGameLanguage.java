package com.velrira.ns.model;

import java.io.Serializable;

/**
 * Languages of one game in one region; languages is a comma-separated list such as
 * "english,french".
 */
public class SwitchGameLanguage implements Serializable {

    private Integer id;

    private long uid;

    private String region;

    private String languages;

    public Integer getId() {
        return id;
    }

    public long getUid() {
        return uid;
    }

    public String getRegion() {
        return region;
    }

    public String getLanguages() {
        return languages;
    }
}
