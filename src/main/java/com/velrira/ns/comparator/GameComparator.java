/*
 * Provides SwitchGame comparators for title, sale status, popularity, release date, price and
 * metascore, each returned as a new anonymous Comparator. Every one except the title and
 * release-date ones settles ties by comparing lowercased names in ascending order, which gives a
 * deterministic order among otherwise equal games. Title and tie-break comparisons call getName()
 * directly, so a null name throws NullPointerException.
 */
package com.velrira.ns.comparator;

import com.velrira.ns.database.DataManager;
import com.velrira.ns.model.Currency;
import com.velrira.ns.model.SwitchGame;

import java.util.Comparator;
import java.util.Map;

public class GameComparator {
    /**
     * Read from DataManager.getCurrency() once, during class initialization, which runs before the
     * first comparator factory here returns.
     */
    private static final Map<String, Currency> currency = DataManager.getCurrency();

    public static Comparator<SwitchGame> getGameTitleAscComparator() {
        return new Comparator<SwitchGame>() {
            @Override
            public int compare(SwitchGame g1, SwitchGame g2) {
                return g1.getName().toLowerCase().compareTo(g2.getName().toLowerCase());
            }
        };
    }

    public static Comparator<SwitchGame> getGameTitleDescComparator() {
        return new Comparator<SwitchGame>() {
            @Override
            public int compare(SwitchGame g1, SwitchGame g2) {
                return g2.getName().toLowerCase().compareTo(g1.getName().toLowerCase());
            }
        };
    }

    public static Comparator<SwitchGame> getOnSaleComparator() {
        return new Comparator<SwitchGame>() {
            @Override
            public int compare(SwitchGame g1, SwitchGame g2) {
                // Games on sale come before games that are not. Two non-sale games are ordered by
                // name alone, so their start dates are never read.
                if (g1.isSale() && !g2.isSale()) {
                    return -1;
                } else if (!g1.isSale() && g2.isSale()) {
                    return 1;
                } else if (!g1.isSale() && !g2.isSale()){
                    return g1.getName().toLowerCase().compareTo(g2.getName().toLowerCase());
                }

                // Both games are on sale here. The operands are reversed so the sale that started
                // most recently comes first: the later start date precedes the earlier one. A null
                // start date throws.
                int result = g2.getStartDate().compareTo(g1.getStartDate());
                if (result != 0) {
                    return result;
                }

                return g1.getName().toLowerCase().compareTo(g2.getName().toLowerCase());
            }
        };
    }

    public static Comparator<SwitchGame> getPopularityAscComparator() {
        return new Comparator<SwitchGame>() {
            @Override
            public int compare(SwitchGame g1, SwitchGame g2) {
                // Higher popularity sorts first: a game at 80 precedes one at 40, and equal values
                // are ordered by name.
                if (g1.getPopularity() > g2.getPopularity()) {
                    return -1;
                } else if (g1.getPopularity() < g2.getPopularity()) {
                    return 1;
                }

                return g1.getName().toLowerCase().compareTo(g2.getName().toLowerCase());
            }
        };
    }

    public static Comparator<SwitchGame> getPopularityDescComparator() {
        return new Comparator<SwitchGame>() {
            @Override
            public int compare(SwitchGame g1, SwitchGame g2) {
                // Lower popularity sorts first here, so 40 comes before 80.
                if (g1.getPopularity() < g2.getPopularity()) {
                    return -1;
                } else if (g1.getPopularity() > g2.getPopularity()) {
                    return 1;
                }

                return g1.getName().toLowerCase().compareTo(g2.getName().toLowerCase());
            }
        };
    }

    public static Comparator<SwitchGame> getReleaseDateAscComparator() {
        return new Comparator<SwitchGame>() {
            @Override
            public int compare(SwitchGame g1, SwitchGame g2) {
                // No tie-break: games released the same day compare as equal, so a stable sort
                // such as Collections.sort keeps their incoming order. A null release date throws.
                return g1.getReleaseDate().compareTo(g2.getReleaseDate());
            }
        };
    }

    public static Comparator<SwitchGame> getReleaseDateDescComparator() {
        return new Comparator<SwitchGame>() {
            @Override
            public int compare(SwitchGame g1, SwitchGame g2) {
                return g2.getReleaseDate().compareTo(g1.getReleaseDate());
            }
        };
    }

    public static Comparator<SwitchGame> getPriceAscComparator() {
        return new Comparator<SwitchGame>() {
            @Override
            public int compare(SwitchGame g1, SwitchGame g2) {
                Double p1 = g1.getPrice();
                Double p2 = g2.getPrice();

                // Games without a price always go last and are ordered by name among themselves.
                // Priced games rise in price, so 9.99, none, 4.99 sorts to 4.99, 9.99, none.
                if (p1 == null && p2 == null) {
                    return g1.getName().toLowerCase().compareTo(g2.getName().toLowerCase());
                } else if (p1 == null && p2 != null) {
                    return 1;
                } else if (p1 != null && p2 == null) {
                    return -1;
                } else if (p1 < p2) {
                    return -1;
                } else if (p1 > p2) {
                    return 1;
                }

                return g1.getName().toLowerCase().compareTo(g2.getName().toLowerCase());
            }
        };
    }

    public static Comparator<SwitchGame> getPriceDescComparator() {
        return new Comparator<SwitchGame>() {
            @Override
            public int compare(SwitchGame g1, SwitchGame g2) {
                Double p1 = g1.getPrice();
                Double p2 = g2.getPrice();

                // Only the priced games are reversed; unpriced ones still go last, so 9.99, none,
                // 4.99 sorts to 9.99, 4.99, none.
                if (p1 == null && p2 == null) {
                    return g1.getName().toLowerCase().compareTo(g2.getName().toLowerCase());
                } else if (p1 == null && p2 != null) {
                    return 1;
                } else if (p1 != null && p2 == null) {
                    return -1;
                } else if (p1 > p2) {
                    return -1;
                } else if (p1 < p2) {
                    return 1;
                }

                return g1.getName().toLowerCase().compareTo(g2.getName().toLowerCase());
            }
        };
    }

    public static Comparator<SwitchGame> getHighScoreComparator() {
        return new Comparator<SwitchGame>() {
            @Override
            public int compare(SwitchGame g1, SwitchGame g2) {
                int s1, s2;
                // A null score, or "tbd" in any case, counts as 0. Anything else goes through
                // Integer.valueOf, so a non-numeric string throws NumberFormatException.
                s1 = g1.getMetaScore() == null || "tbd".equals(g1.getMetaScore().toLowerCase()) ? 0 : Integer.valueOf(g1.getMetaScore());

                s2 = g2.getMetaScore() == null || "tbd".equals(g2.getMetaScore().toLowerCase()) ? 0 : Integer.valueOf(g2.getMetaScore());
                // Higher score comes first: "85" precedes "TBD", which is scored as 0, and equal
                // scores fall to the name tie-break.
                if (s1 > s2) {
                    return -1;
                } else if (s1 < s2) {
                    return 1;
                }

                return g1.getName().toLowerCase().compareTo(g2.getName().toLowerCase());
            }
        };
    }
}
