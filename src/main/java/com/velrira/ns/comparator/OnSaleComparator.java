/*
 * Supplies Comparator factories for ordering SwitchGameOnSale lists. The keys are title, number of
 * price entries, first price converted to USD, a computed discount percentage, the stored eShop
 * price or rate, metascore, and sale start or end strings. Every comparator except the two title
 * ones falls back to case-insensitive ascending name on ties, even when its main key is
 * descending. The comparators built on getPrices() read only element 0, so they need a non-empty
 * price list on every game being sorted. The USD conversion uses one currency map that is loaded
 * when the class initializes and shared by all instances.
 */
package com.velrira.ns.comparator;

import com.velrira.ns.database.DataManager;
import com.velrira.ns.model.Currency;
import com.velrira.ns.model.SwitchGameOnSale;
import com.velrira.ns.model.SwitchGamePrice;

import java.util.Comparator;
import java.util.Map;

/**
 * Holds only static factory methods. Each call returns a new anonymous comparator whose only
 * outside state is the static currency map.
 */
public class OnSaleComparator {

    /**
     * Assigned once during class initialization from DataManager. It is keyed by the locale string
     * found in a price entry's locale info, and each Currency's rates are looked up by the key
     * "USD".
     */
    private static final Map<String,Currency> currency = DataManager.getCurrency();

    public static Comparator<SwitchGameOnSale> getGameTitleAscComparator(){
        return new Comparator<SwitchGameOnSale>() {
            @Override
            public int compare(SwitchGameOnSale game1, SwitchGameOnSale game2) {
                // Lowercasing both names makes "apple" sort before "Banana". String.compareTo then
                // orders by UTF-16 code units rather than locale collation. A null name would
                // throw during the sort.
                return game1.getName().toLowerCase().compareTo(game2.getName().toLowerCase());
            }
        };
    }

    public static Comparator<SwitchGameOnSale> getGameTitleDescComparator(){
        return new Comparator<SwitchGameOnSale>() {
            @Override
            public int compare(SwitchGameOnSale game1, SwitchGameOnSale game2) {
                // Swapping the operands reverses the title order without a separate reversal step.
                return game2.getName().toLowerCase().compareTo(game1.getName().toLowerCase());
            }
        };
    }

    public static Comparator<SwitchGameOnSale> getDiscountStoresAscComparator(){
        return new Comparator<SwitchGameOnSale>() {
            @Override
            public int compare(SwitchGameOnSale game1, SwitchGameOnSale game2) {
                // Games with fewer price entries come first. For example, a game with 2 entries
                // against one with 5 returns -1. Equal counts fall through to the name.
                if(game1.getPrices().size()<game2.getPrices().size()){
                    return -1;
                }else if(game1.getPrices().size()>game2.getPrices().size()){
                    return 1;
                }

                return game1.getName().toLowerCase().compareTo(game2.getName().toLowerCase());
            }
        };
    }

    public static Comparator<SwitchGameOnSale> getDiscountStoresDescComparator(){
        return new Comparator<SwitchGameOnSale>() {
            @Override
            public int compare(SwitchGameOnSale game1, SwitchGameOnSale game2) {
                // More price entries come first. Ties still use ascending name, not reversed name.
                if(game1.getPrices().size()>game2.getPrices().size()){
                    return -1;
                }else if(game1.getPrices().size()<game2.getPrices().size()){
                    return 1;
                }

                return game1.getName().toLowerCase().compareTo(game2.getName().toLowerCase());
            }
        };
    }

    public static Comparator<SwitchGameOnSale> getDiscountPriceAscComparator(){
        return new Comparator<SwitchGameOnSale>() {
            @Override
            public int compare(SwitchGameOnSale game1, SwitchGameOnSale game2) {

                // Converts the first price entry's discount price to USD by multiplying it by that
                // locale's "USD" rate. For example, a rate of 0.01 and a discount price of 4500
                // give 45.0. A locale missing from the map, or a currency with no "USD" rate,
                // makes this chained lookup fail instead of producing a value.
                double game1Price = currency.get(game1.getPrices().get(0).getLocaleInfo().getLocale()).getRates().get("USD")*game1.getPrices().get(0).getDiscountPrice();
                double game2Price = currency.get(game2.getPrices().get(0).getLocaleInfo().getLocale()).getRates().get("USD")*game2.getPrices().get(0).getDiscountPrice();

                // The price comparisons use < and >, so any pair that is neither smaller nor
                // larger goes to the name tiebreak.
                if(game1Price<game2Price){
                    return -1;
                }else if(game1Price>game2Price){
                    return 1;
                }

                return game1.getName().toLowerCase().compareTo(game2.getName().toLowerCase());
            }
        };
    }

    public static Comparator<SwitchGameOnSale> getDiscountPriceDescComparator(){
        return new Comparator<SwitchGameOnSale>() {
            @Override
            public int compare(SwitchGameOnSale game1, SwitchGameOnSale game2) {


                // Uses the same USD conversion as the ascending variant, so the two orders are
                // exact mirrors of each other apart from the name tiebreak.
                double game1Price = currency.get(game1.getPrices().get(0).getLocaleInfo().getLocale()).getRates().get("USD")*game1.getPrices().get(0).getDiscountPrice();
                double game2Price = currency.get(game2.getPrices().get(0).getLocaleInfo().getLocale()).getRates().get("USD")*game2.getPrices().get(0).getDiscountPrice();


                // The most expensive converted discount price comes first.
                if(game1Price>game2Price){
                    return -1;
                }else if(game1Price<game2Price){
                    return 1;
                }

                return game1.getName().toLowerCase().compareTo(game2.getName().toLowerCase());
            }
        };
    }

    public static Comparator<SwitchGameOnSale> getDiscountRateAscComparator(){
        return new Comparator<SwitchGameOnSale>() {
            @Override
            public int compare(SwitchGameOnSale game1, SwitchGameOnSale game2) {

                // Computes the percentage taken off the regular price for the first price entry.
                // For example, a regular price of 60.0 discounted to 15.0 gives ((60.0 - 15.0) /
                // 60.0) * 100 = 75.0. No currency conversion is needed because the ratio cancels
                // the unit.
                double game1Rate = ((game1.getPrices().get(0).getRegularPrice()-game1.getPrices().get(0).getDiscountPrice())/game1.getPrices().get(0).getRegularPrice())*100;
                double game2Rate = ((game2.getPrices().get(0).getRegularPrice()-game2.getPrices().get(0).getDiscountPrice())/game2.getPrices().get(0).getRegularPrice())*100;

                // The smallest discount percentage comes first.
                if(game1Rate<game2Rate){
                    return -1;
                }else if(game1Rate>game2Rate){
                    return 1;
                }

                return game1.getName().toLowerCase().compareTo(game2.getName().toLowerCase());
            }
        };
    }

    public static Comparator<SwitchGameOnSale> getDiscountRateDescComparator(){
        return new Comparator<SwitchGameOnSale>() {
            @Override
            public int compare(SwitchGameOnSale game1, SwitchGameOnSale game2) {

                // Uses the same percentage formula, here feeding a largest-discount-first order.
                double game1Rate = ((game1.getPrices().get(0).getRegularPrice()-game1.getPrices().get(0).getDiscountPrice())/game1.getPrices().get(0).getRegularPrice())*100;
                double game2Rate = ((game2.getPrices().get(0).getRegularPrice()-game2.getPrices().get(0).getDiscountPrice())/game2.getPrices().get(0).getRegularPrice())*100;

                if(game1Rate>game2Rate){
                    return -1;
                }else if(game1Rate<game2Rate){
                    return 1;
                }

                return game1.getName().toLowerCase().compareTo(game2.getName().toLowerCase());
            }
        };
    }

    public static Comparator<SwitchGameOnSale> getEshopDiscountPriceAscComparator(){
        return new Comparator<SwitchGameOnSale>() {
            @Override
            public int compare(SwitchGameOnSale game1, SwitchGameOnSale game2) {

                // Uses the stored eShop price directly, with no currency conversion, unlike the
                // first-price comparators above.
                double game1Price = game1.getEshopPrice();
                double game2Price = game2.getEshopPrice();

                // The cheapest eShop price comes first.
                if(game1Price<game2Price){
                    return -1;
                }else if(game1Price>game2Price){
                    return 1;
                }

                return game1.getName().toLowerCase().compareTo(game2.getName().toLowerCase());
            }
        };
    }

    public static Comparator<SwitchGameOnSale> getEshopDiscountPriceDescComparator(){
        return new Comparator<SwitchGameOnSale>() {
            @Override
            public int compare(SwitchGameOnSale game1, SwitchGameOnSale game2) {


                // Uses the same raw eShop price key in the mirrored direction.
                double game1Price = game1.getEshopPrice();
                double game2Price = game2.getEshopPrice();


                // The highest eShop price comes first.
                if(game1Price>game2Price){
                    return -1;
                }else if(game1Price<game2Price){
                    return 1;
                }

                return game1.getName().toLowerCase().compareTo(game2.getName().toLowerCase());
            }
        };
    }

    public static Comparator<SwitchGameOnSale> getEshopDiscountRateAscComparator(){
        return new Comparator<SwitchGameOnSale>() {
            @Override
            public int compare(SwitchGameOnSale game1, SwitchGameOnSale game2) {

                // Takes the eShop rate as stored on the game rather than deriving it from regular
                // and discount prices.
                double game1Rate = game1.getEshopRate();
                double game2Rate = game2.getEshopRate();

                if(game1Rate<game2Rate){
                    return -1;
                }else if(game1Rate>game2Rate){
                    return 1;
                }

                return game1.getName().toLowerCase().compareTo(game2.getName().toLowerCase());
            }
        };
    }

    public static Comparator<SwitchGameOnSale> getEshopDiscountRateDescComparator(){
        return new Comparator<SwitchGameOnSale>() {
            @Override
            public int compare(SwitchGameOnSale game1, SwitchGameOnSale game2) {

                double game1Rate = game1.getEshopRate();
                double game2Rate = game2.getEshopRate();

                // The largest eShop rate comes first.
                if(game1Rate>game2Rate){
                    return -1;
                }else if(game1Rate<game2Rate){
                    return 1;
                }

                return game1.getName().toLowerCase().compareTo(game2.getName().toLowerCase());
            }
        };
    }



    /**
     * Only a high-to-low score order exists. There is no ascending score factory.
     */
    public static Comparator<SwitchGameOnSale> getHighScoreComparator() {
        return new Comparator<SwitchGameOnSale>() {
            @Override
            public int compare(SwitchGameOnSale game1, SwitchGameOnSale game2) {
                // Scores start at 0, so a game whose score is skipped below ranks together with
                // games scored 0 and after any positive score.
                int game1Score = 0;
                int game2Score = 0;

                // A null metascore, or "tbd" in any letter case, leaves the score at 0 instead of
                // being parsed.
                if(game1.getMetaScore()==null || "tbd".equals(game1.getMetaScore().toLowerCase())){
                }else{
                    // Any other text must be a plain integer. Something like "8.5" or "N/A" makes
                    // Integer.valueOf throw NumberFormatException, which aborts the whole sort.
                    game1Score = Integer.valueOf(game1.getMetaScore());
                }

                if(game2.getMetaScore()==null || "tbd".equals(game2.getMetaScore().toLowerCase())){
                }else{
                    game2Score = Integer.valueOf(game2.getMetaScore());
                }
                // The higher score is returned as smaller so that it is placed first.
                if(game1Score>game2Score){
                    return -1;
                }else if(game1Score<game2Score){
                    return 1;
                }

                return game1.getName().toLowerCase().compareTo(game2.getName().toLowerCase());
            }
        };
    }

    public static Comparator<SwitchGameOnSale> getDiscountBeginsAscComparator(){
        return new Comparator<SwitchGameOnSale>() {
            @Override
            public int compare(SwitchGameOnSale game1, SwitchGameOnSale game2) {

                // Joins the first price entry's start date and hour into one string and orders it
                // by plain string comparison. This matches time order only when both parts have a
                // fixed width. For example, an hour written "9" would sort after "10" because '9'
                // > '1', while "09" sorts before it. In Java, a null part becomes the text "null".
                String time1 = game1.getPrices().get(0).getSd() + game1.getPrices().get(0).getSh();
                String time2 = game2.getPrices().get(0).getSd() + game2.getPrices().get(0).getSh();

                // The raw compareTo difference is returned unchanged. This is valid because the
                // Comparator contract only uses its sign.
                int diff = time1.compareTo(time2);
                if(diff!=0){
                    return diff;
                }else{
                    return game1.getName().toLowerCase().compareTo(game2.getName().toLowerCase());
                }
            }
        };
    }

    public static Comparator<SwitchGameOnSale> getDiscountBeginsDescComparator(){
        return new Comparator<SwitchGameOnSale>() {
            @Override
            public int compare(SwitchGameOnSale game1, SwitchGameOnSale game2) {

                String time1 = game1.getPrices().get(0).getSd() + game1.getPrices().get(0).getSh();
                String time2 = game2.getPrices().get(0).getSd() + game2.getPrices().get(0).getSh();

                // Swapping the operands puts the latest start first. Ties still fall back to
                // ascending name.
                int diff = time2.compareTo(time1);
                if(diff!=0){
                    return diff;
                }else{
                    return game1.getName().toLowerCase().compareTo(game2.getName().toLowerCase());
                }
            }
        };
    }
    public static Comparator<SwitchGameOnSale> getDiscountEndsAscComparator(){
        return new Comparator<SwitchGameOnSale>() {
            @Override
            public int compare(SwitchGameOnSale game1, SwitchGameOnSale game2) {

                // Builds the same kind of date-plus-hour string from the end fields, so the same
                // fixed-width rule applies. The earliest ending sale comes first.
                String time1 = game1.getPrices().get(0).getEd() + game1.getPrices().get(0).getEh();
                String time2 = game2.getPrices().get(0).getEd() + game2.getPrices().get(0).getEh();

                int diff = time1.compareTo(time2);
                if(diff!=0){
                    return diff;
                }else{
                    return game1.getName().toLowerCase().compareTo(game2.getName().toLowerCase());
                }
            }
        };
    }

    public static Comparator<SwitchGameOnSale> getDiscountEndsDescComparator(){
        return new Comparator<SwitchGameOnSale>() {
            @Override
            public int compare(SwitchGameOnSale game1, SwitchGameOnSale game2) {

                String time1 = game1.getPrices().get(0).getEd() + game1.getPrices().get(0).getEh();
                String time2 = game2.getPrices().get(0).getEd() + game2.getPrices().get(0).getEh();
                // Reversed operands put the latest ending sale first.
                int diff = time2.compareTo(time1);
                if(diff!=0){
                    return diff;
                }else{
                    return game1.getName().toLowerCase().compareTo(game2.getName().toLowerCase());
                }
            }
        };
    }


    public static Comparator<SwitchGameOnSale> getEshopDiscountBeginsAscComparator(){
        return new Comparator<SwitchGameOnSale>() {
            @Override
            public int compare(SwitchGameOnSale game1, SwitchGameOnSale game2) {
                // Builds the start key from the game's own eShop start fields rather than from a
                // price entry, so this comparator works even when getPrices() is empty.
                String time1 = game1.getEshopStartDate() + game1.getEshopStartHour();
                String time2 = game2.getEshopStartDate() + game2.getEshopStartHour();
                int diff = time1.compareTo(time2);
                if(diff!=0){
                    return diff;
                }else{
                    return game1.getName().toLowerCase().compareTo(game2.getName().toLowerCase());
                }
            }
        };
    }

    public static Comparator<SwitchGameOnSale> getEshopDiscountBeginsDescComparator(){
        return new Comparator<SwitchGameOnSale>() {
            @Override
            public int compare(SwitchGameOnSale game1, SwitchGameOnSale game2) {

                String time1 = game1.getEshopStartDate() + game1.getEshopStartHour();
                String time2 = game2.getEshopStartDate() + game2.getEshopStartHour();

                // Reversed operands put the latest eShop start first.
                int diff = time2.compareTo(time1);
                if(diff!=0){
                    return diff;
                }else{
                    return game1.getName().toLowerCase().compareTo(game2.getName().toLowerCase());
                }
            }
        };
    }

    public static Comparator<SwitchGameOnSale> getEshopDiscountEndsAscComparator(){
        return new Comparator<SwitchGameOnSale>() {
            @Override
            public int compare(SwitchGameOnSale game1, SwitchGameOnSale game2) {

                // Built from the eShop end date and hour, with the same string-order rule as the
                // other time keys.
                String time1 = game1.getEshopEndDate() + game1.getEshopEndHour();
                String time2 = game2.getEshopEndDate() + game2.getEshopEndHour();

                int diff = time1.compareTo(time2);
                if(diff!=0){
                    return diff;
                }else{
                    return game1.getName().toLowerCase().compareTo(game2.getName().toLowerCase());
                }
            }
        };
    }

    public static Comparator<SwitchGameOnSale> getEshopDiscountEndsDescComparator(){
        return new Comparator<SwitchGameOnSale>() {
            @Override
            public int compare(SwitchGameOnSale game1, SwitchGameOnSale game2) {

                String time1 = game1.getEshopEndDate() + game1.getEshopEndHour();
                String time2 = game2.getEshopEndDate() + game2.getEshopEndHour();
                // Reversed operands put the latest eShop end first, and ties use ascending name as
                // elsewhere.
                int diff = time2.compareTo(time1);
                if(diff!=0){
                    return diff;
                }else{
                    return game1.getName().toLowerCase().compareTo(game2.getName().toLowerCase());
                }
            }
        };
    }
}
