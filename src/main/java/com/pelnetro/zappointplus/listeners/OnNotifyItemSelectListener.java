/*
 * Callback that reports the ZpObject item the user tapped.
 */
package com.pelnetro.zappointplus.listeners;

import com.pelnetro.zappointplus.model.ZpObject;

public interface OnNotifyItemSelectListener {
    void onClickItem(ZpObject object);
}
