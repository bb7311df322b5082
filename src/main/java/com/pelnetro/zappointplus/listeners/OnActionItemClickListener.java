/*
 * Callbacks for tapping a contact field (email, phone, SMS, address or link), plus email
 * verification.
 */
package com.pelnetro.zappointplus.listeners;

public interface OnActionItemClickListener {

    void onClickEmail(String email);

    void onClickPhone(String number);

    void onClickSMS(String number);

    void onEmailVerify();

    void onClickAddress(String address);

    void onClickLink(String location);


}
