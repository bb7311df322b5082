package com.pelnetro.zappointplus.model.event;

/**
 * An error posted on the EventBus: its name, the id of the job that failed (-1 if none) and an
 * optional entity the error is about.
 */
public class ErrorEvent extends Event<Object> {
    public long jobId = -1;

    public ErrorEvent(String eventName) {
        super(eventName);
    }

    public ErrorEvent(String eventName, long jobId) {
        super(eventName);
        this.jobId = jobId;
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }
}
