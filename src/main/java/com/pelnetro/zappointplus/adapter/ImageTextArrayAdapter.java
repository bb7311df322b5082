/*
 * List adapter that shows each ResolveActionInfo as a row with the label and icon of its wrapped
 * ResolveInfo, both loaded through the PackageManager. A row view is inflated from the given
 * layout only when no recycled view is passed. Its ImageTextHolder is then stored as the view's
 * tag and reused on later binds.
 */
package com.pelnetro.zappointplus.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.pelnetro.zappointplus.ResolveActionInfo;

import java.util.List;

public class ImageTextArrayAdapter extends BaseAdapter {
    LayoutInflater mInflater;
    int mLayoutId;
    List<ResolveActionInfo> mInfoList;
    PackageManager packageManager;
    /**
     * Ids of the text and image views inside the row layout, used by ImageTextHolder to find them.
     */
    int textResId, imageResId;

    public ImageTextArrayAdapter(Context context, int resId, int idText, int idImage, List<ResolveActionInfo> infoList) {
        imageResId = idImage;
        textResId = idText;
        mLayoutId = resId;
        mInflater = LayoutInflater.from(context);
        mInfoList = infoList;
        packageManager = context.getPackageManager();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return (mInfoList == null) ? 0 : mInfoList.size();
    }

    @Override
    public ResolveActionInfo getItem(int position) {
        return mInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageTextHolder holder;
        // A recycled view is assumed to have been made by this adapter and to carry an
        // ImageTextHolder tag.
        if (convertView == null) {
            convertView = mInflater.inflate(mLayoutId, parent, false);
            holder = new ImageTextHolder(convertView, textResId, imageResId);
            convertView.setTag(holder);
        } else {
            holder = (ImageTextHolder) convertView.getTag();
        }
        ResolveInfo info = mInfoList.get(position).getmInfo();
        // Label and icon are loaded from the PackageManager on every bind; nothing is cached.
        holder.mText.setText(info.loadLabel(packageManager));
        holder.mImage.setImageDrawable(info.loadIcon(packageManager));
        return convertView;
    }


    /**
     * Finds the text and image views once, through AQuery, so later binds skip the lookups.
     */
    public static class ImageTextHolder {
        TextView mText;
        ImageView mImage;

        public ImageTextHolder(View root, int textResId, int imageResId) {
            AQuery aQuery = new AQuery(root);
            mText = aQuery.find(textResId).getTextView();
            mImage = aQuery.find(imageResId).getImageView();
        }
    }

}
