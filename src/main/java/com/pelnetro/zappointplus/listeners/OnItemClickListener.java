/*
 * Generic click callback for any item, returning a boolean result to the caller.
 */
package com.pelnetro.zappointplus.listeners;

public interface OnItemClickListener {
    boolean onItemClick(Object item);
}
