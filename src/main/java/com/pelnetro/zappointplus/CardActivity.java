/*
 * Shows a card-detail screen: a collapsing app bar with a swipeable image backdrop, a portrait
 * frame and swipe arrows, while the card content itself lives in a ViewCardFragment in the
 * fragment container. onCreate wires the views, the pager adapter and an app-bar offset listener,
 * then picks a fragment factory from the launching intent. As the bar scrolls, onOffsetChanged
 * turns the offset into a collapse fraction, and handleToolbarTitleVisibility fades the title and
 * scales the portrait picker, with a flag preventing repeated animations. Fragments reach the
 * activity through getInstance and the getters to update the backdrop, portrait and bottom bar.
 * Back presses go to the current BaseFragment first.
 */
package com.pelnetro.zappointplus;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnetro.zappointplus.adapter.CardPagerAdapter;
import com.pelnetro.zappointplus.fragment.BaseFragment;
import com.pelnetro.zappointplus.fragment.ViewCardFragment;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.constants.Constants;
import com.pelnetro.zappointplus.model.event.EventConstants;
import com.pelnetro.zappointplus.widget.SimpleImageView;
import com.mikepenz.materialdrawer.util.UIUtils;
import com.quarevia.quarevia.R;

/**
 * Implementing the offset listener lets onOffsetChanged receive app-bar scroll offsets once it is
 * registered in onCreate.
 */
public class CardActivity extends AppCompatActivity implements
        AppBarLayout.OnOffsetChangedListener
        , Constants, EventConstants {
    static final private String LOG_TAG = "CardActivity";

    CoordinatorLayout coordinatorLayout;
    ViewPager mBackDrop;
    Toolbar mToolbar;

    CardPagerAdapter imageAdapter;
    int oldCardHeight = 0;

    TextView mTitle;

    SimpleImageView mPotraitView;
    FrameLayout portraitFrame;
    RelativeLayout potraitPickerFrame;
    /**
     * One interpolator instance is shared by every portrait animation, so each run uses the same
     * easing curve.
     */
    FastOutSlowInInterpolator mInterpolator = new FastOutSlowInInterpolator();
    AppBarLayout appBarLayout;
    /**
     * Holds the title state last animated to. Because it starts true, the first offset event below
     * 0.8 fades the title out and grows the portrait picker, while a first event at or above 0.8
     * does nothing.
     */
    private boolean mIsTheTitleVisible = true;
    private boolean mIsTheTitleContainerVisible = true;
    View cameraView;
    View leftView;
    View rightView;
    LinearLayout mBottomLayout;
    TextView mFullName;

    TextView outcomeText;


    /**
     * Returns null when the fragment sits in a different activity or is detached, because
     * getActivity then gives another type or null and the instanceof check fails.
     */
    public static CardActivity getInstance(Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof CardActivity) {
            return (CardActivity) activity;
        }
        return null;
    }


    /**
     * Fades in from alpha 0 to 1 when visibility is VISIBLE, and fades out from 1 to 0 for any
     * other value. The visibility argument is never applied to the view, so a faded-out view keeps
     * its layout space and its current visibility state.
     */
    public static void startAlphaAnimation(View v, long duration, int visibility) {
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);

        alphaAnimation.setDuration(duration);
        // Keeps the final alpha after the animation ends; without it the view would jump back to
        // fully opaque.
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }

    public CardPagerAdapter getImageAdapter() {
        return imageAdapter;
    }

    public ViewPager getBackDrop() {
        return mBackDrop;
    }

    public TextView getFullName() {
        return mFullName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // A transparent expanded title means the only visible title is mTitle, faded in and out by
        // handleToolbarTitleVisibility.
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
        mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        // Clears the toolbar's own title before it becomes the support action bar.
        mToolbar.setTitle("");
        setupActionBar();

        mBackDrop = (ViewPager) findViewById(R.id.cardImage);
        // Backdrop pages are sized from the full screen width and the backdrop height dimension in
        // pixels, both passed to the adapter.
        int width = DisplayUtils.getScreenWidth(getWindowManager());
        int height = getResources().getDimensionPixelOffset(R.dimen.detail_backdrop_height);

        leftView = findViewById(R.id.left);
        rightView = findViewById(R.id.right);

        mBottomLayout = (LinearLayout) findViewById(R.id.bottom);
        mFullName = (TextView) findViewById(R.id.fullName);
        cameraView = findViewById(R.id.camera);

        imageAdapter = new CardPagerAdapter(this, width, height, true, false);
        // Each newly selected page re-evaluates the left and right swipe arrows; the scroll and
        // state callbacks stay empty.
        mBackDrop.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d(LOG_TAG, "onPageSelected");
                updateSwipeArrow(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mBackDrop.setAdapter(imageAdapter);

        mPotraitView = (SimpleImageView) findViewById(R.id.potrait);
        portraitFrame = (FrameLayout) findViewById(R.id.potrait_frame);
        outcomeText = (TextView) portraitFrame.findViewById(R.id.outcome);
        potraitPickerFrame = (RelativeLayout) findViewById(R.id.potrait_picker_frame);
        mTitle = (TextView) findViewById(R.id.main_textview_title);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        // From here on every app-bar scroll reaches onOffsetChanged, which drives the title and
        // portrait animations.
        appBarLayout.addOnOffsetChangedListener(this);

        getIntent().getData();

        ZpCard newCard = getIntent().getParcelableExtra("zpcard");
        String cardId = getIntent().getStringExtra("cardId");
        boolean editForExchanged = getIntent().getBooleanExtra("extra_edit", false);

        boolean editMe = getIntent().getBooleanExtra("EXTRA_EDIT_ME", false);
        boolean fromExchange = getIntent().getBooleanExtra("EXTRA_FROM_EXCHANGE", false);

        // A parcelled card overrides the cardId extra, so its own id wins when both are given.
        if (newCard != null) {
            cardId = newCard.getId();
        }

        String linkCardId = getIntent().getStringExtra("EXTRA_LINK_CARD_ID");
        boolean isReadonly = getIntent().getBooleanExtra("EXTRA_READONLY", false);

        // Finding an existing fragment by tag reuses the one restored after a configuration change
        // instead of adding a second.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ViewCardFragment.tagName());

        boolean forceGetLink = getIntent().getBooleanExtra("EXTRA_FORCE_GET_LINK", false);
        String linkDataCardId = null;
        // For a deep link, the last path segment of the URI becomes the card id; for example, a
        // path ending in /abc123 gives abc123.
        if (getIntent().getData() != null) {
            linkDataCardId = getIntent().getData().getLastPathSegment();
        }
        if (fragment == null) {
            Log.d(LOG_TAG, "linkCardId " + linkCardId + " cardId " + cardId);
            // Deep-link data wins, then the link card id extra, then the plain card id with the
            // edit, read-only, exchange and force-link flags; only the first non-null source is
            // used.
            fragment = linkDataCardId != null ? ViewCardFragment.newInstanceFromData(linkDataCardId) :
                    linkCardId != null ? ViewCardFragment.newInstanceFromLink(linkCardId, fromExchange) : ViewCardFragment.newInstance(cardId, editForExchanged, false, isReadonly, fromExchange, forceGetLink);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // replace empties the container and tags the fragment so the lookup above finds it
            // next time; no back-stack entry is recorded.
            ft.replace(R.id.fragment_container, fragment, ViewCardFragment.tagName());
            ft.commit();
        }


    }


    /**
     * Makes mToolbar the action bar, with an up arrow that acts like the back button, and keeps
     * mTitle in step with the front fragment whenever the back stack changes.
     */
    private void setupActionBar() {
        int statusHeight = UIUtils.getStatusBarHeight(this);
        ViewGroup.LayoutParams toolbarLp = mToolbar.getLayoutParams();

        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {

                // A fragment placed directly in the window content view is checked before the
                // fragment container, so a full-screen one takes precedence.
                Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
                Log.d(LOG_TAG, "Fragment in content " + fragment);
                if (fragment == null) {
                    fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                    Log.d(LOG_TAG, "fragment in fragment_container " + fragment);
                }
                if (fragment instanceof BaseFragment) {
                    BaseFragment currentFragment = (BaseFragment) fragment;
                    Log.d(LOG_TAG, "fragment " + fragment);
                    // The fragment now in front is told so, and its title is copied into the title
                    // view.
                    currentFragment.onMoveToFront();
                    mTitle.setText(currentFragment.getTitle());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // If the container's fragment returns true from onBack it has consumed the press and
        // nothing else happens; otherwise the default back behaviour runs.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Log.d(LOG_TAG, "fragment " + fragment);
        if (fragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) fragment;
            if (baseFragment.onBack()) {
                return;
            }

        }

        super.onBackPressed();
    }

    public void updatePortraitFrame(int picMode) {
        // Mode 2 selects the blurred avatar and shows the outcome label; any other value,
        // including 0, restores the plain avatar and hides the label.
        if (picMode == 2) {
            portraitFrame.setBackgroundResource(R.drawable.ic_avertar_blur);
            outcomeText.setVisibility(View.VISIBLE);
        } else {
            portraitFrame.setBackgroundResource(R.drawable.ic_avatar);
            outcomeText.setVisibility(View.GONE);
        }
    }

    public SimpleImageView getPotraitView() {
        return mPotraitView;
    }

    public void showCameraOnPortrait(boolean show) {
        cameraView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * PERCENTAGE runs from 0 when expanded to 1 when fully collapsed. Moving to 0.85 fades the
     * title in over 300 ms and shrinks the portrait picker; dropping to 0.5 fades the title out
     * and grows the picker. The flag makes each crossing of 0.8 animate once, not on every offset
     * event.
     */
    private void handleToolbarTitleVisibility(final float PERCENTAGE) {
        // The title shows once the app bar is mostly collapsed.
        if (PERCENTAGE >= 0.8f) {
            if (!mIsTheTitleVisible) {
                // The text is set only when fading in, and it overwrites any title the back-stack
                // listener copied from a fragment.
                mTitle.setText(R.string.card_detial);
                startAlphaAnimation(mTitle, 300L, View.VISIBLE);
                mIsTheTitleVisible = true;
                animatePotrait(false);
            }
        } else {
            if (mIsTheTitleVisible) {
                startAlphaAnimation(mTitle, 300L, View.INVISIBLE);
                mIsTheTitleVisible = false;
                animatePotrait(true);
            }
        }
    }

    /**
     * true grows the portrait picker to full scale and opacity; false shrinks and fades it to
     * zero. The title handler passes false as the title appears and true as it disappears.
     */
    private void animatePotrait(boolean hide) {
        Log.d(LOG_TAG, "animate " + hide);
        // Cancelling the running animation first lets a quick reverse scroll start from the
        // current scale instead of competing with the old animation.
        ViewCompat.animate(potraitPickerFrame).cancel();
        // A centre pivot scales the picker in place; size is read now, so a frame not yet laid out
        // gets a pivot of 0.
        ViewCompat.setPivotX(potraitPickerFrame, potraitPickerFrame.getWidth() * 0.5f);
        ViewCompat.setPivotY(potraitPickerFrame, potraitPickerFrame.getHeight() * 0.5f);
        float a = hide ? 1f : 0f;
        ViewCompat.animate(potraitPickerFrame)
                .scaleX(hide ? 1f : 0f)
                .scaleY(hide ? 1f : 0f)
                .alpha(a)
                .setInterpolator(mInterpolator)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {

                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                });
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int maxScroll = appBarLayout.getTotalScrollRange();
        // A zero range means nothing can collapse and would divide by zero, so the event is
        // ignored.
        if (maxScroll == 0) {
            return;
        }
        // verticalOffset is 0 when expanded and negative while collapsing; for example, an offset
        // of -160 with a range of 200 gives 0.8, which shows the title.
        float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;
        Log.d(LOG_TAG, "percentage " + percentage);
        handleToolbarTitleVisibility(percentage);
    }

    public void updateSwipeArrow(int selected) {
        // With 3 pages, position 0 shows only the right arrow, 1 shows both and 2 shows only the
        // left. INVISIBLE keeps the arrows' space so the layout does not shift, and an empty
        // adapter hides both at position 0.
        int size = imageAdapter.getCount();

        if (selected > 0)
            leftView.setVisibility(View.VISIBLE);
        else
            leftView.setVisibility(View.INVISIBLE);

        if (selected + 1 < size)
            rightView.setVisibility(View.VISIBLE);
        else
            rightView.setVisibility(View.INVISIBLE);

    }

    public LinearLayout getmBottomLayout() {
        return mBottomLayout;
    }

}
