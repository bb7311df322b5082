/*
 * Data binding class that shows a FaceDialog's title, top and bottom descriptions and remaining
 * quota in four text views, and exposes the card frame, shadow and image views. setDialog stores
 * the dialog, sets flag 0 and requests a rebind; executeBindings then copies the four strings from
 * the dialog's fields into the views. The dialog is not observed, so later changes to its fields
 * appear only after another setDialog or invalidateAll call.
 */
package com.pelnetro.zappointplus.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnetro.zappointplus.facecard.FaceDialog;
import com.pelnetro.zappointplus.widget.SimpleImageView;
import com.quarevia.quarevia.R;

public class FragmentGetPicBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Only the card frame, shadow and image have ids here; slots 1 to 4 hold the four text
        // views, which the constructor reaches by index.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_frame, 5);
        sViewsWithIds.put(R.id.shadow, 6);
        sViewsWithIds.put(R.id.image, 7);
    }
    public final FrameLayout cardFrame;
    private FaceDialog mDialog;
    public final SimpleImageView image;
    private final LinearLayout rootLayout;
    private final TextView titleView;
    private final TextView topDescriptionView;
    private final TextView bottomDescriptionView;
    private final TextView remainQuotaView;
    public final View shadow;

    public FragmentGetPicBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.cardFrame = (FrameLayout) bindings[5];
        this.image = (SimpleImageView) bindings[7];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView = (TextView) bindings[1];
        this.titleView.setTag(null);
        this.topDescriptionView = (TextView) bindings[2];
        this.topDescriptionView.setTag(null);
        this.bottomDescriptionView = (TextView) bindings[3];
        this.bottomDescriptionView.setTag(null);
        this.remainQuotaView = (TextView) bindings[4];
        this.remainQuotaView.setTag(null);
        this.shadow = (View) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Flag 1 marks a full invalidation, which the 0x3 mask in executeBindings also covers.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 2 is the dialog variable; other ids return false.
        if (2 == variableId) {
            setDialog((FaceDialog) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setDialog(FaceDialog dialog) {
        this.mDialog = dialog;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of property 2 before scheduling the rebind that refreshes the text
        // views.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every field, since no observable is registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String dialogTitle = null;
        String dialogTopDescription = null;
        FaceDialog dialog = mDialog;
        String dialogBottomDescription = null;
        String dialogRemainQuota = null;

        // Mask 0x3 covers the dialog flag and the full-invalidation flag; for example, flags of
        // 0x1 after setDialog pass it, and so do flags of 0x2 after invalidateAll.
        if ((dirtyFlags & 0x3L) != 0) {
                // A null dialog leaves all four strings null, so each text view is given null
                // text.
                if (dialog != null) {
                    // read dialog.title
                    dialogTitle = dialog.title;
                    // read dialog.topDescription
                    dialogTopDescription = dialog.topDescription;
                    // read dialog.remainQuota
                    dialogRemainQuota = dialog.remainQuota;
                    // read dialog.bottomDescription
                    dialogBottomDescription = dialog.bottomDescription;
                }
        }
        // This uses the same mask, so the views are written only in a pass where something
        // changed; a pass with no flags set leaves them untouched.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, dialogTitle);
            TextViewBindingAdapter.setText(this.topDescriptionView, dialogTopDescription);
            TextViewBindingAdapter.setText(this.bottomDescriptionView, dialogBottomDescription);
            TextViewBindingAdapter.setText(this.remainQuotaView, dialogRemainQuota);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): dialog
        flag 1 (0x2L): null
    flag mapping end*/
}
