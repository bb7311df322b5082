/*
 * Card action callbacks on top of plain item clicks: saying hi, a category or favorite change at a
 * list position, notes, picture, and account upgrade.
 */
package com.pelnetro.zappointplus.listeners;

import com.pelnetro.zappointplus.model.ZpCard;

public interface OnActionCardClickListener extends OnItemClickListener {

    void onClickHi(ZpCard cardData);

    void onCategoryChange(ZpCard card, String categoryId, boolean favorite, int pos);

    void onViewNote(ZpCard card);

    void onClickGetPicture(ZpCard card);

    void onClickUpgradeAccount();
}
