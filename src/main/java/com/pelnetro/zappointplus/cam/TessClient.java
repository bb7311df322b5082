/*
 * Runs business card OCR on the device behind the AbstractClient interface. processBusinessCard
 * registers a Queued Task and posts its path to a background HandlerThread. The handler runs
 * TessBaseApiHelper.DoCvOcr, stores the OcrResult and moves the task to Completed or
 * ProcessingFailed. Callers poll getTaskStatus, then call updateCard, which fixes the image
 * orientation and copies name, emails and phones into the ZpCard. The OCR engine is built by an
 * init message posted in the constructor. Process messages that arrive before it is ready are
 * re-posted every 500 ms.
 */
package com.pelnetro.zappointplus.cam;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.mitavik.ocrsdk.AbstractClient;
import com.mitavik.ocrsdk.BusCardSettings;
import com.mitavik.ocrsdk.Task;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.pelnetro.camlib.ip.ImageCardResult;
import com.pelnetro.camlib.ocr.OcrResult;
import com.pelnetro.camlib.ocr.TessBaseApiHelper;
import com.pelnetro.camlib.ocr.TessHelper;
import com.pelnetro.zappointplus.model.OcrQueue;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.utils.SaveCardUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TessClient extends AbstractClient implements TessHelper.ProgressNotifier {
    private static final String LOG_TAG = "Mitavik" + TessClient.class.getSimpleName();

    /**
     * Created on the first getInstance call; later calls return it and ignore their arguments.
     */
    static TessClient TessClientInstance;

    private TessClient(Context context, String appId, String password) {
        super(context, appId, password);
        Log.i(LOG_TAG, "TessClient()");

        // The init message is queued here before any process message can be posted, so the handler
        // thread always starts creating the engine first.
        HandlerThread handlerThread = new HandlerThread("TessClient");
        handlerThread.start();
        myHandler = new MyHandler(handlerThread.getLooper(), this);
        myHandler.sendMessage(Message.obtain(myHandler, MyHandler.MSG_ID_INIT, context));
    }

    public static TessClient getInstance(Context context, String appId, String password) {

        if (null == TessClientInstance) {
            TessClientInstance = new TessClient(context, appId, password);
        }
        return TessClientInstance;
    }

    /**
     * Tasks and results sit in synchronized maps, because the handler thread writes them while
     * callers read them through getTaskStatus and updateCard.
     */
    private static class MyHandler extends Handler {

        private static final int MSG_ID_INIT    = 100;
        private static final int MSG_ID_PROCESS = 101;

        private final TessClient tessClient;
        private Map<String, Task> mapTask = Collections.synchronizedMap(new HashMap<String, Task>());
        Map<String, OcrResult> mapOcrResult = Collections.synchronizedMap(new HashMap<String, OcrResult>());
        TessBaseApiHelper mTessBaseApiHelper;
        /**
         * A single retry budget is shared by all process messages and is reset to 10 once a task
         * gets to run.
         */
        private int retry = 10;

        public MyHandler(Looper looper, TessClient client) {
            super(looper);
            tessClient = client;
        }

        @Override
        public void handleMessage(Message msg) {
            String uuid;

            switch (msg.what) {
                case MSG_ID_INIT:
                    // The engine is built only once; tessClient is passed as the ProgressNotifier
                    // so progress reaches onProgressValues.
                    if (mTessBaseApiHelper == null) {
                        Context context = (Context) msg.obj;
                        mTessBaseApiHelper = new TessBaseApiHelper(context);
                        mTessBaseApiHelper.Create(true, tessClient);
                    }
                    break;

                case MSG_ID_PROCESS:
                    // While the engine is not ready, a copy of the message is re-posted after 500
                    // ms, because the original is recycled after handling. Once the ten retries
                    // (about 5 s) are used up, the message is dropped and its task stays Queued.
                    if(!mTessBaseApiHelper.isInitDone()) {
                        if(retry > 0) {
                            sendMessageDelayed(Message.obtain(msg), 500);
                            --retry;
                        }
                        else {
                            Log.e(LOG_TAG, "mTessBaseApiHelper is not init.");
                        }
                        break;
                    }
                    retry = 10;
                    uuid = (String) msg.obj;
                    Log.d(LOG_TAG, "MSG_ID_PROCESS " + uuid);
                    // The message carries the path, and the lookup uses it as the key, so the
                    // task's id must equal that path.
                    Task task = mapTask.get(uuid);
                    // Only Queued tasks run. Status is a public field, so it is checked again
                    // after OCR. If something else changed it meanwhile, the result is still
                    // stored but the status is only logged.
                    if (task.Status == Task.TaskStatus.Queued) {
                        task.Status = Task.TaskStatus.InProgress;
                        OcrResult ocrResult = mTessBaseApiHelper.DoCvOcr(uuid);
                        mapOcrResult.put(uuid, ocrResult);
                        if (task.Status == Task.TaskStatus.InProgress) {
                            if (ocrResult != null) {
                                task.Status = Task.TaskStatus.Completed;
                                // The download URL is set to the key, which leads back to the
                                // stored result.
                                task.setDownloadUrl(uuid);
                            }
                            else {
                                task.Status = Task.TaskStatus.ProcessingFailed;
                            }
                            Log.i(LOG_TAG, String.format("task [%s]=%s", task.getId(), task.Status));
                        }
                        else {
                            Log.w(LOG_TAG, String.format("task [%s]=%s", task.getId(), task.Status));
                        }
                    }
                    break;

                default:
                    break;
            }

        }

        public OcrResult getOcrResult(String uuid) {
            if (mapOcrResult.containsKey(uuid))
                return mapOcrResult.get(uuid);
            return null;
        }

        public boolean setTaskQueue(Task task) {

            mapTask.put(task.getId(), task);

            return true;
        }

        public Task getTaskStatus(String uuid) {
            Task task = null;

            if (mapTask.containsKey(uuid))
                task = mapTask.get(uuid);

            return task;
        }

    }
    MyHandler myHandler;

    @Override
    public Task processBusinessCard(String path, BusCardSettings bcSettings) throws Exception {
        Task task = new Task(path, "", Task.TaskStatus.Queued);
        task.setEstimatedProcessingTime(5);
        myHandler.setTaskQueue(task);
        myHandler.sendMessage(Message.obtain(myHandler, MyHandler.MSG_ID_PROCESS, path));

        return task;
    }

    @Override
    public Task getTaskStatus(String uuid, OcrQueue ocrQueue) throws Exception {
        // Returns the live Task the handler mutates, or null for an unknown id.
        Task task = myHandler.getTaskStatus(uuid);

        return task;
    }

    @Override
    public boolean updateCard(Task task, ZpCard zpCard, String bizId, BusCardSettings bcSettings) throws Exception {

        // A Deleted task just reports false. Any other status except Completed is rejected with an
        // exception.
        if (task.Status == Task.TaskStatus.Deleted)
        {
            return false;
        }

        if (task.Status != Task.TaskStatus.Completed)
            throw new IllegalArgumentException("Invalid task status" + task.Status);

        String remoteCardId = task.getId();
        OcrResult ocrResult = myHandler.getOcrResult(remoteCardId);
        if (ocrResult == null) return false;
        // The Tesseract orientation is converted to an EXIF value and applied to the image stored
        // under the task id.
        int orientation = ImageCardResult.TessOrientationToExifOrientation(ocrResult.getTessOrientation());
        ImageCardResult.UpdateImageOrientation(remoteCardId, orientation, true);

        String[] emails = ocrResult.getEMails();
        String[] phones = ocrResult.getTELs();
        zpCard.setFullName(ocrResult.getFullName());
        String localPath = zpCard.getCardImage().localUri;

        if (orientation != ExifInterface.ORIENTATION_NORMAL &&
                orientation != ExifInterface.ORIENTATION_UNDEFINED) {
            // drop the cached image so it is decoded again with the new orientation
            Uri uri = Uri.parse(localPath);
            Fresco.getImagePipeline().evictFromMemoryCache(uri);
        }

        // Only the name, emails and phones are copied from the OCR result; the card is then marked
        // as OCR done.
        SaveCardUtil.updateEmails(emails, zpCard);
        SaveCardUtil.updatePhones(phones, zpCard);

        zpCard.setOcrDone(true);
        Log.d(LOG_TAG, "setOcrDone");

        return true;
    }

    @Override
    public void onProgressValues(TessHelper.ProgressValues progressValues)
    {
        // iProgress may be null when no listener is attached; then the percent is dropped.
        if(this.iProgress != null) {
            int percent = progressValues.getPercent();
            iProgress.onProgressUpdate(percent);
        }
    }

}
