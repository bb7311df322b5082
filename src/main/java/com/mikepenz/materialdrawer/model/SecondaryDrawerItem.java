/*
 * A drawer list entry that adds an optional badge text and badge text color to the base item's
 * settings and binds them into a recycled row view. convertView either inflates a new row or
 * reuses one, caching its child views in a ViewHolder stored in the view tag. It then resolves
 * each color in a fixed order: an explicit int, then a resource id, then a theme attribute with a
 * fallback color resource. It chooses enabled or disabled text and icon colors, builds
 * selected-state lists from them, and takes the icon from one of three sources. The fluent and
 * void badge setters write the same two fields.
 */
package com.mikepenz.materialdrawer.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.materialdrawer.R;
import com.mikepenz.materialdrawer.model.interfaces.ColorfulBadgeable;
import com.mikepenz.materialdrawer.util.PressedEffectStateListDrawable;
import com.mikepenz.materialdrawer.util.UIUtils;

public class SecondaryDrawerItem extends BaseDrawerItem<SecondaryDrawerItem> implements ColorfulBadgeable<SecondaryDrawerItem> {
    private String badge;
    /**
     * A value of 0 means unset, and convertView then gives the badge the same color state list as
     * the name.
     */
    private int badgeTextColor = 0;

    public String getBadge() {
        return this.badge;
    }

    @Override
    public void setBadge(String badge) {
        this.badge = badge;
    }

    @Override
    public SecondaryDrawerItem withBadge(String badge) {
        this.badge = badge;
        return this;
    }

    @Override
    public SecondaryDrawerItem withBadgeTextColor(int color) {
        this.badgeTextColor = color;
        return this;
    }

    @Override
    public int getBadgeTextColor() {
        return badgeTextColor;
    }

    @Override
    public void setBadgeTextColor(int color) {
        this.badgeTextColor = color;
    }


    //The layout to be used for this type of item
    public int getLayoutRes() {
        // The inflated layout must contain views with the ids icon, name and badge, because
        // ViewHolder looks them up by these ids.
        return R.layout.material_drawer_item_secondary;
    }

    //The logic to bind your data to the view
    @Override
    public View convertView(LayoutInflater inflater, View convertView, ViewGroup parent) {
        //get the context
        Context ctx = parent.getContext();
        // Stays null unless a separate selected-state icon is supplied or built; while null, one
        // drawable is shown for every state.
        Drawable selectedIcon = null;

        //create the view holder
        ViewHolder viewHolder;
        // A recycled row already carries the ViewHolder that was set in its tag when it was first
        // inflated, so the cast below expects convertView to come from this item's layout.
        if (convertView == null) {
            convertView = inflater.inflate(getLayoutRes(), parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //get the selected background color
        int selectedColor = this.getSelectedColor();
        // Resolution order: a nonzero explicit color wins, otherwise a resource id other than -1,
        // otherwise the theme attribute with its default color; e.g. color 0 and resource -1 falls
        // through to the theme.
        if (selectedColor == 0 && this.getSelectedColorRes() != -1) {
            selectedColor = ctx.getResources().getColor(this.getSelectedColorRes());
        } else if (selectedColor == 0) {
            selectedColor = UIUtils.getThemeColorFromAttrOrRes(ctx, R.attr.material_drawer_selected, R.color.material_drawer_selected);
        }

        // The background is set on every bind, so a recycled row never keeps the selected color of
        // the item it showed before.
        UIUtils.setBackground(viewHolder.view, UIUtils.getDrawerItemBackground(selectedColor));

        //bind the data to the view
        if (this.getNameRes() != -1) {
            // A name resource of -1 means none is set, and the plain string name is used instead.
            viewHolder.name.setText(this.getNameRes());
        } else {
            viewHolder.name.setText(this.getName());
        }

        //set the badge
        //if we have a badge. else we hide the badge view
        if (this.getBadge() != null) {
            viewHolder.badge.setText(this.getBadge());
            viewHolder.badge.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE so the hidden badge takes no room, which also clears a
            // badge left on a recycled row.
            viewHolder.badge.setVisibility(View.GONE);
        }

        //get the correct color for the selected text
        int selectedTextColor = this.getSelectedTextColor();
        if (selectedTextColor == 0 && this.getSelectedTextColorRes() != -1) {
            selectedTextColor = ctx.getResources().getColor(this.getSelectedTextColorRes());
        } else if (selectedTextColor == 0) {
            selectedTextColor = UIUtils.getThemeColorFromAttrOrRes(ctx, R.attr.material_drawer_selected_text, R.color.material_drawer_selected_text);
        }

        //get the correct color for the text
        int color;
        // Disabled items use the disabled text color chain, whose theme default is the hint text
        // color, not the secondary text color.
        if (this.isEnabled()) {
            color = this.getTextColor();
            if (color == 0 && this.getTextColorRes() != -1) {
                color = ctx.getResources().getColor(this.getTextColorRes());
            } else if (color == 0) {
                color = UIUtils.getThemeColorFromAttrOrRes(ctx, R.attr.material_drawer_secondary_text, R.color.material_drawer_secondary_text);
            }
        } else {
            color = this.getDisabledTextColor();
            if (color == 0 && this.getDisabledTextColorRes() != -1) {
                color = ctx.getResources().getColor(this.getDisabledTextColorRes());
            } else if (color == 0) {
                color = UIUtils.getThemeColorFromAttrOrRes(ctx, R.attr.material_drawer_hint_text, R.color.material_drawer_hint_text);
            }
        }

        //get the correct color for the selected icon
        int selectedIconColor = this.getSelectedIconColor();
        if (selectedIconColor == 0 && this.getSelectedIconColorRes() != -1) {
            selectedIconColor = ctx.getResources().getColor(this.getSelectedIconColorRes());
        } else if (selectedIconColor == 0) {
            selectedIconColor = UIUtils.getThemeColorFromAttrOrRes(ctx, R.attr.material_drawer_selected_text, R.color.material_drawer_selected_text);
        }

        // get the correct icon color
        int iconColor;
        if (this.isEnabled()) {
            iconColor = this.getIconColor();
            if (iconColor == 0 && this.getIconColorRes() != -1) {
                iconColor = ctx.getResources().getColor(this.getIconColorRes());
            } else if (iconColor == 0) {
                iconColor = UIUtils.getThemeColorFromAttrOrRes(ctx, R.attr.material_drawer_primary_icon, R.color.material_drawer_primary_icon);
            }
        } else {
            iconColor = this.getDisabledIconColor();
            if (iconColor == 0 && this.getDisabledIconColorRes() != -1) {
                iconColor = ctx.getResources().getColor(this.getDisabledIconColorRes());
            } else if (iconColor == 0) {
                iconColor = UIUtils.getThemeColorFromAttrOrRes(ctx, R.attr.material_drawer_hint_text, R.color.material_drawer_hint_text);
            }
        }

        viewHolder.name.setTextColor(UIUtils.getTextColorStateList(color, selectedTextColor));
        // An explicit badge color is applied as one flat color for all states; otherwise the badge
        // follows the name's normal and selected colors.
        if (badgeTextColor != 0) {
            viewHolder.badge.setTextColor(badgeTextColor);
        } else {
            viewHolder.badge.setTextColor(UIUtils.getTextColorStateList(color, selectedTextColor));
        }

        if (this.getTypeface() != null) {
            viewHolder.name.setTypeface(this.getTypeface());
            viewHolder.badge.setTypeface(this.getTypeface());
        }

        //set the icon
        Drawable icon;
        // Icon sources are checked in priority order: Drawable, then IIcon, then resource id. A
        // supplied selected icon skips tinting; without one, a tinted icon is wrapped so that it
        // switches between iconColor and selectedIconColor.
        if (this.getIcon() != null) {
            icon = this.getIcon();
            if (this.getSelectedIcon() != null) {
                selectedIcon = this.getSelectedIcon();
            } else if (this.isIconTinted()) {
                icon = new PressedEffectStateListDrawable(icon, iconColor, selectedIconColor);
            }
        } else if (this.getIIcon() != null) {
            // Two drawables are built from the same IIcon, so this path always has a
            // selected-state icon.
            icon = new IconicsDrawable(ctx, this.getIIcon()).color(iconColor).actionBarSize().paddingDp(1);
            selectedIcon = new IconicsDrawable(ctx, this.getIIcon()).color(selectedIconColor).actionBarSize().paddingDp(1);
        } else if (this.getIconRes() > -1) {
            icon = UIUtils.getCompatDrawable(ctx, this.getIconRes());
            if (this.getSelectedIconRes() > -1) {
                selectedIcon = UIUtils.getCompatDrawable(ctx, this.getSelectedIconRes());
            } else if (this.isIconTinted()) {
                icon = new PressedEffectStateListDrawable(icon, iconColor, selectedIconColor);
            }
        } else {
            icon = null;
        }

        //if we have an icon show it. else we hide the icon view
        if (icon != null) {
            if (selectedIcon != null) {
                // Combines the two drawables into a state list, so the shown icon swaps when the
                // row is selected.
                viewHolder.icon.setImageDrawable(UIUtils.getIconStateList(icon, selectedIcon));
            } else {
                viewHolder.icon.setImageDrawable(icon);
            }
            viewHolder.icon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.icon.setVisibility(View.GONE);
        }

        //return the bound view
        return convertView;
    }

    //The type of this item
    @Override
    public String getType() {
        return "SECONDARY_ITEM";
    }

    /**
     * Holds the row's child views so that findViewById runs only when a row is inflated, not on
     * every bind.
     */
    private static class ViewHolder {
        private View view;
        private ImageView icon;
        private TextView name;
        private TextView badge;

        private ViewHolder(View view) {
            this.view = view;
            this.icon = (ImageView) this.view.findViewById(R.id.icon);
            this.name = (TextView) this.view.findViewById(R.id.name);
            this.badge = (TextView) this.view.findViewById(R.id.badge);
        }
    }

}
