/*
 * Binding adapters used by PotriatFrameBinding. One hands a file pointer to SimpleImageView along
 * with the transparent drawable; the other shows the check view, or sets it to GONE so that it
 * takes no layout space.
 */
package com.pelnetro.zappointplus.databinding;

import android.databinding.BindingAdapter;
import android.view.View;
import android.widget.ImageView;

import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.widget.SimpleImageView;
import com.quarevia.quarevia.R;

public class Utils {
    @BindingAdapter("bind:imageFp")
    public static void imageLoader(SimpleImageView image, FilePointer fp) {
        image.setImageFPOfPotrait(fp, R.drawable.transparent);
    }

    @BindingAdapter({"bind:showCheck"})
    public static void showCheck(ImageView check, boolean show) {
        check.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
