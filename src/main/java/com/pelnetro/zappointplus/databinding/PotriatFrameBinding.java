/*
 * Data binding class for one picture cell. It loads a PictureObservable's image pointer into the
 * portrait view, shows or hides the check mark from the picture's checked state, and forwards
 * clicks on the root to a PickPictureFragment. The picture is registered as an observed object, so
 * its property changes arrive in onFieldChange and set separate flags for the image and the check;
 * executeBindings then redoes only the views whose flags are set. The click listener is attached
 * on the full-invalidation pass and reads the handler and picture at click time.
 */
package com.pelnetro.zappointplus.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnetro.zappointplus.facecard.PickPictureFragment;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.widget.PictureObservable;
import com.pelnetro.zappointplus.widget.SimpleImageView;
import com.quarevia.quarevia.R;

public class PotriatFrameBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.outcome, 3);
    }
    public final ImageView check;
    public final TextView outcome;
    public final SimpleImageView potrait;
    private final FrameLayout rootLayout;
    private PickPictureFragment mHandler;
    private PictureObservable mPicture;
    private final View.OnClickListener mCallback2;

    public PotriatFrameBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observed local field, slot 0, which setPicture registers.
        super(bindingComponent, root, 1);
        // There are four slots: root 0, portrait 1, check 2 and the id-mapped outcome view 3.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.check = (ImageView) bindings[2];
        this.check.setTag(null);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.outcome = (TextView) bindings[3];
        this.potrait = (SimpleImageView) bindings[1];
        this.potrait.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Flag 4 (0x10) is inside every mask in executeBindings (0x1d, 0x19, 0x15 and 0x10),
            // so a full invalidation redoes the image, the check and the click listener.
            mDirtyFlags = 0x10L;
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
        if (4 == variableId) {
            setHandler((PickPictureFragment) variable);
        } else if (6 == variableId) {
            setPicture((PictureObservable) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setHandler(PickPictureFragment handler) {
        this.mHandler = handler;
        synchronized (this) {
            // Flag 1 lies outside all the masks in executeBindings; the handler is only read when
            // a click arrives.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    public void setPicture(PictureObservable picture) {
        // Moves observation in slot 0 to the new picture so that its property changes reach
        // onFieldChange.
        updateRegistration(0, picture);
        this.mPicture = picture;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePicture((PictureObservable) object, fieldId);
        }
        return false;
    }
    private boolean onChangePicture(PictureObservable picture, int fieldId) {
        // Field id 0 means the whole object changed, so the picture flag is set and both the image
        // and the check are redone; field id 5 is imageFp and field id 1 is checked.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 5) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 1) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // Other properties are ignored and no rebind follows.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean pictureChecked = false;
        FilePointer pictureImageFp = null;
        PickPictureFragment handler = mHandler;
        PictureObservable picture = mPicture;

        // 0x1d is every flag except the handler flag, so a handler-only change (0x2) skips reading
        // the picture.
        if ((dirtyFlags & 0x1dL) != 0) {
            // For example, an imageFp change sets 0x4. 0x4 & 0x15 is nonzero but 0x4 & 0x19 is
            // zero, so only the portrait reloads and the check keeps its state.
            if ((dirtyFlags & 0x15L) != 0) {
                // With no picture, the pointer stays null and checked stays false, so the check is
                // hidden and a null pointer goes to the image loader.
                if (picture != null) {
                    // read Picture.imageFp
                    pictureImageFp = picture.getImageFp();
                }
            }
            if ((dirtyFlags & 0x19L) != 0) {
                if (picture != null) {
                    // read Picture.checked
                    pictureChecked = picture.getChecked();
                }
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {
            Utils.showCheck(this.check, pictureChecked);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // The listener is set only on full invalidation; the same listener object serves every
            // later click.
            this.rootLayout.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            Utils.imageLoader(this.potrait, pictureImageFp);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        PictureObservable picture = mPicture;
        boolean handlerNotNull = false;
        PickPictureFragment handler = mHandler;

        handlerNotNull = (handler) != (null);
        // A click with no handler does nothing; the picture passed on may be null.
        if (handlerNotNull) {
            handler.onPictureClick(picture);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Picture
        flag 1 (0x2L): Handler
        flag 2 (0x4L): Picture.imageFp
        flag 3 (0x8L): Picture.checked
        flag 4 (0x10L): null
    flag mapping end*/

    public static PotriatFrameBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static PotriatFrameBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate builds the binding for this layout, and the cast turns it back
        // into this class.
        return (PotriatFrameBinding) DataBindingUtil.inflate(inflater, R.layout.potriat_frame, root, attachToRoot, bindingComponent);
    }

    public static PotriatFrameBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static PotriatFrameBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws a RuntimeException for a view that was not inflated from potriat_frame.
        if (!"layout/potriat_frame_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PotriatFrameBinding(bindingComponent, view);
    }
}
