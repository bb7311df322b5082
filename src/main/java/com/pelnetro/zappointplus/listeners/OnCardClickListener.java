/*
 * Callbacks for opening a card by numeric id, opening the about-me view, or saying hi.
 */
package com.pelnetro.zappointplus.listeners;

public interface OnCardClickListener {

    void onViewCardClick(int id);

    void onAboutMeClick();

    void onSayHiClick();
}
