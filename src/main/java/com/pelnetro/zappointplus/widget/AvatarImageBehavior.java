/*
 * Coordinator behavior that ties an image view to an app bar and hides the view whenever the bar
 * changes. Dimensions are read from resources at construction. The hide step runs only when the
 * view is anchored to that bar.
 */
package com.pelnetro.zappointplus.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.quarevia.quarevia.R;

public class AvatarImageBehavior extends CoordinatorLayout.Behavior<SimpleImageView> {
    private static final String LOG_TAG = "AvatarImageBehavior";
    private float mAvatarMaxSize;

    private float mFinalLeftAvatarPadding;

    private final Context mContext;

    public AvatarImageBehavior(Context context, AttributeSet attrs) {
        mContext = context;
        init();

        mFinalLeftAvatarPadding = context.getResources().getDimension(R.dimen.spacing_normal);
    }

    private void init() {
        bindDimensions();
    }

    private void bindDimensions() {
        mAvatarMaxSize = mContext.getResources().getDimension(R.dimen.image_width);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, SimpleImageView child, View dependency) {
        // Registering the app bar as a dependency makes the coordinator call
        // onDependentViewChanged each time the bar moves or resizes.
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, SimpleImageView child, View dependency) {
        if(dependency instanceof AppBarLayout)
            updateAvatarVisibility(parent, (AppBarLayout) dependency, child);
        // Returns false because the view's size and position are untouched; only its visibility
        // changes.
        return false;
    }

    private boolean updateAvatarVisibility(CoordinatorLayout parent, AppBarLayout dependency, SimpleImageView child) {
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        // An image anchored to some other view is left alone, and the method reports false.
        if(lp.getAnchorId() != dependency.getId())
            return false;

        Log.d(LOG_TAG, "translate y " + child.getTranslationY() + " y " + child.getY() + dependency.getHeight());
        child.setVisibility(View.GONE);
        return true;
    }

}
