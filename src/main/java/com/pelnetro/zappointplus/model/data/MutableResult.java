/*
 * Result subtype that adds nothing beyond a public no-argument constructor.
 */
package com.pelnetro.zappointplus.model.data;

public class MutableResult extends Result {

    public MutableResult() {
        super();
    }

}
