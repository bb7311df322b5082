/*
 * Flags that tell StillDetectCard.RunDetectCard how far to process a frame.
 */
package com.pelnetro.camlib.ip.opencv;

public class RunDetectOption {
    public boolean EnhanceImage = false;
    public boolean QuadImage = false;
    public boolean isManualStillCapture = false;
}
