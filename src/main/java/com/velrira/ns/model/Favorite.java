/*
 * Holds the user's marked games as the keys of a map, with every value set to true and never read.
 * add, remove and isFavorite all go through getFavoriteMap, which creates an insertion-ordered map
 * on first use.
 */
package com.velrira.ns.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 즐겨찾기/마킹 컨테이너
 * 즐겨 찾기에 추가한 게임을 담은 클래스
 */
public class Favorite implements Serializable {

    /**
     * value는 사용하지 않고 key만 사용
     */
    private Map<Integer, Boolean> favoriteMap;

    /**
     * Lazy creation also covers a null left by setFavoriteMap(null) or by deserialization.
     */
    public Map<Integer, Boolean> getFavoriteMap() {
        if(favoriteMap == null)
            favoriteMap = new LinkedHashMap<>();

        return favoriteMap;
    }

    public void setFavoriteMap(Map<Integer, Boolean> favoriteMap) {
        this.favoriteMap = favoriteMap;
    }

    /**
     * Adding an id that is already present only overwrites true with true, so no duplicates arise.
     */
    public void add(int startId) {
        getFavoriteMap().put(startId, true);
    }

    public void remove(int startId) {
        getFavoriteMap().remove(startId);
    }

    public boolean isFavorite(int startId) {
        return getFavoriteMap().containsKey(startId);
    }
}
