/*
 * Holds Position entries and a package-private _total count that has no accessor here.
 */
package com.pelnetro.zappointplus.model.data.linkedin;

import com.google.gson.annotations.Expose;

public class Positions {
    @Expose
    public Position[] values;
    @Expose
    int _total;
}
