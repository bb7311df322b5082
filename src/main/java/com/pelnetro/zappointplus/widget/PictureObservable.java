/*
 * A data-binding model for a selectable picture. Both getters are @Bindable, and each setter
 * stores its value and then calls notifyPropertyChanged with a fixed property id so bound views
 * refresh.
 */
package com.pelnetro.zappointplus.widget;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.pelnetro.zappointplus.model.data.FilePointer;

public class PictureObservable extends BaseObservable {
    private boolean checked;
    private FilePointer imageFp;

    @Bindable
    public boolean getChecked() {
        return checked;
    }

    @Bindable
    public FilePointer getImageFp() {
        return imageFp;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        notifyPropertyChanged(1);
    }

    public void setImageFp(FilePointer imageFp) {
        this.imageFp = imageFp;
        notifyPropertyChanged(5);
    }
}
