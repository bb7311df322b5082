package com.pelnetro.zappointplus.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.pelnetro.zappointplus.drawee.BaseDraweeView;
import com.pelnetro.zappointplus.model.constants.Constants;

/**
 * The image view of cards, portraits and note photos. It sizes itself for a card image: a fixed
 * box, or a card's proportions that may follow the loaded image.
 */
public class SimpleImageView extends BaseDraweeView {

    public SimpleImageView(Context context) {
        super(context);
    }

    public SimpleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sizes the view for a card image of the given width and returns its height: maxHeight for a
     * fixed box, else the card's proportions capped at maxHeight. With autoAdjust the height then
     * follows the loaded image, still capped.
     */
    public int updateCardSize(boolean fixed, final int width, int maxHeight, Resources resources, boolean autoAdjust) {
        maxCardHeight = maxHeight;
        int height = fixed ? maxHeight : Math.min(maxHeight, Math.round(width * Constants.GET_PIC_CARD_RATIO));
        updateAccordingToImage = autoAdjust;
        if (autoAdjust) {
            controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo info, Animatable animatable) {
                    if (info != null && info.getWidth() > 0) {
                        int imageHeight = width * info.getHeight() / info.getWidth();
                        updateLayoutParams(width, Math.min((int) maxCardHeight, imageHeight), true);
                    }
                }
            };
        }
        updateLayoutParams(width, height, false);
        return height;
    }

    public void updateImageSize(int width, int height) {
        updateLayoutParams(width, height, false);
    }
}
