package com.pelnetro.zappointplus.widget;

import android.view.View;
import android.widget.PopupWindow;

import com.quarevia.quarevia.R;

public class PopupWindowHint extends PopupWindow {

    final View contentView;
    public PopupWindowHint(View contentView, int width, int height) {
        super(contentView, width, height);
        this.contentView = contentView;
    }

    public void setArrowHorizontalLocation(View anchor) {
        View arrow = contentView.findViewById(R.id.coach_mark_arrow);
        int[] anchorPosition = new int[2];
        anchor.getLocationOnScreen(anchorPosition);
        int[] arrowPosition = new int[2];
        arrow.getLocationOnScreen(arrowPosition);
        // Puts the arrow's centre over the anchor's centre in screen x. The arrow's untranslated
        // left edge in screen x is subtracted. For an anchor at 100 with width 40, an arrow of
        // width 20 and an untranslated arrow left edge at 0, the result is 100 + 20 - 10 - 0 = 110.
        float translationX = anchorPosition[0] + (anchor.getWidth() / 2) - (arrow.getWidth() / 2)
                - (arrowPosition[0] - arrow.getTranslationX());
        arrow.setTranslationX(translationX);
    }
}
