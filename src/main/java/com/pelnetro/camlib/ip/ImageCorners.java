package com.pelnetro.camlib.ip;

/**
 * Class to hold corners of card image and transform corners between image coordinate and disp coordinate.
 */
public class ImageCorners {
    final String TAG = ImageCorners.class.getSimpleName();
    boolean valid;
    int imageWidth;
    int imageHeight;
    /**
     * Corners are stored as fractions of the image size. For example, x = 320 in a 640-wide image
     * is stored as 0.5.
     */
    float cornersInRatio[];    // corners in x1, y1, x2, y2, etc.

    public ImageCorners(int numCorners) {
        this.cornersInRatio = new float[numCorners * 2];
        setInvalid();
    }

    /**
     * @param cornerCoord expect cornerCoord to have a matching x, y pair.
     */
    public void setCorners(float cornerCoord[], int width, int height) {
        // Entries beyond numCorners * 2 are ignored. A null or short array marks the corners
        // invalid but leaves the old ratios in place.
        if (cornerCoord == null || cornerCoord.length < this.cornersInRatio.length) {
            setInvalid();
        } else {
            int i = 0;
            while (i < this.cornersInRatio.length) {
                // This is float division, so width and height must be non-zero for the ratios to
                // be finite.
                this.cornersInRatio[i] = cornerCoord[i] / width;
                this.cornersInRatio[i + 1] = cornerCoord[i + 1] / height;
                i = i + 2;
            }
            this.imageWidth = width;
            this.imageHeight = height;
            this.valid = true;
        }
    }

    private void setInvalid() {
        this.valid = false;
        this.imageWidth = 0;
        this.imageHeight = 0;
    }
}
