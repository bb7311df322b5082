/*
 * Narrows CardListFragment to one category: newInstance adds the category id to the arguments made
 * by withOrder, and loadCards passes that id and the sort order to the card model.
 */
package com.pelnetro.zappointplus.fragment;

import com.pelnetro.zappointplus.model.ZpCard;

import java.util.List;

/**
 * The cards with one tag.
 */
public class TagCardListFragment extends CardListFragment {
    static final String EXTRA_CATEGORY = "EXTRA_CATEGORY";

    public static TagCardListFragment newInstance(String categoryId, int order) {
        TagCardListFragment fragment = withOrder(new TagCardListFragment(), order);
        fragment.getArguments().putString(EXTRA_CATEGORY, categoryId);
        return fragment;
    }

    @Override
    protected List<ZpCard> loadCards() {
        return cardModel.getCardsOfCategory(getArguments().getString(EXTRA_CATEGORY), order);
    }
}
