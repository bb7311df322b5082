/*
 * Draws a divider under the row at adapter position 0 and under the row just after the first run
 * of cards whose status is "Accept". The adapter must be a ViewEventUserFragment.EventCardAdapter
 * and the layout manager a LinearLayoutManager. drawVertical rescans the whole card list on every
 * draw pass. getItemOffsets still reserves divider height under every row, whether or not a
 * divider is drawn there.
 */
package com.pelnetro.zappointplus.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.pelnetro.zappointplus.fragment.ViewEventUserFragment;
import com.pelnetro.zappointplus.model.ZpEventCard;
import com.pelnetro.zappointplus.model.constants.Constants;

import java.util.List;

public class EventUserDecoration extends RecyclerView.ItemDecoration implements Constants{
    /**
     * Attribute set used to read the theme's listDivider drawable in the constructor.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * Read by both drawing and getItemOffsets, so it must be set before the list is laid out.
     */
    Drawable mDivider;

    public EventUserDecoration(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        init(a.getDrawable(0));
        a.recycle();
    }

    public void init(Drawable divider) {
        mDivider = divider;
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        List<ZpEventCard> zpEventCards = ((ViewEventUserFragment.EventCardAdapter) parent.getAdapter()).getEventCards();
        // Stays -1 when no card is accepted, so only row 0 gets a divider.
        int position = -1;
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

        // Find the last card of the first run of accepted cards
        for (int i = 0; i < zpEventCards.size(); i++) {
            // Statuses must be non-null, since equals is called on them; the match is exact and
            // case-sensitive.
            if (zpEventCards.get(i).getStatus().equals("Accept")) {
                if (i + 1 < zpEventCards.size() && zpEventCards.get(i + 1).getStatus().equals("Accept")) {
                    position = i;
                } else {
                    position = i;
                    break;
                }
            }
        }

        // Moves to the row after the run. For statuses [Accept, Accept, Decline] the loop stops at
        // 1, giving 2, so dividers go under rows 0 and 2; if the run reaches the list end, the
        // result equals the size and matches no row.
        if (position >= 0) {
            position += 1;
        }

        final int childCount = parent.getChildCount();

        RecyclerView.Adapter adapter = parent.getAdapter();
        for (int i = 0; i < childCount; i++) {
            // Child index plus first visible position gives the adapter position, relying on
            // children being in adapter order.
            int viewPostion = firstVisibleItem + i;
            if (viewPostion == 0 || viewPostion == position) {
                final View child = parent.getChildAt(i);

                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Translation is included so the divider follows a row while it animates.
                final int top = child.getBottom() + params.bottomMargin +
                        Math.round(ViewCompat.getTranslationY(child));
                final int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawVertical(c, parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, View child, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
    }
}
