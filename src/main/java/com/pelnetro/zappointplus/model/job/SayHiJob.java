/*
 * Sends a "say hi" email from the user's master card to an address. The email can refer to a
 * scanned card, carry an image and ask for a card exchange. The bitmap passed in is written to a
 * JPEG file and recycled in onAdded, so only a file pointer survives until runJob. runJob uploads
 * the file, deletes the local copy once it has a URL, and calls the sayHi API. Success posts
 * EVENT_SEND_SUCCESS, error code 141 posts an ErrorEvent with this job's id, and a network error
 * posts EVENT_UNKNOWN_SERVER_ERROR.
 */
package com.pelnetro.zappointplus.model.job;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.model.data.Pointer;
import com.pelnetro.zappointplus.model.data.SayHiEmailParams;
import com.pelnetro.zappointplus.model.data.StringResult;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.event.ErrorEvent;
import com.pelnetro.zappointplus.model.event.Event;
import com.pelnetro.zappointplus.model.util.BitmapUtil;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

public class SayHiJob extends ZapJob {

    private static final String LOG_TAG = "SayHiJob";
    ZpCard scannedCard;
    String toEmail;
    FilePointer filePointer;
    String message;
    Bitmap mBitmap;
    boolean exchange;
    SayHiEmailParams.ImageSize imageSize;

    @Inject
    CardModel cardModel;

    @Inject
    Context mContext;

    public SayHiJob(ZpCard scannedCard, String toEmail, String message, boolean needsExchange, Bitmap bitmap) {
        super(new Params(2).groupBy("sayHi").requireNetwork());
        this.scannedCard = scannedCard;
        this.toEmail = toEmail;
        this.message = message;
        exchange = needsExchange;
        mBitmap = bitmap;
        // The dimensions are read here because the bitmap is recycled in onAdded and cannot be
        // measured afterwards. With no bitmap, imageSize stays null.
        if (mBitmap != null) {
            imageSize = new SayHiEmailParams.ImageSize();
            imageSize.width = mBitmap.getWidth();
            imageSize.height = mBitmap.getHeight();
        }
    }
    
    private FilePointer saveToFile(Bitmap bitmap) {
        File file = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Files go to the app's external pictures directory and are named by the current time,
        // e.g. combine_1234.jpg. They are written as JPEG at quality 90.
        File outputFile = new File(file, "combine_" + System.currentTimeMillis() + ".jpg");
        BitmapUtil.WriteBitmapToFile(bitmap, outputFile.getPath(), Bitmap.CompressFormat.JPEG, 90);
        FilePointer filePointer = Pointer.newFilePointer();
        Uri imageUri = Uri.fromFile(outputFile);
        filePointer.localUri = imageUri.toString();
        return filePointer;
    }

    @Override
    public void onAdded() {
        super.onAdded();
        // The null check keeps a second onAdded call from writing another file. After recycle,
        // mBitmap must not be used again.
        if (filePointer == null && mBitmap != null) {
            filePointer = saveToFile(mBitmap);
            mBitmap.recycle();
        }
    }

    @Override
    protected void onJobError(int code, String message, Exception e) {
        Log.d(LOG_TAG, "onJobError " + code);
        if (code == 141) {
            EventBus.getDefault().post(new ErrorEvent("EVENT_SEND_EMAIL_FAIL", getJobId()));
            Log.d(LOG_TAG, "onJobError postEvent");
        }
    }

    @Override
    public void runJob() throws Throwable {
        Log.d(LOG_TAG, "runJob");
        SayHiEmailParams params = new SayHiEmailParams();
        ZpCard masterCard = cardModel.getMasterCard();
        masterCard.setPointer();
        params.setFromCard(masterCard);
        if (scannedCard != null) {
            scannedCard.setPointer();
            params.setScannedCard(scannedCard);
        }
        params.setToEmail(toEmail);
        if (filePointer != null) {
            uploadPhoto(filePointer);
            params.setInviteImage(filePointer);
            // The local file is deleted only when the upload filled in a URL. Otherwise the file
            // stays on disk.
            if (!TextUtils.isEmpty(filePointer.url)) {
                Uri uri = Uri.parse(filePointer.localUri);
                File file = new File(uri.getPath());
                file.delete();
            }
            params.setInviteImageSize(imageSize);
        }
        // Both CRLF and LF become HTML breaks. CRLF is tried first, so "a\r\nb" yields "a<br />b"
        // with no stray CR. message must be non-null here.
        params.setMessage(message.replaceAll("(\r\n|\n)", "<br />"));

        if (exchange) {
            params.setIsExchange(exchange);
        }
        StringResult result = getAPIService().sayHi(params);
        Log.d(LOG_TAG, "get result " + result.isSuccess());
        if (result.isSuccess()) {
            EventBus.getDefault().post(new Event("EVENT_SEND_SUCCESS"));
        }
    }

    @Override
    protected void onNetworkError(IOException e) {
        EventBus.getDefault().post(new Event("EVENT_UNKNOWN_SERVER_ERROR", scannedCard));
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    protected void onCancel() {

    }
}
