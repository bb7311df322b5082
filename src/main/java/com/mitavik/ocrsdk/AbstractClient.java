/*
 * Base for OCR clients, holding the context, the credentials, an optional progress callback and a
 * validity flag. Subclasses implement three steps: submit an image, poll the task status, then
 * fill a card from the finished task.
 */
package com.mitavik.ocrsdk;

import android.content.Context;

import com.pelnetro.zappointplus.model.OcrQueue;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.util.IProgress;

public abstract class AbstractClient {
    public String applicationId = "";
    public String password = "";
    protected final Context context;
    /**
     * Tri-state: null means no server reply yet, and getCheckValid then reports true.
     */
    protected Boolean checkValid;
    protected IProgress iProgress;

    public AbstractClient(Context context, String applicationId, String password) {
        this.context = context;
        this.applicationId = applicationId;
        this.password = password;
    }

    public boolean getCheckValid() {
        if (checkValid == null) {
            return true;
        } else {
            return checkValid;
        }
    }

    public void setiProgress(IProgress iProgress) {
        this.iProgress = iProgress;
    }

    public abstract Task processBusinessCard(String filePath, BusCardSettings settings)
            throws Exception;

    public abstract Task getTaskStatus(String taskId, OcrQueue ocrQueueObject)
            throws Exception;

    public abstract boolean updateCard(Task task, ZpCard cardObject, String fileName, BusCardSettings settingsObject)
            throws Exception;

}
