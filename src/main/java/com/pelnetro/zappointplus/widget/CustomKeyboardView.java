/*
 * Keyboard view that draws a picture for each key on top of the default rendering, choosing a
 * drawable resource by key code and pressed state. It fills its parent's width and wraps its
 * height. While attached, it watches the parent's layout changes, and it removes that listener on
 * detach.
 */
package com.pelnetro.zappointplus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quarevia.quarevia.R;

public class CustomKeyboardView extends KeyboardView
{
    private static final String LOG_TAG = "CustomKeyboardView";

    private ViewGroup mLayoutParent;
    private OnLayoutChangeListener mParentLayoutListener;

    public CustomKeyboardView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        Log.d(LOG_TAG, "CustomKeyboardView 2");
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public CustomKeyboardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Log.d(LOG_TAG, "CustomKeyboardView 1");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Assumes the parent is a ViewGroup; the reference is kept so onDetachedFromWindow can
        // remove the same listener.
        ViewGroup parent = (ViewGroup) getParent();
        Log.d(LOG_TAG, "parent " + parent);
        mLayoutParent = parent;
        mParentLayoutListener = new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Log.d(LOG_TAG, "bottom " + bottom + " top " + top);
            }
        };
        parent.addOnLayoutChangeListener(mParentLayoutListener);
    }

    @Override
    public void onDetachedFromWindow() {
        // Clearing the parent reference after removal means a second detach does nothing.
        if (mLayoutParent != null) {
            mLayoutParent.removeOnLayoutChangeListener(mParentLayoutListener);
            mLayoutParent = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // Key pictures are drawn after the default pass, so they cover the built-in key rendering.
        super.onDraw(canvas);
        for (Keyboard.Key key : getKeyboard().getKeys())
        {
            drawBackground(canvas, key);
        }
    }

    private void drawBackground(Canvas canvas, Keyboard.Key key)
    {
        int keyCode = key.codes[0];
        // Subtracting 48, the code of '0', maps digit keys to 0-9: code 53 gives key_5_normal, or
        // key_5_active when pressed.
        int keyValue = keyCode - 48;
        int pressedState = android.R.attr.state_pressed;
        int[] drawableState = key.getCurrentDrawableState();
        final String namespace = getContext().getPackageName();
        boolean ispress = false;
        int dres;

        // Only the first entry of the key's state array is checked for the pressed attribute.
        if(drawableState.length > 0 && drawableState[0] == pressedState){
            ispress = true;
        }

        // Codes below 48 fall through to the delete/add branch, not only negative ones.
        if(keyValue >= 0){
            dres = (ispress) ? getResources().getIdentifier("key_" + keyValue
                            + "_active", "drawable", namespace) :
                    getResources().getIdentifier("key_" + keyValue
                            + "_normal", "drawable", namespace);
        }
        else{ // delete and add
            // Every negative code other than delete gets the add drawable.
            if (keyCode == Keyboard.KEYCODE_DELETE)
                dres = (ispress) ? R.drawable.key_del_active : R.drawable.key_del_normal;
            else
                dres = (ispress) ? R.drawable.key_add_active : R.drawable.key_add_normal;
        }

        // Resources are looked up by name in the app's package at draw time. The bounds match the
        // key rectangle, so the picture fills it exactly.
        Drawable d = getResources().getDrawable(dres);
        d.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
        Log.d(LOG_TAG, "keyWidth " + key.width + " keyHeight " + key.height);
        d.draw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        Log.d(LOG_TAG, "w " + w + " h " + h);
    }
}
