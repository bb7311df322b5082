/*
 * Lays out a list as consecutive sections, one per view type, in the order getItemTypeOrders
 * gives, each as long as getItemCountForType reports. An adapter position is turned into a type,
 * and a position within that type's section, by walking the sections and subtracting each earlier
 * section's length. Subclasses bind through the type-aware overload.
 */
package com.pelnetro.zappointplus.adapter;

import android.support.v7.widget.RecyclerView;

public abstract class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String LOG_TAG = "MultiTypeAdapter";

    public abstract void onBindViewHolder(int type, RecyclerView.ViewHolder viewHolder, int position);

    @Override
    public int getItemViewType(int position) {
        // Example: orders {5, 7} with counts 2 and 3. Position 3 is not below 2, so it becomes 1
        // and falls in type 7. A position past the total gives -1.
        int[] orders = getItemTypeOrders();
        int count;
        for (int type : orders) {
            count = getItemCountForType(type);
            if (position < count) {
                return type;
            } else {
                position -= count;
            }
        }
        return -1;
    }

    protected abstract int[] getItemTypeOrders();

    protected abstract int getItemCountForType(int type);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int type = getItemViewType(position);
        int[] orders = getItemTypeOrders();
        int count;
        for (int i=0; i< orders.length; i++) {
            if (orders[i] == type) {
                // Earlier sections have already been subtracted from position, so the subclass
                // receives the index within this type's section.
                onBindViewHolder(type, viewHolder, position);
                return;
            } else {
                count = getItemCountForType(orders[i]);
                position -= count;
            }
        }
    }

    public int getRelativePosition(int position) {
        int type = getItemViewType(position);
        int[] orders = getItemTypeOrders();
        int count;
        for (int i=0; i< orders.length; i++) {
            if (orders[i] == type) {
                return position;
            } else {
                count = getItemCountForType(orders[i]);
                position -= count;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        int[] orders = getItemTypeOrders();
        for (int type : orders) {
            count += getItemCountForType(type);
        }
        return count;
    }

}
