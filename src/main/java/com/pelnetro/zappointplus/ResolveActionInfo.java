package com.pelnetro.zappointplus;

import android.content.pm.ResolveInfo;

/**
 * An app that can take a shared text, as the package manager resolved it.
 */
public class ResolveActionInfo {
    private final ResolveInfo mInfo;

    public ResolveActionInfo(ResolveInfo info) {
        mInfo = info;
    }

    public ResolveInfo getmInfo() {
        return mInfo;
    }
}
