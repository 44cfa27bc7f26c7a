/*
 * Declares a single restart() hook that implementing classes provide.
 */
package com.velrira.ns.inf;

public interface Restartable {

    /**
     * 재시작
     */
    void restart();
}
