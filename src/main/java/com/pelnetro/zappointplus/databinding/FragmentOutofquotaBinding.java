/*
 * Data binding class for the fragment_outofquota layout that exposes its title text and upgrade
 * button as fields. It accepts a user and a display type, but its setters only store them: no
 * dirty flag is raised, no rebind is requested, and executeBindings writes nothing to the views.
 * inflate creates the layout without a parent and passes it to bind, which checks the root's
 * layout tag.
 */
package com.pelnetro.zappointplus.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnetro.zappointplus.model.ZpUser;
import com.quarevia.quarevia.R;

public class FragmentOutofquotaBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 1);
        sViewsWithIds.put(R.id.upgradeAccount, 2);
    }
    private final RelativeLayout rootLayout;
    public final TextView title;
    public final Button upgradeAccount;
    private Integer mDisplayType;
    private ZpUser mUser;

    public FragmentOutofquotaBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.title = (TextView) bindings[1];
        this.upgradeAccount = (Button) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 is the only bit this class sets; any nonzero value makes hasPendingBindings
            // return true until executeBindings clears it.
            mDirtyFlags = 0x4L;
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
        // Id 7 is the user and id 3 the display type; other ids return false, so the caller sees
        // that they were not taken.
        if (7 == variableId) {
            setUser((ZpUser) variable);
        } else if (3 == variableId) {
            setDisplayType((Integer) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setUser(ZpUser user) {
        // No flag or requestRebind call follows, so this setter does not refresh the views.
        this.mUser = user;
    }

    public void setDisplayType(Integer displayType) {
        this.mDisplayType = displayType;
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
            // Only clears the pending flags; neither stored variable is read here.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public static FragmentOutofquotaBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentOutofquotaBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // The layout is inflated with no parent and is not attached; the caller must place the
        // root itself.
        return bind(inflater.inflate(R.layout.fragment_outofquota, null, false), bindingComponent);
    }

    public static FragmentOutofquotaBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws a RuntimeException when the root was not inflated from this layout.
        if (!"layout/fragment_outofquota_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentOutofquotaBinding(bindingComponent, view);
    }
}
