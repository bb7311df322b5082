package com.pelnetro.zappointplus.fragment;

import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.dao.ZpCardDao;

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
        // the user's cards saved in the last three days (3 x 24 x 3600 x 1000 ms)
        return cardModel.getConnectionCardList(order,
                ZpCardDao.Properties.ScannedTime.gt(System.currentTimeMillis() - 259200000L));
    }
}
