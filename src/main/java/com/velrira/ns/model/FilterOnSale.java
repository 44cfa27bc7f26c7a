/*
 * Holds the filter choices for the on-sale list: a price range, a rate range and thirteen language
 * flags, with no status flags. It is a plain mutable bean that callers fill through setters and
 * read through getters. No method here validates the ranges or applies the filter. toString prints
 * every field for logging.
 */
package com.velrira.ns.model;

/**
 * Filter Model for Today's ON SALE Game
 */
public class FilterOnSale {

    /**
     * The price range starts at 0 to 200, so a fresh filter spans 0 through 200.
     */
    private float startPrice = 0;

    private float endPrice = 200;

    /**
     * The rate range starts at 0 to 100, so a fresh filter spans 0 through 100.
     */
    private float startRate = 0;

    private float endRate = 100;

    /**
     * All thirteen language flags start false and are set independently.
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

    public float getStartPrice() {
        return startPrice;
    }

    /**
     * The value is stored as given, with no bound check and no comparison against endPrice.
     */
    public void setStartPrice(float startPrice) {
        this.startPrice = startPrice;
    }

    public float getEndPrice() {
        return endPrice;
    }

    /**
     * Callers must keep endPrice ≥ startPrice, since nothing here enforces it.
     */
    public void setEndPrice(float endPrice) {
        this.endPrice = endPrice;
    }

    public float getStartRate() {
        return startRate;
    }

    /**
     * The value is stored as given. A start above endRate is accepted.
     */
    public void setStartRate(float startRate) {
        this.startRate = startRate;
    }

    public float getEndRate() {
        return endRate;
    }

    /**
     * The value is not clamped to 100 or checked against startRate.
     */
    public void setEndRate(float endRate) {
        this.endRate = endRate;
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
        return "FilterOnSale{" +
                "startPrice=" + startPrice +
                ", endPrice=" + endPrice +
                ", startRate=" + startRate +
                ", endRate=" + endRate +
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
