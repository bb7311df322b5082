/*
 * A plain holder for four public text fields: a title, two descriptions and a remaining quota
 * string.
 */
package com.pelnetro.zappointplus.facecard;

public class FaceDialog {
    public String title;

    public String topDescription;

    public String remainQuota;

    public String bottomDescription;

}
