/*
 * Wraps one event returned as a response result, with a getter and a setter for it.
 */
package com.pelnetro.zappointplus.model.data;

import com.google.gson.annotations.Expose;
import com.pelnetro.zappointplus.model.ZpEvent;

public class EventResult {

    @Expose
    ZpEvent result;

    public ZpEvent getResult() {
        return result;
    }

    public void setResult(ZpEvent result) {
        this.result = result;
    }
}
