/*
 * Array adapter for Option items, for the closed spinner view. The arrow icon shows only on
 * position 0, and the row at selectedPos gets a gray background. updateSelect stores the index
 * without a refresh, so the highlight moves on the next getView.
 */
package com.pelnetro.zappointplus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.quarevia.quarevia.R;

public class DropDownAdapter extends ArrayAdapter<Option> {

    /**
     * Defaults to 0, so the first row is highlighted until updateSelect is called.
     */
    int selectedPos;

    public DropDownAdapter(Context context, int resource, int textViewResourceId, Option[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public void updateSelect(int pos){
        selectedPos = pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view= super.getView(position, convertView, parent);

        // The arrow view is optional; layouts without R.id.arrow skip the icon logic.
        ImageView imageView = (ImageView)view.findViewById(R.id.arrow);
        if(imageView != null) {
            if(position == 0){
                imageView.setImageResource(R.drawable.icon_arrow_white);
                imageView.setVisibility(View.VISIBLE);
            }else{
                imageView.setVisibility(View.GONE);
            }
        }
        // Both branches set the background because convertView may carry an earlier row's
        // highlight.
        if(selectedPos == position){
            view.setBackgroundResource(R.color.gray60);
        }else{
            view.setBackgroundResource(android.R.color.transparent);
        }

        return view;
    }
}
