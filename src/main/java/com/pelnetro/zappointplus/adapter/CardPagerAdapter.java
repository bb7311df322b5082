/*
 * Supplies a ViewPager with one page per card image from a list of FilePointers. Each page is
 * inflated as a zoomable or plain card view, sized from the screen width and the image view's own
 * sizing, tagged "card_" plus its position, and bound to its image. updateData swaps the list and
 * rebinds pages that already exist by looking them up through that tag. A click on a page reports
 * its position to the listener.
 */
package com.pelnetro.zappointplus.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelnetro.zappointplus.drawee.BaseDraweeView;
import com.pelnetro.zappointplus.listeners.OnCardClickListener;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.widget.SimpleImageView;
import com.quarevia.quarevia.R;

import java.util.List;

public class CardPagerAdapter extends PagerAdapter {

    private final static String LOG_TAG = "CardPagerAdapter";
    private List<FilePointer> filePointerList;
    int screenWidth;
    int maxCardHeight;
    /**
     * autoAdjust is passed to SimpleImageView sizing, and mZoomable picks the zoomable layout.
     */
    boolean autoAdjust, mZoomable;
    LayoutInflater mInflater;
    Resources resources;

    OnCardClickListener mListener;
    /**
     * Background color passed along with each image; white when updateData gets null.
     */
    int defaultColor;

    View.OnTouchListener onTouchEventListener;

    public CardPagerAdapter(Context context, int screenWidth, int maxCardHeight, boolean autoAdjust, boolean zoomable) {

        mInflater = LayoutInflater.from(context);
        resources = context.getResources();
        this.screenWidth = screenWidth;
        this.maxCardHeight = maxCardHeight;
        this.autoAdjust = autoAdjust;
        this.mZoomable = zoomable;
    }

    public void setListener(OnCardClickListener listener) {
        mListener = listener;
    }

    public void updateData(List<FilePointer> list, Integer defColor, ViewPager pager) {
        Log.d(LOG_TAG, "update Data ");
        filePointerList = list;
        int color;
        if (defColor == null) {
            // Opaque white in ARGB.
            color = 0xffffffff;
        } else {
            color = defColor;
        }

        defaultColor = color;
        notifyDataSetChanged();
        // rebind pages that are already instantiated
        for (int i = 0; i < getCount(); i++) {
            // The lookup depends on the tag set in instantiateItem. The loop runs up to
            // getCount(), so an empty list still rebinds page 0 to the placeholder.
            View view = pager.findViewWithTag("card_" + i);
            Log.d(LOG_TAG, "find view with tag " + view);
            if (view != null) {
                bindView(view, i);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // No list means no pages, but an empty list still yields one page that binds to the
        // placeholder. Three pointers give three pages.
        return filePointerList != null ? Math.max(1, filePointerList.size()) : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key.
        return view == object;
    }

    private void bindView(View view, int position) {
        BaseDraweeView imageView = (BaseDraweeView) view.findViewById(R.id.image);

        final FilePointer fp;
        // A position past the end of the list, such as the single page for an empty list, gets a
        // null image instead.
        if (filePointerList != null && filePointerList.size() > position) {
            fp = filePointerList.get(position);
            imageView.setImageFpOfPhoto(fp, defaultColor);

        } else {
            fp = null;
        }
        if (fp == null) {
            imageView.setImageUriPhoto(null, -1);

        }

    }


    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final View view;
        if (mZoomable) {
            view = mInflater.inflate(R.layout.zoomcardview, null, false);
        } else {
            view = mInflater.inflate(R.layout.cardview, null, false);
        }

        int imageWidth = screenWidth;
        int imageHeight;
        BaseDraweeView imageView = (BaseDraweeView) view.findViewById(R.id.image);
        if (imageView instanceof SimpleImageView) {
            // SimpleImageView works out the height for this width within maxCardHeight; any other
            // image view fills the parent's height.
            imageHeight = ((SimpleImageView) imageView).updateCardSize(false, imageWidth, maxCardHeight, resources, autoAdjust);
        } else {
            imageHeight = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        Log.d(LOG_TAG, "screenWidth " + screenWidth);
        view.setTag("card_" + position);
        container.addView(view, new FrameLayout.LayoutParams(imageWidth, imageHeight));
        bindView(view, position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // position is captured when the page is created, so the page reports the index
                    // it was created for.
                    mListener.onViewCardClick(position);
                }
            }
        });
        // Only pages created after setOnTouchEventListener get the touch listener.
        if (onTouchEventListener != null) {
            view.setOnTouchListener(onTouchEventListener);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    public void setOnTouchEventListener(View.OnTouchListener onTouchListener) {
        this.onTouchEventListener = onTouchListener;
    }

}
