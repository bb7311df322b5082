/*
 * Runs OCR on card images on one background looper thread, so the main thread is not blocked.
 * Clients bind through LocalBinder, and onBind blocks until the worker's handler exists; mSig is
 * opened by onWorkerPrepared. Message 1 OCRs one card: it fixes the image orientation, writes the
 * name, emails and phones back to the card, marks it done, saves it and runs a CreateCardJob
 * inline. Message 2 expands a list into message 1s. HandleTheCardFirst moves a card to the front
 * of the queue and stops the running OCR when it is under half done; an aborted card requeues
 * itself.
 */
package com.pelnetro.zappointplus.cam;

import android.app.Service;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.pelnetro.camlib.ip.ImageCardResult;
import com.pelnetro.camlib.ocr.OcrResult;
import com.pelnetro.camlib.ocr.TessBaseApiHelper;
import com.pelnetro.camlib.util.BinderGetService;
import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.job.CreateCardJob;
import com.pelnetro.zappointplus.utils.ContactInfoPreference;
import com.pelnetro.zappointplus.utils.SaveCardUtil;
import com.quarevia.quarevia.R;

import java.util.List;

import javax.inject.Inject;

public class OcrService extends Service {
    final String TAG = OcrService.class.getSimpleName();
    /**
     * Filled at the end of onCreate, after the worker has started; the worker only reads it while
     * handling messages.
     */
    @Inject
    CardModel cardModel;
    WorkerThread workerThread;
    ContactInfoPreference contactInfoPreference;
    final boolean doNotCreateCard = false;

    private TessBaseApiHelper mTessBaseApiHelper;
    private final IBinder mBinder = new LocalBinder();
    /**
     * Shared between the main and worker threads: onBind waits on it, and the worker opens it once
     * workerHandler has been assigned.
     */
    private ConditionVariable mSig = new ConditionVariable();

    /**
     * Class used for the client Binder.  Because we know this service always
     * runs in the same process as its clients, we don't need to deal with IPC.
     */
    public class LocalBinder extends BinderGetService<OcrService> {
        @Override
        public OcrService getService() {
            // Return this instance of OcrService so clients can call public methods
            return OcrService.this;
        }
    }

    private class WorkerThread extends Thread {
        /**
         * Assigned on the worker thread inside run(); other threads must not read it before mSig
         * opens.
         */
        Handler workerHandler;

        @Override
        public void run() {
            // Create a new Looper for this Thread
            Looper.prepare();

            workerHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1: { // OCR next card
                            ZpCard zpCard = (ZpCard) msg.obj;
                            // Skips cards with no image, cards no longer in the database, and
                            // cards whose stored copy is already OCR-done or verified; the check
                            // uses the stored copy, not the queued one.
                            if (zpCard.getCardImage() == null) return;
                            ZpCard storedCard = cardModel.getCardOfId(zpCard.getId());
                            if (storedCard == null) return;
                            if (storedCard.getOcrDone() == Boolean.TRUE || storedCard.getOcrVerified() == Boolean.TRUE)
                                return;

                            String real_path = zpCard.getCardImage().getLocalUri();
                            if (real_path == null) return;
                            // Strips the file scheme to get a plain filesystem path;
                            // HandleTheCardFirst applies the same transform so it can compare
                            // against getProcessImageID.
                            real_path = real_path.replace("file://", "");

                            Log.d(TAG, "Tess Do OCR on zpCard:" + real_path);
                            // A null result leaves the card's fields unchanged, but unless the run
                            // was aborted the card is still marked done below.
                            OcrResult data = mTessBaseApiHelper.DoCvOcr(real_path);
                            if (data != null) {
                                // The Tess orientation is converted to an EXIF value and written
                                // into the file. For any rotation other than undefined or normal,
                                // Fresco's cached bitmap for the URI (file scheme kept) is evicted
                                // so the rotated file is reloaded.
                                int exif_ori = ImageCardResult.TessOrientationToExifOrientation(data.getTessOrientation());
                                ImageCardResult.UpdateImageOrientation(real_path, exif_ori, true);
                                String[] emailArray = data.getEMails();
                                String[] phoneArray = data.getTELs();

                                zpCard.setFullName(data.getFullName());

                                String imagePath = zpCard.getCardImage().localUri;
                                if (exif_ori != ExifInterface.ORIENTATION_UNDEFINED && exif_ori != ExifInterface.ORIENTATION_NORMAL) {
                                    ImagePipeline imagePipeline = Fresco.getImagePipeline();
                                    imagePipeline.evictFromMemoryCache(Uri.parse(imagePath));
                                }
                                SaveCardUtil.updateEmails(emailArray, zpCard);
                                SaveCardUtil.updatePhones(phoneArray, zpCard);
                            }
                            // Set when stop() from HandleTheCardFirst interrupted this run; the
                            // same card is re-sent to the back of the queue, behind the card that
                            // was moved to the front.
                            if (mTessBaseApiHelper.isAborted()) {
                                Log.d(TAG, "Tess successful abort card:" + real_path);
                                //interrupted, ask it again
                                sendMessage(Message.obtain(null, 1, 0, 0, zpCard));
                            } else {
                                Log.e("track", "track set Ocr done", new Exception());

                                // Marks the card done and saves it, then runs the job
                                // synchronously on the worker thread; job errors are logged and
                                // swallowed so the looper keeps running.
                                zpCard.setOcrDone(true);
                                contactInfoPreference.saveNew(zpCard);
                                //do post create card
                                final CreateCardJob job = new CreateCardJob(zpCard, R.drawable.z_bizcard_d);
                                QuareviaApp.getApp(OcrService.this).injectMembers(job);
                                job.onAdded();
                                try {
                                    job.onRun();
                                } catch (Throwable throwable) {
                                    Log.e(TAG, "error", throwable);
                                }

                            }
                            break;
                        }
                        case 2: {//request to do ocr all
                            // A null list is ignored. Cards whose getOcrDone is not TRUE are
                            // queued in list order behind pending messages, and case 1 checks each
                            // one again against the database.
                            List<ZpCard> cardlist = (List<ZpCard>) msg.obj;
                            if (cardlist == null) return;
                            for (ZpCard card : cardlist) {
                                if (card.getOcrDone() != Boolean.TRUE) {
                                    Log.d(TAG, "> Ask do " + card.getId());
                                    obtainMessage(1, 0, 0, card).sendToTarget();
                                }
                            }
                            break;
                        }
                        default:
                            super.handleMessage(msg);
                    }
                }
            };
            onWorkerPrepared();
            // Loop the thread thus allowing it to receive messages
            Looper.loop();
        }

        /**
         * Stops the worker looper; messages still queued are discarded.
         */
        public void quit() {
            workerHandler.getLooper().quit();
        }

        public Handler getWorkerHandler() {
            return workerHandler;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        contactInfoPreference = new ContactInfoPreference(getApplicationContext());
        // Keeps onBind waiting until onWorkerPrepared runs on the new thread.
        mSig.close();
        // Start up the thread running the service.  Note that we create a
        // separate thread because the service normally runs in the process's
        // main thread, which we don't want to block.
        workerThread = new WorkerThread();
        workerThread.start();

        // Created on the calling thread after the worker starts; a failed Create is only logged,
        // and the service keeps running.
        mTessBaseApiHelper = new TessBaseApiHelper(getApplicationContext());
        if (!mTessBaseApiHelper.Create()) {
            Log.e(TAG, "Tess init failed");
        }
        QuareviaApp.getApp(this).injectMembers(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        workerThread.quit();
    }

    private void onWorkerPrepared() {
        mSig.open();
        Log.v(TAG, "onWorkerPrepared");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.v(TAG, "onBind");
        // Blocks the binding caller until the worker handler exists, so bound clients never see a
        // null getWorkerHandler.
        mSig.block();
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.v(TAG, "onUnBind");
        return super.onUnbind(intent);
    }

    public void sendMessageAtFrontOfQueue(Message msg) {
        Handler myHandler = workerThread.getWorkerHandler();
        // Removes pending messages with the same what and the same object. Other cards queued
        // earlier, for example by a case 2 batch, stay queued.
        myHandler.removeMessages(msg.what, msg.obj);
        myHandler.sendMessageAtFrontOfQueue(msg);
    }

    public void HandleTheCardFirst(final ZpCard card) {
        if (card == null) return;
        // A null getOcrDone counts as not done.
        if (card.getOcrDone() != null && card.getOcrDone()) return;

        if (card.getCardImage() == null) {
            Log.e(TAG, "Tess: found bad card");
            return;
        }

        String real_path = card.getCardImage().getLocalUri();
        if (real_path == null) {
            Log.e(TAG, "Tess: found bad card");
            return;
        }

        real_path = real_path.replace("file://", "");

        // If this image is the one being processed now, nothing is queued.
        if (mTessBaseApiHelper.getProcessImageID() != null && (mTessBaseApiHelper.getProcessImageID().compareTo(real_path) == 0)) {
            return;
        }

        Log.d(TAG, "Tess First do OCR on card:" + real_path);

        // Example: at progress 30 the running OCR is stopped, and case 1 sees isAborted and
        // requeues it; at progress 70 it finishes, and this card runs next because it is at the
        // front.
        if (mTessBaseApiHelper.getProgress() < 50) {
            Log.d(TAG, "Tess  Stop do OCR on card:" + mTessBaseApiHelper.getProcessImageID());
            mTessBaseApiHelper.stop();
        }
        sendMessageAtFrontOfQueue(Message.obtain(null, 1, 0, 0, card));
    }
}
