/*
 * Builds Eshop comparators that order stores by display name or by sale count, each call returning
 * a fresh anonymous Comparator. Names are compared after toLowerCase() with the default locale, so
 * case is ignored. A null display name throws NullPointerException.
 */
package com.velrira.ns.comparator;

import com.velrira.ns.model.Eshop;

import java.util.Comparator;

public class EshopComparator {
    public static final int NUMBER_OF_GAMES_ASC = 2;
    public static final int NUMBER_OF_GAMES_DESC = 3;

    public static Comparator<Eshop> getCountryNameAscComparator() {
        return new Comparator<Eshop>() {
            @Override
            public int compare(Eshop e1, Eshop e2) {
                return e1.getDisplay().toLowerCase().compareTo(e2.getDisplay().toLowerCase());
            }
        };
    }

    public static Comparator<Eshop> getCountryNameDescComparator() {
        return new Comparator<Eshop>() {
            @Override
            public int compare(Eshop e1, Eshop e2) {
                // Operands are swapped, so "Zurich" sorts before "austria".
                return e2.getDisplay().toLowerCase().compareTo(e1.getDisplay().toLowerCase());
            }
        };
    }

    public static Comparator<Eshop> getSaleGameCountAscComparator() {
        return new Comparator<Eshop>() {
            @Override
            public int compare(Eshop e1, Eshop e2) {
                if (e1.getSaleCount() < e2.getSaleCount()) {
                    return -1;
                } else if (e1.getSaleCount() > e2.getSaleCount()) {
                    return 1;
                }
                // Equal sale counts fall back to ascending name, so two shops with 3 sales each
                // come out as "Alpha" then "beta".
                return e1.getDisplay().toLowerCase().compareTo(e2.getDisplay().toLowerCase());
            }
        };
    }

    public static Comparator<Eshop> getSaleGameCountDescComparator() {
        return new Comparator<Eshop>() {
            @Override
            public int compare(Eshop e1, Eshop e2) {
                if (e1.getSaleCount() > e2.getSaleCount()) {
                    return -1;
                } else if (e1.getSaleCount() < e2.getSaleCount()) {
                    return 1;
                }
                // Only the count is reversed here; ties still use ascending name, so two shops
                // with 5 sales still list "Alpha" before "beta".
                return e1.getDisplay().toLowerCase().compareTo(e2.getDisplay().toLowerCase());
            }
        };
    }
}
