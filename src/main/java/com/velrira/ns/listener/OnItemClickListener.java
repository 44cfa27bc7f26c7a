/*
 * Declares callbacks that a list reports for a row at a given position.
 */
package com.velrira.ns.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int pos);
    void addFavorite(View view, int pos);
    void removeFavorite(View view, int pos);
    void playYoutube(View view, int pos);
}
