package com.pelnetro.zappointplus;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The camera for tests and runs (a device, which Robolectric's shadow stands in for): it focuses
 * and takes, as its picture, the photo the test gives it; with preview set, it also shows that
 * photo as its preview frames (NV21, at the preview size), one into each buffer handed to it.
 */
@Implements(Camera.class)
public class PhotoCamera extends ShadowCamera {
    /** The JPEG the camera sees. */
    public static byte[] photo;
    /** Whether the photo is also given as preview frames. */
    public static boolean preview;

    private Camera.PreviewCallback frames;
    private final java.util.ArrayDeque<byte[]> buffers = new java.util.ArrayDeque<>();
    private byte[] frame;

    @RealObject
    Camera camera;

    /** Focused, told on the camera's looper as a camera tells it. */
    @Implementation
    protected void autoFocus(final Camera.AutoFocusCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAutoFocus(true, camera);
            }
        });
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
        if (shutter != null) shutter.onShutter();
        if (jpeg != null) jpeg.onPictureTaken(photo, camera);
    }

    @Implementation
    protected void setPreviewCallbackWithBuffer(Camera.PreviewCallback callback) {
        super.setPreviewCallbackWithBuffer(callback);
        frames = callback;
        nextFrame();
    }

    @Implementation
    protected void addCallbackBuffer(byte[] buffer) {
        super.addCallbackBuffer(buffer);
        buffers.add(buffer);
        nextFrame();
    }

    /** The screen's surfaces appear, as the system makes them for a window it shows; each is told once. */
    public static void showSurfaces(android.view.View view) {
        if (view instanceof android.view.SurfaceView) {
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder =
                    ((org.robolectric.shadows.ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(view)).getFakeSurfaceHolder();
            for (android.view.SurfaceHolder.Callback callback : new java.util.ArrayList<>(holder.getCallbacks())) {
                if (shown.add(callback)) {
                    callback.surfaceCreated(holder);
                    callback.surfaceChanged(holder, android.graphics.PixelFormat.RGBX_8888, 1080, 1920);
                }
            }
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                showSurfaces(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static final java.util.Set<android.view.SurfaceHolder.Callback> shown =
            java.util.Collections.newSetFromMap(new java.util.WeakHashMap<android.view.SurfaceHolder.Callback, Boolean>());

    /** The next preview frame, a tenth of a second on, into a free buffer. */
    private void nextFrame() {
        if (!preview || frames == null || buffers.isEmpty()) return;
        final byte[] buffer = buffers.poll();
        final Camera.PreviewCallback callback = frames;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (frames != callback) return;
                byte[] nv21 = nv21();
                System.arraycopy(nv21, 0, buffer, 0, Math.min(nv21.length, buffer.length));
                callback.onPreviewFrame(buffer, camera);
            }
        }, 100);
    }

    /** The photo scaled to the preview size, as NV21: the Y plane, then V and U for each 2x2 block. */
    private byte[] nv21() {
        if (frame != null) return frame;
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createScaledBitmap(
                android.graphics.BitmapFactory.decodeByteArray(photo, 0, photo.length), w, h, true);
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] out = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = argb[y * w + x];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                out[y * w + x] = (byte) Math.max(0, Math.min(255, (66 * r + 129 * g + 25 * b + 128 >> 8) + 16));
                if (y % 2 == 0 && x % 2 == 0) {
                    int i = w * h + (y / 2) * w + x;
                    out[i] = (byte) Math.max(0, Math.min(255, (112 * r - 94 * g - 18 * b + 128 >> 8) + 128));
                    out[i + 1] = (byte) Math.max(0, Math.min(255, (-38 * r - 74 * g + 112 * b + 128 >> 8) + 128));
                }
            }
        }
        frame = out;
        return out;
    }
}
