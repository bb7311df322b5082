package com.pelnetro.zappointplus.model.data;

import com.google.gson.annotations.Expose;

/**
 * Result contain face recognition data including user selected face and whole list of detected faces
 */
public class FaceCardResult extends Result {

    /**
     * Face data sits under "result"; null if the key is missing.
     */
    @Expose
    public FaceData result;
}
