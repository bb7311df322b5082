/*
 * Date value tagged with __type "Date" and holding its ISO text.
 */
package com.pelnetro.zappointplus.model.data;

public class ISODate {
    public String __type = "Date";
    public String iso;
}
