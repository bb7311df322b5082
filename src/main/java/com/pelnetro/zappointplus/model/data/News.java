/*
 * News entry mapped by Gson: id, title, detail text, url, and creation and update times.
 */
package com.pelnetro.zappointplus.model.data;

import com.google.gson.annotations.Expose;

import java.util.Date;

public class News {

    @Expose
    public String objectId;

    @Expose
    public String title;

    @Expose
    public String detail;

    @Expose
    public String url;

    @Expose
    public Date createdAt;

    @Expose
    public Date updatedAt;
}
