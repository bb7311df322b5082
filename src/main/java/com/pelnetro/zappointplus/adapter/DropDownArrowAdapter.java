/*
 * Spinner adapter built on the list_item_spinner_title layout. In the dropdown list it paints the
 * entry at currentSelect gray and every other entry gray_dark. updateSelect only stores the index,
 * without a refresh.
 */
package com.pelnetro.zappointplus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.quarevia.quarevia.R;

public class DropDownArrowAdapter extends ArrayAdapter<CharSequence> {
    final Context context;
    int currentSelect = 0;

    public DropDownArrowAdapter(Context context, CharSequence[] strings) {
        super(context, R.layout.list_item_spinner_title, android.R.id.text1, strings);
        this.context = context;
    }

    public void updateSelect(int which) {
        currentSelect = which;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);

        // Both branches set a color because dropdown views are recycled between positions.
        if(position == currentSelect){
            view.setBackgroundColor(Color.GRAY);
        }else{
            view.setBackgroundColor(context.getResources().getColor(R.color.gray_dark));
        }
        return view;
    }
}
