/*
 * Supplies the label a fast-scroll bubble shows for an adapter position.
 */
package com.pelnetro.zappointplus.widget;

public interface BubbleTextGetter{
    public String getTextToShowInBubble(int pos);
}
