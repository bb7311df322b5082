package com.pelnetro.zappointplus.model.data;

import com.google.gson.annotations.Expose;

public class AcceptInviteParams {
    @Expose
    public String id; // The id of the Card of the person who sent the original invitation.
    @Expose
    public String secretCode; // The secret code of the invitation.
    @Expose
    public String toEmail; // The email address of the user who is accepting the invitation.
    /**
     * Boxed Boolean, so a null value is left out of the JSON by default Gson.
     */
    @Expose
    public Boolean isExchange; // Indicate if this is the invitation is for exchanging cards.
}
