/*
 * Lists three account tiers, each with a scan quota, a research quota and a research time. FREE
 * has both quotas at zero, and PREMIUM alone has a research time of 24 instead of 72.
 */
package com.pelnetro.zappointplus.model.data;

public enum ZapAccount {

    FREE("free", 0, 0, 72),
    PLUS("plus", 50, 5, 72),
    PREMIUM("premium", 300, 20, 24),;

    /**
     * Holds the lowercase string, such as "plus", while Enum.name() still returns the constant
     * name PLUS.
     */
    public String name;

    public int scanQuota;

    public int researchQuota;

    public int researchTime;

    ZapAccount(String name, int scanQuota, int researchQuota, int researchTime) {
        this.name = name;
        this.scanQuota = scanQuota;
        this.researchQuota = researchQuota;
        this.researchTime = researchTime;
    }
}
