/*
 * Gson-exposed object id paired with a card image Picture.
 */
package com.pelnetro.zappointplus.model.data;

import com.google.gson.annotations.Expose;

public class FileObject {
    @Expose
    public String objectId;

    @Expose
    public Picture cardImage;

}
