/*
 * Supplies the favourite-card list for CardListFragment: newInstance hands the sort order to
 * withOrder, and loadCards passes the order field to the card model's favourites query.
 */
package com.pelnetro.zappointplus.fragment;

import com.pelnetro.zappointplus.model.ZpCard;

import java.util.List;

/**
 * The cards marked as favourites.
 */
public class FavoriteCardListFragment extends CardListFragment {
    public static FavoriteCardListFragment newInstance(int order) {
        return withOrder(new FavoriteCardListFragment(), order);
    }

    @Override
    protected List<ZpCard> loadCards() {
        return cardModel.getConnectionFavoriteCardList(order);
    }
}
