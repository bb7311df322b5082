/*
 * Supplies the recently saved cards for CardListFragment: newInstance hands the order to
 * withOrder, and loadCards passes the order field to the card model's query.
 */
package com.pelnetro.zappointplus.fragment;

import com.pelnetro.zappointplus.model.ZpCard;

import java.util.List;

/**
 * The cards saved in the last days.
 */
public class RecentlySavedFragment extends CardListFragment {
    public static RecentlySavedFragment newInstance(int order) {
        return withOrder(new RecentlySavedFragment(), order);
    }

    @Override
    protected List<ZpCard> loadCards() {
        return cardModel.getRecentlySavedCards(order);
    }
}
