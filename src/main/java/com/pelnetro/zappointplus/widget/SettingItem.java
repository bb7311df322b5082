/*
 * A settings row. init inflates list_item_setting into this horizontal layout, gives it full width
 * and the item_height minimum, and sets the icon, title, subtitle and the switch, more and check
 * visibilities from XML attributes. It also makes a row click flip the check box. The setters look
 * each view up by id on every call, so they can run at any time after construction.
 */
package com.pelnetro.zappointplus.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarevia.quarevia.R;

public class SettingItem extends LinearLayout {

    public SettingItem(Context context) {
        super(context);
        init(null, 0);
    }

    /**
     * Built in code with attrs null, so init skips its attribute block; the switch, more and check
     * views keep their layout visibility until setCheckMode is called.
     */
    public SettingItem(Context context, int iconRes, String title) {
        super(context);
        init(null, 0);
        setIcon(iconRes);
        setTitle(title);
    }

    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SettingItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public void setTitle(String title) {
        TextView text = (TextView) findViewById(R.id.text);
        text.setText(title);
    }

    /**
     * A null or empty subtitle is hidden with GONE, so it takes no room.
     */
    public void setSubTitle(String subTitle) {
        TextView textView = (TextView) findViewById(R.id.subTitle);
        if (!TextUtils.isEmpty(subTitle)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(subTitle);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public boolean isChecked() {
        CheckBox check = (CheckBox) findViewById(R.id.check);
        return check.isChecked();
    }

    /**
     * Hides the switch and more views, and shows the check box only when isGoMode is true.
     */
    public void setCheckMode(boolean isGoMode) {
        setMode(false, false, isGoMode);
    }

    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.list_item_setting, this, true);
        setOrientation(HORIZONTAL);
        // Set on the row itself; a parent that adds the row with its own params replaces these.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        int height = getResources().getDimensionPixelOffset(R.dimen.item_height);
        setMinimumHeight(height);
        // Load attributes
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(
                    attrs,
                    com.pelnetro.zappointplus.R.styleable.SettingItemAttrs);
            // Index 5 is the title, 4 the subtitle, 3 the icon resource (0 when absent), 2 the
            // switch, 1 the more view and 0 the check box; each flag is false when absent.
            String text = a.getString(5);
            String subTitle = a.getString(4);
            int icon = a.getResourceId(3, 0);
            boolean on = a.getBoolean(2, false);
            boolean more = a.getBoolean(1, false);
            boolean go = a.getBoolean(0, false);
            a.recycle();

            // init data
            setIcon(icon);
            setTitle(text);
            setSubTitle(subTitle);
            setMode(on, more, go);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row click makes the check box non-clickable and then flips it, even while
                // setMode keeps it GONE.
                CheckBox checkBox = (CheckBox) findViewById(R.id.check);
                checkBox.setClickable(false);
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
    }

    public void setIcon(int icon) {
        ImageView iconView = (ImageView) findViewById(R.id.icon);
        // 0 means no icon, and the icon view is hidden with GONE.
        if (icon == 0) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
            iconView.setImageResource(icon);
        }
    }

    private void setMode(boolean on, boolean more, boolean go) {
        View switchItem = findViewById(R.id.switchItem);
        if (on) {
            switchItem.setVisibility(VISIBLE);
        } else {
            switchItem.setVisibility(GONE);
        }
        View moreItem = findViewById(R.id.more);
        if (more) {
            moreItem.setVisibility(VISIBLE);
        } else {
            moreItem.setVisibility(GONE);
        }
        View goItem = findViewById(R.id.check);
        if (go) {
            goItem.setVisibility(VISIBLE);
        } else {
            goItem.setVisibility(GONE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        findViewById(R.id.text).setEnabled(enabled);
        findViewById(R.id.subTitle).setEnabled(enabled);
        findViewById(R.id.check).setEnabled(enabled);
        findViewById(R.id.more).setEnabled(enabled);
        findViewById(R.id.switchItem).setEnabled(enabled);
    }

    public void setChecked(boolean checked) {
        CheckBox checkBox = (CheckBox) findViewById(R.id.check);
        checkBox.setChecked(checked);

    }
}
