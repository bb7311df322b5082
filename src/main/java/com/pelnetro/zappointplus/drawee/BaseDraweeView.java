/*
 * Sizes and loads images for a Fresco drawee view. updateLayoutParams stores a target size,
 * resizes the view, grows an enclosing ViewPager and resizes the nearest AppBarLayout ancestor.
 * Those stored sizes later become the decode size in setImageUriPhoto. The FilePointer setters
 * prefer an existing local file over the remote URL before passing the URI on. setImageUriPhoto
 * builds a Fresco request with a colour placeholder, an optional quarter turn chosen by
 * customRotate, resize options and the shared controllerListener, so updateLayoutParams should run
 * before it for the size to take effect.
 */
package com.pelnetro.zappointplus.drawee;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.pelnetro.zappointplus.ZLog;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.utils.PalleteUtil;
import com.quarevia.quarevia.R;

import java.io.File;

public class BaseDraweeView extends SimpleDraweeView {
    private static final String LOG_TAG = "BaseDraweeView";
    /**
     * When true, the decode is capped at a fixed 1080x1080 box instead of the size recorded by
     * updateLayoutParams.
     */
    protected boolean updateAccordingToImage;
    /**
     * Only setImageUriPhoto attaches this to the controller; subclasses set it before loading.
     */
    protected ControllerListener controllerListener;
    protected int customRotate;

    protected float maxCardHeight;
    /**
     * Recorded by updateLayoutParams; zero until then, in which case setImageUriPhoto falls back
     * to 1080x624.
     */
    protected int imgWidth;
    protected int imgHeight;

    /**
     * Values for customRotate; only CUSTOM_ROTATE_LONG_WIDTH changes how a bitmap is processed.
     */
    public final int CUSTOM_ROTATE_NONE = 0;
    public final int CUSTOM_ROTATE_LONG_WIDTH = 1;

    public BaseDraweeView(Context context) {
        super(context);
    }

    public BaseDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    /**
     * Sets the view's size in pixels. When response is true and the direct parent is a ViewPager,
     * it grows the pager to the tallest height seen so far and keeps that height in the pager's
     * tag.
     */
    public void updateLayoutParams(int width, int height, boolean response) {
        this.imgWidth = width;
        this.imgHeight = height;
        ViewGroup.LayoutParams params = getLayoutParams();

        if (params == null) {
            // With no params yet, fresh ones are created; otherwise the existing object is edited
            // in place, which is why requestLayout is called at the end.
            setLayoutParams(new ViewGroup.LayoutParams(width, height));
        } else {
            params.width = width;
            params.height = height;
        }

        ViewParent parent = getParent();

        Log.d(LOG_TAG, "parent " + parent);
        if (parent instanceof ViewPager) {
            ViewPager viewPager = ((ViewPager) parent);
            if (response) {
                Object tag = viewPager.getTag();
                // The tag holds the largest height applied so far as an Integer, autoboxed at the
                // setTag below; a missing tag counts as 0. Example: with tag 600, height 800 grows
                // the pager to 800, while height 500 takes the early return.
                int parentHeight = tag != null ? ((Integer) tag).intValue() : 0;

                // The pager only grows; a smaller page leaves the layout untouched.
                if (height <= parentHeight) {
                    // This early return also skips the AppBarLayout update below, but the view's
                    // own params were edited in place and still need a layout pass.
                    requestLayout();
                    return;
                }
                viewPager.getLayoutParams().height = height;
                Log.d(LOG_TAG, "height " + height);
                viewPager.setTag(height);
            }
        }

        // Walks up from the grandparent, since parent is advanced before the check, until it finds
        // an AppBarLayout or reaches the root; only the first AppBarLayout found gets the new
        // height.
        while (parent != null) {
            parent = parent.getParent();
            Log.d(LOG_TAG, "parent " + parent);

            if (parent != null) {
                if (parent instanceof AppBarLayout) {
                    ViewGroup.LayoutParams parentParams = ((AppBarLayout) parent).getLayoutParams();
                    int actionBarSize = getActionBarHeight();
                    Log.d(LOG_TAG, "actionBarSize " + actionBarSize);
                    parentParams.height = height;

                    Log.d(LOG_TAG, "update height of AppBarLayout " + height);
                    parent.requestLayout();
                    break;
                }
            } else {
                break;
            }
        }

        requestLayout();

    }

    private int getActionBarHeight() {
        TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int actionBarHeight = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();

        return actionBarHeight;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the platform has no such dimension, which leaves the result
        // at 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Uses the local file when its path exists on disk, else the remote URL. With a null pointer
     * or neither value set, nothing is loaded and the view keeps its current image.
     */
    public void setImageFpOfPhoto(FilePointer fp, Integer deviceColor) {
        if (fp != null) {
            if (!TextUtils.isEmpty(fp.getLocalUri())) {
                Uri uri = Uri.parse(fp.getLocalUri());
                Log.d(LOG_TAG, "fp name " + fp.name + "  local " + fp.getLocalUri());
                File file = new File(uri.getPath());

                if (file.exists()) {
                    setImageUriPhoto(Uri.fromFile(file), deviceColor);
                    return;
                }
            }

            Log.d(LOG_TAG, "url " + fp.getUrl());

            if (!TextUtils.isEmpty(fp.getUrl())) {
                setImageUriPhoto(Uri.parse(fp.getUrl()), deviceColor);
            }
        }
    }

    /**
     * Follows the same local-then-remote order as setImageFpOfPhoto but loads through setImageURI,
     * so the postprocessor, resize options and controllerListener are not applied. A null pointer
     * clears the image and sets the placeholder from deviceColor.
     */
    public void setImageFPOfPotrait(FilePointer fp, int deviceColor) {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        if (fp == null) {
            setImageURI(null);
            hierarchy.setPlaceholderImage(deviceColor);
        } else if (fp != null) {
            if (!TextUtils.isEmpty(fp.getLocalUri())) {
                Uri uri = Uri.parse(fp.getLocalUri());
                File file = new File(uri.getPath());

                if (file.exists()) {
                    setImageURI(Uri.fromFile(file));
                    return;
                }
            }

            if (!TextUtils.isEmpty(fp.getUrl())) {
                setImageURI(Uri.parse(fp.getUrl()));
            }
        }
    }


    /**
     * A null uri shows the default card drawable and clears the image. Otherwise the placeholder
     * is a solid colour derived from deviceColor through PalleteUtil.
     */
    public void setImageUriPhoto(Uri uri, Integer deviceColor) {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        if (uri == null) {
            hierarchy.setPlaceholderImage(R.drawable.z_bizcard_d);
            super.setImageURI(null);
        } else {
            hierarchy.setPlaceholderImage(new ColorDrawable(PalleteUtil.convertColor(getResources(), deviceColor)));
            StringBuilder log = new StringBuilder("image url " + uri + "\n cR=" + customRotate);
            // customRotate is read when the postprocessor runs, not when the request is built, so
            // the value current at processing time decides whether the bitmap is turned.
            ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(uri).setAutoRotateEnabled(true).setPostprocessor(new BasePostprocessor() {
                // CUSTOM_ROTATE_LONG_WIDTH turns a portrait image a quarter turn, so its long side is its width.
                @Override
                public CloseableReference<Bitmap> process(Bitmap source, PlatformBitmapFactory factory) {
                    if (customRotate != CUSTOM_ROTATE_LONG_WIDTH || source.getWidth() >= source.getHeight()) {
                        return super.process(source, factory);
                    }
                    // A portrait source yields a bitmap with its sides swapped. Example: a 600x800
                    // source gives an 800x600 bitmap; after the 90-degree turn about the origin,
                    // drawing at (0, -800) maps source pixel (x, y) to (800 - y, x), which fills
                    // exactly 0..800 by 0..600.
                    CloseableReference<Bitmap> rotated = factory.createBitmap(source.getHeight(), source.getWidth());
                    Canvas canvas = new Canvas(rotated.get());
                    canvas.rotate(90);
                    canvas.drawBitmap(source, 0, -source.getHeight(), null);
                    return rotated;
                }
            });

            // Example: after updateLayoutParams(720, 400) the resize hint is 720x400; if nothing
            // was recorded it is 1080x624.
            if (!updateAccordingToImage) {
                int width = imgWidth > 0 ? imgWidth : 1080;          // default width
                int height = imgHeight > 0 ? imgHeight : 624;     // default height
                log.append(String.format("\n auto resize option %d:%d", width, height));
                request.setResizeOptions(new ResizeOptions(width, height));
            } else {
                log.append(String.format("\n direct resize option %d:%d", 1080, 1080));
                request.setResizeOptions(new ResizeOptions(1080, 1080));
            }

            ZLog.d(LOG_TAG, log.toString());

            ImageRequest req = request.build();

            // Passing the old controller lets the builder reuse it instead of starting fresh for
            // each load.
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setOldController(getController()).setImageRequest(req);

            ZLog.d(LOG_TAG, uri + " has controllerListener " + controllerListener);
            if (controllerListener != null) {
                builder.setControllerListener(controllerListener);
            }
            setController(builder.build());
        }
    }

    public void setCustomRotate(int customRotate) {
        this.customRotate = customRotate;
    }
}
