package com.velrira.ns.inf;

/**
 * Implemented by screens whose search input focus can be cleared on request.
 */
public interface Searchable {

    /**
     * 검색 포커스 제거
     */
    void clearSearchFocus();
}
