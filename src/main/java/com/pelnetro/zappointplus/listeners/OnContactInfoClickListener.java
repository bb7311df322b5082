/*
 * Reports that a contact info entry was checked or unchecked, through the selected flag.
 */
package com.pelnetro.zappointplus.listeners;

import com.pelnetro.zappointplus.model.data.ContactInfo;

public interface OnContactInfoClickListener {

    void onContactInfoSelected(ContactInfo contactInfo, boolean selected);
}
