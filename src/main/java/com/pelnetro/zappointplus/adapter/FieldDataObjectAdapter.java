/*
 * Array adapter for MutableFieldDataObject items. Each row's text comes from ArrayAdapter's
 * default, the item's toString. It hides the arrow icon if present and highlights only the row at
 * selectedPos. updateSelect stores the index without a refresh.
 */
package com.pelnetro.zappointplus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.pelnetro.zappointplus.model.data.MutableFieldDataObject;
import com.quarevia.quarevia.R;

public class FieldDataObjectAdapter extends ArrayAdapter<MutableFieldDataObject> {

    int selectedPos;

    public FieldDataObjectAdapter(Context context, int resource, int textViewResourceId, MutableFieldDataObject[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public void updateSelect(int pos){
        selectedPos = pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view= super.getView(position, convertView, parent);

        ImageView imageView = (ImageView)view.findViewById(R.id.arrow);
        if(imageView != null) {
            imageView.setVisibility(View.GONE);
        }
        // Both branches set the background because convertView may come from a highlighted row.
        if(selectedPos == position){
            view.setBackgroundResource(R.color.gray60);
        }else{
            view.setBackgroundResource(android.R.color.transparent);
        }

        return view;
    }
}
