/*
 * Declares a single sort() hook that implementing classes provide.
 */
package com.velrira.ns.inf;

public interface Sortable {

    /**
     * 정렬
     */
    void sort();
}
