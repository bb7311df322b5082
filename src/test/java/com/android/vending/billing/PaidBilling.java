package com.android.vending.billing;

/** Test code only: turns the billing stand-in paid, so that a purchase is made. */
public class PaidBilling {
    public static void set(boolean paid) {
        LocalBillingService.paid = paid;
    }
}
