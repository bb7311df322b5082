/*
 * Fast-scroll strip for a RecyclerView: a draggable handle tracks the list's scroll position, and
 * a text bubble shows the adapter's label for the current item. setRecyclerView must be called
 * first, because both scroll updates and handle touches use the list. While the list scrolls, the
 * scroll listener moves the handle and updates the bubble. During a handle drag that listener is
 * detached: touch moves position the handle and scroll the list, and the listener is reattached on
 * release. Bubble fading is driven by posted runnables that restart 200 ms alpha animators.
 */
package com.pelnetro.zappointplus.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarevia.quarevia.R;

public class FastScrollerWidget extends RelativeLayout{
    private static final String LOG_TAG = "FastScrollerWidget";

    TextView bubbleTextView;
    ScrollListener scrollListener = new ScrollListener();
    View handle;
    int top_offset = 20;
    /**
     * Own height in pixels, set in onSizeChanged; it stays zero until the first layout and is the
     * range the handle maps onto.
     */
    int height;
    RecyclerView recyclerView;
    String oldText;
    private int currentPos = -1;

    private ObjectAnimator animatorShow = ObjectAnimator.ofFloat(bubbleTextView, "alpha", 0, 1)
            .setDuration(200);
    private ObjectAnimator animatorHide = ObjectAnimator.ofFloat(bubbleTextView, "alpha", 1, 0)
            .setDuration(200);


    /**
     * Drops any queued copy of itself, cancels the current fade-in and starts a fresh one from
     * alpha 0 to 1.
     */
    Runnable showBubbleCallback = new Runnable() {
        @Override
        public void run() {
            bubbleTextView.removeCallbacks(showBubbleCallback);
            animatorShow.cancel();
            animatorShow = ObjectAnimator.ofFloat(bubbleTextView, "alpha", 0, 1).setDuration(200);
            animatorShow.start();
        }
    };

    /**
     * Mirror of the show callback, fading from 1 to 0; showBubble removes it from the queue to
     * keep the bubble visible.
     */
    Runnable hideBubbleCallback = new Runnable() {
        @Override
        public void run() {
            bubbleTextView.removeCallbacks(hideBubbleCallback);
            animatorHide.cancel();
            animatorHide = ObjectAnimator.ofFloat(bubbleTextView, "alpha", 1, 0).setDuration(200);
            animatorHide.start();
        }
    };

    public FastScrollerWidget(Context context) {
        super(context);
        initialize(context);
    }

    public FastScrollerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public FastScrollerWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {

        this.setClipChildren(false);
        LayoutInflater.from(context).inflate(R.layout.fastscroll_handler, this, true);
        bubbleTextView = (TextView) findViewById(R.id.bubbleText);
        handle = findViewById(R.id.handler);
        // The bubble starts fully transparent but VISIBLE, so showing and hiding are done purely
        // through alpha.
        bubbleTextView.setAlpha(0);
        bubbleTextView.setVisibility(View.VISIBLE);
        top_offset = context.getResources().getDimensionPixelOffset(R.dimen.double_page_margin);

        animatorShow.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bubbleTextView.setAlpha(1);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorShow.setInterpolator(new DecelerateInterpolator());

        animatorHide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bubbleTextView.setAlpha(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorHide.setInterpolator(new AccelerateInterpolator());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            animatorHide.setAutoCancel(true);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        height = h;
    }

    private void showBubble(boolean autohide) {
        if (bubbleTextView == null)
            return;
        bubbleTextView.removeCallbacks(hideBubbleCallback); // stay on screen but dont hide
        // A fade-in is posted only when none is running and the bubble is not already opaque;
        // alpha 0.999 counts as shown.
        if (!animatorShow.isRunning() && bubbleTextView.getAlpha() < 0.999f)
            bubbleTextView.post(showBubbleCallback); // show it
        if (autohide) // auto hide if true
            bubbleTextView.postDelayed(hideBubbleCallback, 500); // hide it delayed by 500
    }

    private void hideBubble() {
        // only when not already hiding and still visible, hide delayed
        if (!animatorHide.isRunning() && !(bubbleTextView.getAlpha() < 0.001f))
            bubbleTextView.postDelayed(hideBubbleCallback, 500);
    }

    public void setRecyclerView(RecyclerView mRecyclerView) {
        this.recyclerView = mRecyclerView;
        this.recyclerView.addOnScrollListener(scrollListener);
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            float verticalScrollOffset = recyclerView.computeVerticalScrollOffset(); //current scroll position
            float verticalScrollRange = recyclerView.computeVerticalScrollRange(); //total height
            float proportion = verticalScrollRange - recyclerView.getHeight(); //net scoll height (height of whole-visible area)
            // Example: offset 500, range 3000 and list height 1000 give 500/2000 = 0.25, so with a
            // strip height of 800 the handle is centred at 200.
            setHandlePosition((verticalScrollOffset / proportion) * height);

            LinearLayoutManager layoutManager = (LinearLayoutManager) FastScrollerWidget.this.recyclerView.getLayoutManager();
            int itemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            // On the first callback the visible position is clamped into 0..itemCount, turning -1
            // (no fully visible item) into 0. After that, only valid indexes replace it, so the
            // previous label is kept when no item is fully visible.
            if (currentPos == -1){
                currentPos = getValueInRange(0,
                        layoutManager.getItemCount(),
                        itemPosition);
            }
            else if(itemPosition >= 0 &&
                    itemPosition < layoutManager.getItemCount()){
                currentPos = itemPosition;
            }

            String text = ((BubbleTextGetter) FastScrollerWidget.this.recyclerView.getAdapter()).getTextToShowInBubble(currentPos);

            bubbleTextView.setText(text);

            // The bubble is shown with auto-hide only from the second non-empty label onward; the
            // first one just seeds oldText.
            if (!TextUtils.isEmpty(text)) {
                if (oldText != null) {
                    oldText.compareTo(text);
                    showBubble(true);
                }
                oldText = text;
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                Rect rect = new Rect();
                handle.getHitRect(rect);
                // A press is claimed only inside the handle's hit rectangle. Returning false
                // otherwise lets the gesture go elsewhere, so the move and up cases below only see
                // handle drags.
                if (rect.contains((int) event.getX(), (int) event.getY())) {
                    // The scroll listener is detached during the drag, so list scrolls caused by
                    // the drag don't move the handle back.
                    recyclerView.removeOnScrollListener(scrollListener);
                    showBubble(false);
                    handle.setSelected(true);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                setHandlePosition(event.getY());
                setRecyclerViewPosition(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle.setSelected(false);
                hideBubble();
                recyclerView.addOnScrollListener(scrollListener);
                return true;
        }


        return super.onTouchEvent(event);
    }

    /**
     * Clamps value to [min, max]; when min exceeds max the result is max, e.g. (0, -10, 5) gives
     * -10.
     */
    private int getValueInRange(int min, int max, int value) {
        int minimum = Math.max(min, value);
        return Math.min(minimum, max);
    }

    private void setHandlePosition(float y) {
        int handlerHeight = handle.getHeight();
        // The handle is centred on y and kept inside the strip: with height 800 and a 40 px
        // handle, y 200 gives 180 and y 10 gives 0.
        handle.setY(getValueInRange(0, height - handlerHeight, (int) (y - handlerHeight / 2)));
        if (bubbleTextView != null) {
            // The bubble's position does not depend on y. It sits at a third of the handle height
            // (20 for a 60 px handle), clamped so its bottom stays at least half a handle above
            // the strip's bottom.
            int bubbLocation = getValueInRange(0, height - bubbleTextView.getHeight() - handlerHeight / 2,
                    handlerHeight / 3);
            bubbleTextView.setY(bubbLocation);
        }
    }

    private void setRecyclerViewPosition(float y) {
        if (recyclerView != null) {
            int itemCount = recyclerView.getAdapter().getItemCount(); // total number of items in the adapter
            float proportion;
            // The top and bottom cases force the first and last item, so the ends are reachable
            // even when y falls a few pixels short of them.
            if (handle.getY() == 0)
                proportion = 0f; // top OF Scroller
            else if (handle.getY() + handle.getHeight() >= height - 5) // For Scrollr to display Last Item
                proportion = 1f;
            else
                proportion = y / (float) height; // all other cases, scroll proportionally

            // Example: 100 items, height 800 and y 400 give 0.5 and position 50; proportion 1
            // gives 100, clamped to 99.
            int targetPosition = getValueInRange(0, itemCount - 1, (int) (proportion * (float) itemCount));
            recyclerView.scrollToPosition(targetPosition); // scroll to current pos
            // The bubble label follows the target position, so it keeps updating while dragging
            // even though the scroll listener is detached.
            String text = ((BubbleTextGetter) recyclerView.getAdapter()).getTextToShowInBubble(targetPosition);
            bubbleTextView.setText(text);
        }
    }


}
