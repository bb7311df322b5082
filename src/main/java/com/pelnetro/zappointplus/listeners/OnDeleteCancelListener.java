/*
 * Callbacks from a card portrait action row, either confirming a delete with a type code or
 * cancelling it.
 */
package com.pelnetro.zappointplus.listeners;

import com.pelnetro.zappointplus.adapter.ViewHolders;

public interface OnDeleteCancelListener {

    void onDelete(ViewHolders.CardPotraitActionViewHolder view, final int type);

    void onCancel(ViewHolders.CardPotraitActionViewHolder view);
}
