package com.pelnetro.zappointplus.model.job;

import android.text.TextUtils;

import com.pelnetro.zappointplus.model.ZpUser;
import com.pelnetro.zappointplus.model.data.UpdateUserIdCardParams;
import com.pelnetro.zappointplus.model.event.Event;
import com.parse.ParseUser;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.IOException;

/**
 * Sends the new cid and cloud-card flag to the server, then refreshes the current Parse user and
 * posts its cid (or zid when cid is empty).
 */
public class UpdateUserIdCardJob extends ZapJob {

    private final boolean enableCloudCard;
    private final String cid;

    public UpdateUserIdCardJob(boolean enableCloudCard, String cid) {
        // The "signin" group keeps this from running concurrently with SignInJob.
        super(new Params(2).groupBy("signin").requireNetwork());
        this.enableCloudCard = enableCloudCard;
        this.cid = cid;
    }

    @Override
    protected void runJob() throws Throwable {
        UpdateUserIdCardParams params = new UpdateUserIdCardParams();
        params.cid = cid;
        params.enableCard = enableCloudCard;

        // The server call runs before the event, so a failure here posts no event.
        ZpUser user = getAPIService().updateUserIdCard(params).result;

        // Requires a logged-in user. fetch() blocks and returns the refreshed server copy.
        ParseUser parseUser = ParseUser.getCurrentUser().fetch();
        String stringTemp;
        if (!TextUtils.isEmpty(parseUser.getString("cid"))) {
            stringTemp = parseUser.getString("cid");
        } else {
            stringTemp = parseUser.getString("zid");
        }
        // The posted value is read after the update above, so it reflects this change.
        EventBus.getDefault().post(new Event("EVENT_USER_CONFIG_UPDATE", stringTemp));
    }

    @Override
    public void onAdded() {

    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    protected void onJobError(int code, String message, Exception e) {

    }

    @Override
    protected void onNetworkError(IOException e) {

    }
}
