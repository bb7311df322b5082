package com.android.grafika.ext;

import com.pelnetro.camlib.cam.PreviewCamera1;

/**
 * Stand-in for the texture-based camera preview built on Google's Grafika samples, which no
 * registry serves: it previews on the SurfaceView as PreviewCamera1 does.
 */
public class TextureFromCamera extends PreviewCamera1 {
}
