/*
 * Runs cloud OCR on queued card images from one background worker thread. Each start command sets
 * a flag and starts the worker if none is alive. The worker repeats readQueue as long as a start
 * arrived since its last round, then stops the service. readQueue first submits waiting entries,
 * recording each task id and expected finish time, then polls ready entries at most POLLS times,
 * fills finished cards, marks entries done and hands each card to a CreateCardJob. Any exception
 * ends the round and leaves unfinished entries queued.
 */
package com.pelnetro.zappointplus.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.cloudvision.CloudVisionClient;
import com.mitavik.ocrsdk.AbstractClient;
import com.mitavik.ocrsdk.BusCardSettings;
import com.mitavik.ocrsdk.MitavikClient;
import com.mitavik.ocrsdk.Task;
import com.pelnetro.zappointplus.BuildConfig;
import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.manager.ZapJobManager;
import com.pelnetro.zappointplus.model.OcrQueue;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.OcrQueueModel;
import com.pelnetro.zappointplus.model.job.CreateCardJob;
import com.quarevia.quarevia.R;

import javax.inject.Inject;

/**
 * Reads the queued card images in the cloud (PROCESS_BIZCARD for a new card, PROCESS_OCR to
 * resume the queue): each waiting image is sent to the OCR service, each sent one is asked for
 * until its result fills the card, which is then saved on the server. An image the service
 * cannot be reached for stays queued for the next start.
 */
public class MitavikOcrService extends Service {
    private static final String LOG_TAG = "MitavikOcrService";
    /**
     * Id of the foreground notification shown on Android O and later while the service runs.
     */
    private static final int NOTIFICATION_ID = 1338;
    /**
     * Upper bound on status checks in one round; since only an unfinished task sleeps one second,
     * a round spends at most about sixty seconds sleeping.
     */
    private static final int POLLS = 60;

    @Inject
    OcrQueueModel ocrQueueModel;
    @Inject
    CardModel cardModel;
    @Inject
    ZapJobManager jobManager;

    /**
     * Read and replaced only while holding the service's lock; nextRound clears it when the worker
     * exits.
     */
    Thread worker;
    /**
     * Set by every start command and cleared at the start of each round, so a start that arrives
     * during a round causes exactly one more round.
     */
    private boolean again;
    /**
     * The latest start id; stopSelf with it leaves the service running if a later start has come
     * in since.
     */
    private int lastStartId;

    /**
     * The cloud OCR service of the server's config: the OCR service when its credentials are
     * set, else Google Vision when its key is, else one that reports itself invalid.
     */
    public static AbstractClient createClient(Context context, String[] languages) {
        SharedPreferences prefs = context.getSharedPreferences("PREFS_CONFIG", Context.MODE_PRIVATE);
        String applicationId = prefs.getString("EXTRA_MITAVIK_APPLICATION_ID", null);
        String password = prefs.getString("EXTRA_MITAVIK_PASSWORD", null);
        String visionKey = prefs.getString("EXTRA_GOOGLE_VISION_APPLICATION_ID", null);
        // Google Vision is chosen only when no OCR application id is set and a Vision key is; in
        // every other case the OCR client is built with whatever the preferences hold, null
        // included.
        if (TextUtils.isEmpty(applicationId) && !TextUtils.isEmpty(visionKey)) {
            return new CloudVisionClient(context, visionKey, "");
        }
        MitavikClient client = new MitavikClient(context, applicationId, password);
        // The server URL comes from the build configuration, not from the preferences.
        client.serverUrl = BuildConfig.OCR_SERVER_URL;
        return client;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injects the queue model, card model and job manager before any start command can use
        // them.
        QuareviaApp.getApp(this).injectMembers(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // From Android O a started background service has to run in the foreground, so the channel
        // and notification are set up on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("ocr", getString(R.string.progressing),
                    NotificationManager.IMPORTANCE_LOW));
            startForeground(NOTIFICATION_ID, new Notification.Builder(this, "ocr")
                    .setSmallIcon(R.drawable.icon_camera_main).setContentTitle(getString(R.string.progressing)).build());
        }
        synchronized (this) {
            again = true;
            lastStartId = startId;
            // A new worker starts only when none is alive; otherwise the running one sees again
            // set and does another round.
            if (worker == null || !worker.isAlive()) {
                worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (nextRound()) {
                            readQueue();
                        }
                    }
                }, LOG_TAG);
                worker.start();
            }
        }
        // Not sticky: if the process is killed the service is not restarted, and queued entries
        // wait for the next explicit start.
        return START_NOT_STICKY;
    }

    /**
     * Synchronized with onStartCommand, so a start cannot slip between the check and the stop:
     * either it sets again before the check, or it finds worker null afterwards and starts a new
     * thread, whose later start id keeps stopSelf from ending the service.
     */
    private synchronized boolean nextRound() {
        if (!again) {
            worker = null;
            stopSelf(lastStartId);
            return false;
        }
        again = false;
        return true;
    }

    void readQueue() {
        OcrQueue queue;
        try {
            // Submission phase: each entry getNextQueue gives is sent and saved with its task id
            // before the next one is asked for.
            while ((queue = ocrQueueModel.getNextQueue()) != null) {
                Task task = client(queue).processBusinessCard(queue.getCardImagePath(), settings(queue));
                // A null task means the image was not accepted; submission stops and the remaining
                // entries stay waiting.
                if (task == null) break;
                queue.setTaskId(task.getId());
                // Expected finish in epoch seconds: at 1,700,000,000,000 ms with an estimate of 5,
                // the entry holds 1,700,000,005.
                queue.setEstimatedCompleteTimeSec(System.currentTimeMillis() / 1000 + task.estimatedProcessingTime);
                ocrQueueModel.updateObject(queue);
            }
            // Polling phase: each pass checks one entry from getReadyQueue, and the counter caps
            // the passes even when the same entry stays unfinished.
            for (int poll = 0; poll < POLLS && (queue = ocrQueueModel.getReadyQueue()) != null; poll++) {
                AbstractClient client = client(queue);
                Task task = client.getTaskStatus(queue.getTaskId(), queue);
                if (task.Status == Task.TaskStatus.Completed) {
                    ZpCard card = cardModel.getCardOfId(queue.getCardId());
                    // The result URL is stored on the entry even when its card no longer exists.
                    queue.setResultUrl(task.DownloadUrl);
                    if (card != null) client.updateCard(task, card, queue.getCardImagePath(), settings(queue));
                    done(queue, card);
                } else if (task.Status == Task.TaskStatus.ProcessingFailed || task.Status == Task.TaskStatus.Deleted
                        || task.Status == Task.TaskStatus.NotEnoughCredits) {
                    // A failed, deleted or unpaid task still finishes the entry; the card is
                    // marked as OCR-done with no read fields and is saved as it stands.
                    ZpCard card = cardModel.getCardOfId(queue.getCardId());
                    if (card != null) card.setOcrDone(true);
                    done(queue, card);
                } else {
                    // Still processing: waits a second before the next pass, which uses up one of
                    // the POLLS.
                    Thread.sleep(1000);
                }
            }
        } catch (Exception e) {
            // Catching here ends only this round, InterruptedException included; nextRound still
            // decides whether another round runs or the service stops.
            Log.e(LOG_TAG, "the OCR service failed; the queue waits for the next start", e);
        }
    }

    private AbstractClient client(OcrQueue queue) {
        // A new client is made for each entry, from the config current at that moment and the
        // entry's comma-separated languages.
        return createClient(this, queue.getLanguages().split(","));
    }

    private static BusCardSettings settings(OcrQueue queue) {
        BusCardSettings settings = new BusCardSettings();
        settings.setLanguage(queue.getLanguages());
        // Results are requested as XML.
        settings.setOutputFormat(BusCardSettings.OutputFormat.xml);
        return settings;
    }

    /** The queue entry is finished; the card, read or given up on, goes to the server. */
    private void done(OcrQueue queue, ZpCard card) {
        queue.setOcrCompleted(true);
        ocrQueueModel.updateObject(queue);
        // Runs for every finished entry; only an existing card is saved locally and then queued
        // for creation on the server.
        if (card != null) {
            cardModel.updateObject(card);
            jobManager.addJobInBackground(new CreateCardJob(card, R.drawable.z_bizcard_d));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
