/*
 * Holds the filter choices for the game list: four price-status flags, a price range and thirteen
 * language flags. It is a plain mutable bean that callers set and read field by field, and
 * toString prints every field for logging. No method here checks the values against each other or
 * applies the filter itself.
 */
package com.velrira.ns.model;

/**
 * Filter Model for Nintendo Switch Game
 */
public class FilterGame {
    /**
     * All flags start false, so a new instance has every status and language option unchecked.
     */
    private boolean free = false;

    private boolean onSale = false;

    private boolean regularPrice = false;

    private boolean notAvailable = false;

    /**
     * The price range starts at 0 to 200, so a fresh filter spans 0 through 200.
     */
    private float startPrice = 0;

    private float endPrice = 200;

    /**
     * There is one boolean per language, thirteen in all, each set independently.
     */
    private boolean chinese = false;

    private boolean danish = false;

    private boolean dutch = false;

    private boolean english = false;

    private boolean french = false;

    private boolean german = false;

    private boolean italian = false;

    private boolean japanese = false;

    private boolean korean = false;

    private boolean polish = false;

    private boolean portuguese = false;

    private boolean russian = false;

    private boolean spanish = false;

    /**
     * The status flags are independent. Nothing stops free, onSale, regularPrice and notAvailable
     * from all being true at once.
     */
    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public boolean isOnSale() {
        return onSale;
    }

    public void setOnSale(boolean onSale) {
        this.onSale = onSale;
    }

    public boolean isRegularPrice() {
        return regularPrice;
    }

    public void setRegularPrice(boolean regularPrice) {
        this.regularPrice = regularPrice;
    }

    public boolean isNotAvailable() {
        return notAvailable;
    }

    public void setNotAvailable(boolean notAvailable) {
        this.notAvailable = notAvailable;
    }

    public float getStartPrice() {
        return startPrice;
    }

    /**
     * The value is stored as given. It is not clamped to 0..200 or checked against endPrice, so a
     * start above the end is accepted.
     */
    public void setStartPrice(float startPrice) {
        this.startPrice = startPrice;
    }

    public float getEndPrice() {
        return endPrice;
    }

    /**
     * The value is stored as given. It is not clamped or checked against startPrice, so callers
     * must keep startPrice ≤ endPrice themselves.
     */
    public void setEndPrice(float endPrice) {
        this.endPrice = endPrice;
    }

    public boolean isChinese() {
        return chinese;
    }

    public void setChinese(boolean chinese) {
        this.chinese = chinese;
    }

    public boolean isDanish() {
        return danish;
    }

    public void setDanish(boolean danish) {
        this.danish = danish;
    }

    public boolean isDutch() {
        return dutch;
    }

    public void setDutch(boolean dutch) {
        this.dutch = dutch;
    }

    public boolean isEnglish() {
        return english;
    }

    public void setEnglish(boolean english) {
        this.english = english;
    }

    public boolean isFrench() {
        return french;
    }

    public void setFrench(boolean french) {
        this.french = french;
    }

    public boolean isGerman() {
        return german;
    }

    public void setGerman(boolean german) {
        this.german = german;
    }

    public boolean isItalian() {
        return italian;
    }

    public void setItalian(boolean italian) {
        this.italian = italian;
    }

    public boolean isJapanese() {
        return japanese;
    }

    public void setJapanese(boolean japanese) {
        this.japanese = japanese;
    }

    public boolean isKorean() {
        return korean;
    }

    public void setKorean(boolean korean) {
        this.korean = korean;
    }

    public boolean isPolish() {
        return polish;
    }

    public void setPolish(boolean polish) {
        this.polish = polish;
    }

    public boolean isPortuguese() {
        return portuguese;
    }

    public void setPortuguese(boolean portuguese) {
        this.portuguese = portuguese;
    }

    public boolean isRussian() {
        return russian;
    }

    public void setRussian(boolean russian) {
        this.russian = russian;
    }

    public boolean isSpanish() {
        return spanish;
    }

    public void setSpanish(boolean spanish) {
        this.spanish = spanish;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order. A new field does not appear here until it is
        // added by hand.
        return "FilterGame{" +
                "free=" + free +
                ", onSale=" + onSale +
                ", regularPrice=" + regularPrice +
                ", notAvailable=" + notAvailable +
                ", startPrice=" + startPrice +
                ", endPrice=" + endPrice +
                ", chinese=" + chinese +
                ", danish=" + danish +
                ", dutch=" + dutch +
                ", english=" + english +
                ", french=" + french +
                ", german=" + german +
                ", italian=" + italian +
                ", japanese=" + japanese +
                ", korean=" + korean +
                ", polish=" + polish +
                ", portuguese=" + portuguese +
                ", russian=" + russian +
                ", spanish=" + spanish +
                '}';
    }
}
