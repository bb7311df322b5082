/*
 * Data binding class that wires the upgrade button of its layout to an UpgradeHandler and exposes
 * the item frame. The constructor creates one generated click listener with source id 1, and the
 * first executeBindings attaches it to the button. Each click then comes back through
 * _internalCallbackOnClick, which reads the handler that is current at click time. Because of that
 * lookup, setHandler can be called before or after the first binding pass.
 */
package com.pelnetro.zappointplus.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelnetro.zappointplus.zapAccount.UpgradeHandler;
import com.quarevia.quarevia.R;

public class FragmentAccountDetailBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_frame, 2);
    }
    public final LinearLayout itemFrame;
    private final LinearLayout rootLayout;
    public final Button upgrade;
    private UpgradeHandler mHandler;
    private final View.OnClickListener mCallback1;

    public FragmentAccountDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.itemFrame = (LinearLayout) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.upgrade = (Button) bindings[1];
        this.upgrade.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only flag 1 is set here, and that flag is what makes executeBindings attach the
            // click listener.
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
        // Id 4 is the handler variable; any other id is reported as not set.
        if (4 == variableId) {
            setHandler((UpgradeHandler) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setHandler(UpgradeHandler handler) {
        this.mHandler = handler;
        synchronized (this) {
            // Flag 0 marks the handler change. executeBindings acts only on flag 1, so a new
            // handler takes effect through the click-time lookup rather than by rebinding the
            // button.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UpgradeHandler handler = mHandler;
        // This is true after construction or invalidateAll, so the same listener object is set on
        // the button on those passes only.
        if ((dirtyFlags & 0x2L) != 0) {
            this.upgrade.setOnClickListener(mCallback1);
        }
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        boolean handlerNotNull = false;
        // The field is read once so the null check and the call use the same handler; a click
        // while no handler is set does nothing.
        UpgradeHandler handler = mHandler;
        handlerNotNull = (handler) != (null);
        if (handlerNotNull) {
            handler.onClickUpgrade();
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Handler
        flag 1 (0x2L): null
    flag mapping end*/
}
