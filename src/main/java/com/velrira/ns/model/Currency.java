package com.velrira.ns.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Exchange rates of one locale's currency: one unit of base is worth rates.get(code) of code.
 */
public class Currency implements Serializable {

    private String base;

    private Map<String, Double> rates;

    public String getBase() {
        return base;
    }

    public Map<String, Double> getRates() {
        return rates;
    }
}
