/*
 * Creates or updates a business card as a queued job that needs the network, in two phases.
 * onAdded runs when the job is queued: it resolves the card's id against the local CardModel, sets
 * the user, scan time, a drawn placeholder image and the OCR state, saves the card locally and
 * posts EVENT_CREATE_CARD_SUCCESS. runJob later uploads the front, back and portrait images that
 * have not been sent yet, creates or updates the card through the API, stores the server result
 * and, when OCR is pending, queues the front image and starts the OCR service. checkDelete is
 * called again around the remote steps, so a card deleted locally in the meantime is not pushed.
 */
package com.pelnetro.zappointplus.model.job;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.support.v7.graphics.Palette;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import com.mitavik.ocrsdk.BusCardSettings;
import com.pelnetro.zappointplus.model.R;
import com.pelnetro.zappointplus.model.ScanQuotaRepository;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpObject;
import com.pelnetro.zappointplus.model.data.CardResult;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.model.data.ImageSize;
import com.pelnetro.zappointplus.model.data.Pointer;
import com.pelnetro.zappointplus.model.data.Result;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.OcrQueueModel;
import com.pelnetro.zappointplus.model.db.UserModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.pelnetro.zappointplus.model.util.BitmapUtil;
import com.pelnetro.zappointplus.observable.ImageObservable;
import com.parse.ParseUser;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import javax.inject.Inject;

public class CreateCardJob extends ZapJob {
    private static final String LOG_TAG = "CreateCardJob";
    @Inject
    CardModel cardModel;
    @Inject
    Context mContext;
    @Inject
    OcrQueueModel ocrQueueModel;
    @Inject
    UserModel userModel;
    /**
     * Set to null in onAdded when the card's source is already linked from another card; runJob
     * then returns at once.
     */
    ZpCard mCard;
    /**
     * In sync mode onAdded skips the local work, and runJob reloads the stored card and posts
     * EVENT_SYNC instead.
     */
    boolean mSync = false;
    /**
     * Not injected; onAdded builds it from the injected models, so injection must happen before
     * onAdded runs.
     */
    ScanQuotaRepository scanQuotaRepository;
    /**
     * Drawable used as the placeholder background. The sync constructor leaves it 0, but sync mode
     * never draws a placeholder.
     */
    int defaultResId;
    /**
     * Passed through on every posted Event; it stays null unless the three-argument constructor is
     * used.
     */
    String eventTrigger;
    public CreateCardJob(ZpCard card, int priority, int defaultResId){
        // Both group calls use "card", so card jobs run one at a time and only while the network
        // is available.
        super(new Params(priority).groupBy("card").setGroupId("card").requireNetwork());
        this.mCard = card;
        this.defaultResId = defaultResId;
        init();
    }
    public CreateCardJob(ZpCard card, boolean isSync){
        // Sync jobs use priority 1, where the default is 2.
        super(new Params(1).groupBy("card").setGroupId("card").requireNetwork());
        Log.d(LOG_TAG, "syncCard");
        this.mCard = card;
        this.mSync = isSync;
        init();
    }

    public CreateCardJob(ZpCard card, int defaultResId) {
        this(card, 2, defaultResId);
    }
    public CreateCardJob(ZpCard card, int defaultResId, String eventTrigger){
        this(card, defaultResId);
        this.eventTrigger = eventTrigger;
        // init has an empty body, so this second call changes nothing.
        init();
    }

    /**
     * The copy has its id, local id, user pointer and master flag cleared, so onAdded gives it a
     * new local id and treats it as a separate card owned by the current user.
     */
    public static CreateCardJob createCloneCard(ZpCard card, int defaultResId) {
        card = card.cloneCard();
        card.setIsMasterCard(false);
        card.setId(null);
        card.setLocalId(null);
        card.setUserPtr(null);
        card.setScannedTime(new Date());
        // Needs a logged-in Parse user, because getCurrentUser() is dereferenced directly.
        card.setUser(Pointer.newUserPointer(ParseUser.getCurrentUser().getObjectId()));
        return new CreateCardJob(card, defaultResId);
    }

    /**
     * Scales the resource to card_width by card_height and draws the name centred in gray. A name
     * wider than the card is split at a space into two lines.
     */
    public static Bitmap drawEmptyCard(Context context, String fullName, int defaultResId){
        Bitmap origBitmap = BitmapFactory.decodeResource(context.getResources(), defaultResId);
        int width = context.getResources().getDimensionPixelOffset(R.dimen.card_width);
        int height = context.getResources().getDimensionPixelOffset(R.dimen.card_height);
        Bitmap myBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(myBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        // resize fake card image for pixels output of BitmapFactory
        Rect fromRect = new Rect(0, 0, origBitmap.getWidth(), origBitmap.getHeight());
        Rect toRect = new Rect(0,0,width, height);
        canvas.drawBitmap(origBitmap,fromRect, toRect, paint);
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(context.getResources().getColor(R.color.gray_card_name));
        int textSize = context.getResources().getDimensionPixelOffset(R.dimen.card_name_size);
        Log.d(LOG_TAG, "textSize " + textSize);
        textPaint.setTextSize(textSize);
        int textHeight = 0;
        float fullNameWidth = textPaint.measureText(fullName);
        String [] nameHeaps;
        Log.d(LOG_TAG, "fullName " + fullName);
        // Example: for "Anna Maria Lopez" the loop scans back from the end. At the space at index
        // 10 it measures "Anna Mari"; if that fits, the lines become "Anna Maria" and "Lopez". A
        // space at index 0 is never chosen because the loop stops at i > 0.
        if(fullNameWidth > width) {
            // If no space gives a short enough first part, this default keeps the whole name on the first line.
            int separatorPoint = fullName.length();
            nameHeaps = new String[2];
            for (int i = fullName.length() - 1; i > 0; i--) {
                if(fullName.charAt(i) == ' ') {
                    // offset -1 for safe
                    float widthText = textPaint.measureText(fullName.substring(0, i - 1));
                    if(widthText < width){
                        separatorPoint = i;
                        break;
                    }
                }
            }
            // offset 1 for not sharing space
            nameHeaps[0] = fullName.substring(0, separatorPoint);
            // Math.min keeps the index in range when separatorPoint stays at the full length,
            // which leaves the second line empty.
            nameHeaps[1] = fullName.substring(Math.min(separatorPoint + 1, fullName.length()));
            Log.d(LOG_TAG, "fullName " + fullName);
        } else {
            nameHeaps = new String[1];
            nameHeaps[0] = fullName;
        }
        for (String name: nameHeaps){
            Rect bounds = new Rect();
            textPaint.getTextBounds(name, 0, name.length(), bounds);
            textHeight = textHeight + bounds.height();

            Log.d(LOG_TAG, "textHeight " + textHeight);
            canvas.drawText(name, (width - bounds.width()) / 2, (height + textHeight) / 2, textPaint);
            textHeight = textHeight + bounds.height();
        }
        return myBitmap;
    }

    /**
     * Writes a PNG at quality 100 into the app's external "cardImage" directory, naming the file
     * from format and name. It recycles the bitmap, so callers must not use it afterwards.
     */
    private static File saveToFile(Context context, Bitmap myBitmap, String format, String name) {
        File storage = context.getExternalFilesDir("cardImage");
        String outputFile = new File(storage, String.format(format, name)).toString();
        Log.d(LOG_TAG, "file path " + outputFile);
        BitmapUtil.WriteBitmapToFile(myBitmap, outputFile, Bitmap.CompressFormat.PNG, 100);
        myBitmap.recycle();
        return new File(outputFile);
    }

    /**
     * Runs when the job is queued, before runJob. The card saved here is what the UI sees until
     * the upload finishes.
     */
    @Override
    public void onAdded() {
        Log.d(LOG_TAG, " onAdded " + mCard.getId() + " " + mCard.getScannedTime());
        if(scanQuotaRepository == null){
            scanQuotaRepository = new ScanQuotaRepository(cardModel, userModel);
        }
        String userId =  ParseUser.getCurrentUser().getObjectId();
        this.mCard.setUser(Pointer.newUserPointer(userId));

        super.onAdded();
        // Sync jobs stop after setting the user; their card is reloaded from storage in runJob.
        if(mSync == true){
            return;
        }
        if(mCard.isLocal() && mCard.getId() != null ){
            ZpCard zpCard = cardModel.getCardOfId(mCard.getId());
            if( zpCard != null) {
                mCard.setId(zpCard.getId());
            }
        }
        // A card with no id but a source reuses the id of the current user's card from the same
        // source, so it becomes an update. If no such card exists and another card links the
        // source, the job drops its card and runJob does nothing.
        if(mCard.getId() == null && mCard.getSourceId() != null){
            ZpCard card = cardModel.getCardWithSourceId(mCard.getSourceId());
            if((card != null) && card.getUser().getId().equals(userId)){
                mCard.setId(card.getId());
            } else {
                card = cardModel.getCardWithLink(mCard.getSourceId());
                if(card != null){
                    mCard = null;
                    return;
                }
            }
        }
        String cardId = mCard.getId();
        // A new card gets a generated local id. An existing one that is flagged deleted locally
        // stops onAdded here, with nothing saved or posted.
        if(cardId == null){
            mCard.setId(mCard.generateLocalId());
        } else {
            if(checkDelete(cardId)) return;
        }
        if(mCard.getScannedTime() == null){
            mCard.setScannedTime(new Date());
        }
        Log.d(LOG_TAG, "isEmptyCard " + mCard.isEmptyCardImage());
        // The placeholder is saved as "<id>_fake_card.png" with an empty name. A local uri with an
        // empty name is the test runJob uses for "not uploaded yet".
        if(mCard.isEmptyCardImage()){
            Bitmap bitmap = drawEmptyCard(mContext, mCard.getFullName(), defaultResId);
            File file = saveToFile(mContext, bitmap, "%s_fake_card.png", mCard.getId());
            FilePointer filePointer = mCard.getCardImage();
            if(filePointer == null) {
                filePointer = Pointer.newFilePointer();
                mCard.setCardImage(filePointer);
            }
            filePointer.name = "";
            filePointer.localUri = Uri.fromFile(file).toString();

        }
        // The card stays in UPDATING until updateDate in runJob marks it DONE.
        mCard.setSyncState(ZpObject.SYNC_STATE_UPDATING);

        Log.d(LOG_TAG,"save Object "+mCard.getId() + " has back " + mCard.getBackCardImage());
        Log.d(LOG_TAG, "account " + userModel.getZapAccount().name);

        // When OCR is not already done, state 1 marks it pending if the quota allows. Otherwise
        // the card is marked done with state 0 and is never queued. A done card keeps its state,
        // and a null state becomes 0.
        if(mCard.getOcrDone() != Boolean.TRUE){
            if(scanQuotaRepository.doOCR()){
                mCard.setOcrState(1);
            } else {
                mCard.setOcrDone(true);
                mCard.setOcrState(0);
            }
        } else {
            if(mCard.getOcrState() == null){
                mCard.setOcrState(0);
            }
        }
        // The card is saved before the event is posted, so listeners can find it.
        cardModel.saveObject(mCard);
        Log.d(LOG_TAG,"need ocr " + mCard.getOcrState());
        if(!mSync){
            Log.d(LOG_TAG, "post event " + mCard.getId() + " " + (mCard.getOcrDone() == Boolean.TRUE));
            EventBus.getDefault().post(new Event("EVENT_CREATE_CARD_SUCCESS", mCard, eventTrigger));
        }
    }

    private void init() {
    }

    private boolean checkDelete(String cardId){
        ZpCard zpCard = cardModel.getCardOfId(cardId);
        if(zpCard != null && zpCard.getDeleteFlag() == Boolean.TRUE){
            Log.d(LOG_TAG, "Card is deleted ");
            this.mCard.setDeleteFlag(true);
            return true;
        }
        return false;
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    protected void onJobError(int status, String message, Exception e) {
            if(status == 101){
                // card does not exist.
                cardModel.deleteObject(this.mCard);
            }
    }

    @Override
    protected void onNetworkError(IOException e) {


    }


    /**
     * Runs on the job queue with the network available; it pushes the card that onAdded prepared.
     */
    @Override
    public void runJob() throws Throwable {
        if(mCard == null) return;
        String cardId = mCard.getId();
        if(cardId != null){
            if(checkDelete(cardId)) return;
        }
        String eventName = "EVENT_CREATE_CARD_SUCCESS";
        // Sync mode replaces mCard with the stored copy and stops if there is none. A copy already
        // in DONE only has EVENT_SYNC posted again.
        if(mSync && mCard != null){
            eventName = "EVENT_SYNC";
            ZpCard storedCard = cardModel.getCardOfId(mCard.getId());
            if(storedCard == null) return;
            mCard = storedCard;
            if((mCard.getSyncState() != null) && (mCard.getSyncState().intValue() == ZpObject.SYNC_STATE_DONE)){
                // already sync
                EventBus.getDefault().post(new Event(eventName, mCard, eventTrigger));
                return;
            }
        }
        ZpCard linkCard = mCard.getLinkCard();
        if(linkCard != null){
            // setPointer here is paired with mCard.cancelPointer after the image uploads.
            linkCard.setPointer();
        }
        // Stays non-null only when the front image is uploaded in this run; it later becomes the
        // OCR input.
        File file = null;
        FilePointer filePointer = mCard.getCardImage();
        // A missing front file deletes a non-master card locally and ends the job. The palette
        // colour and size are read from the local file.
        if((filePointer != null) && !TextUtils.isEmpty(filePointer.localUri) && TextUtils.isEmpty(filePointer.name)) {
            Uri uri = Uri.parse(filePointer.localUri);
            file = new File(uri.getPath());
            if(!file.exists() && mCard.getIsMasterCard() != Boolean.TRUE){
                cardModel.deleteObject(mCard);
                return;
            }
            // A placeholder gets its file name, for example "abc_fake_card.png", from the last
            // path segment before upload.
            if(uri.toString().endsWith("_fake_card.png")){
                filePointer.name = uri.getLastPathSegment();
                Log.d(LOG_TAG, "fp name " + filePointer.name);
            }
            Integer color = pickColor(uri);
            mCard.setPaletteColor(color);
            uploadPhoto(filePointer);

            ImageSize.Size size = BitmapUtil.getImageSize(uri.getPath());
            if(mCard.getImageSize() == null){
                mCard.setImageSize(new ImageSize());
            }
            ImageSize imageSize = mCard.getImageSize();
            imageSize.cardImage = size;
        }
        filePointer = mCard.getBackCardImage();
        // Unlike the front image, a missing back file is skipped without deleting the card.
        if((filePointer != null) && !TextUtils.isEmpty(filePointer.localUri) && TextUtils.isEmpty(filePointer.name)) {
            Uri uri = Uri.parse(filePointer.localUri);
            File backFile =  new File(uri.getPath());
            if(backFile.exists()){
                uploadPhoto(filePointer);
                ImageSize.Size size = BitmapUtil.getImageSize(uri.getPath());
                if(mCard.getImageSize() == null){
                    mCard.setImageSize(new ImageSize());
                }
                ImageSize imageSize = mCard.getImageSize();
                imageSize.backCardImage = size;
            }
        }
        filePointer = mCard.getPotraitImage();
        if((filePointer != null) && !TextUtils.isEmpty(filePointer.localUri) && TextUtils.isEmpty(filePointer.name)){
            Uri uri = Uri.parse(filePointer.localUri);
            String picPath = uri.getPath();
            // A null tag means no rotation, but the file is still rewritten and its tag reset.
            ExifInterface exifInterface = new ExifInterface(picPath);
            String tag = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
            // The EXIF orientation is undone, as for other pictures (ImageObservable.getRotateMatrix).
            // The file is rewritten as JPEG and its tag reset to normal so later readers do not
            // rotate it again.
            Bitmap bitmap = rotateToNormal(picPath, tag);
            BitmapUtil.WriteBitmapToFile(bitmap,picPath,  Bitmap.CompressFormat.JPEG, 100);
            bitmap.recycle();
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
            exifInterface.saveAttributes();
            uploadPhoto(filePointer);
        }
        mCard.cancelPointer();
        // Checked again after the slow uploads, using the id read at the start of runJob.
        if(checkDelete(cardId)) return;
        if(mCard.isLocal()){
            String localId = mCard.getId();
            Log.d(LOG_TAG, "localId " + localId);
            // The server's object id replaces the local id. The local id is kept in localId and
            // used by updateCard to find the stored row.
            CardResult cardResult = getAPIService().createCard(mCard);
            if(checkDelete(localId)) {
                // server have done but local don't->delete from server
                getAPIService().deleteCard(cardResult.getObjectId());
                return;
            }
            mCard.setLocalId(localId);
            mCard.setId(cardResult.getObjectId());
            if(cardResult.getCardEmailVerified() != null){
                mCard.setCardEmailVerified(cardResult.getCardEmailVerified());
            }
            updateDate(mCard, cardResult);
            cardModel.updateCard(mCard, localId);
        } else {
            Log.d(LOG_TAG, "before faceState  " + mCard.getId() + " " + mCard.getFaceState());
            CardResult cardResult = getAPIService().updateCard(mCard.getId(), mCard);

            if(cardResult.getCardEmailVerified() != null){
                mCard.setCardEmailVerified(cardResult.getCardEmailVerified());
            }
            updateDate(mCard, cardResult);
            Log.d(LOG_TAG, "after faceState  " + mCard.getId() + " " + mCard.getFaceState());
            cardModel.updateObject(mCard);
        }
        // Posted after the card is stored and before the OCR work is queued.
        EventBus.getDefault().post(new Event(eventName, mCard, eventTrigger));
        // queue the card image for OCR
        if(file != null ){
            // OCR is queued only when the front image was uploaded in this run, OCR is not done,
            // and the state is exactly 1. Integer.valueOf(1).equals also handles a null state.
            if((mCard.getOcrDone() != Boolean.TRUE)
                    && Integer.valueOf(1).equals(mCard.getOcrState())){
                String [] languages = BusCardSettings.readLanguages(mContext);
                ocrQueueModel.insertCardWithSettings(mCard.getId(), file.getPath(), languages);
                Intent intent = new Intent("PROCESS_BIZCARD");
                // The service is addressed by package and class name. From Android O on, a service
                // started in the background must be started as a foreground service.
                intent.setClassName(mContext.getPackageName(),"com.pelnetro.zappointplus.service.MitavikOcrService");

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    mContext.startForegroundService(intent);
                } else {
                    mContext.startService(intent);
                }
            }
        }

    }

    /**
     * Decodes the whole file. A null tag or a null matrix returns the bitmap as decoded; a
     * non-numeric tag makes parseInt throw NumberFormatException.
     */
    private Bitmap rotateToNormal(String picPath, String tag) {
        Bitmap bitmap = BitmapFactory.decodeFile(picPath);
        Matrix matrix = tag == null ? null : ImageObservable.getRotateMatrix(Integer.parseInt(tag));
        if (matrix == null) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Samples the image to about 260 by 208 and tries the vibrant, muted and dark muted swatches
     * in that order, taking the first that is not white. If all three give white, it returns
     * white. An image that cannot be decoded gives 0, and the sampled bitmap is always recycled.
     */
    private Integer pickColor(Uri uri) {
        Bitmap bitmap = null;
        try{
            // 130dp * 2 for retain some quality & not too big
            bitmap = BitmapUtil.getSampleBitmapFromFile(uri.getPath(), 130 * 2 , 104 * 2);
            if(bitmap == null){
                return 0;
            }
            Palette palette = Palette.generate(bitmap);
            int firstColor = palette.getVibrantColor(Color.WHITE);
            if(firstColor == Color.WHITE){
                firstColor = palette.getMutedColor(Color.WHITE);
                if (firstColor == Color.WHITE){
                    firstColor = palette.getDarkMutedColor(Color.WHITE);
                }
            }
            return firstColor;
        } finally {
            if(bitmap != null){
                bitmap.recycle();
            }
        }
    }

    /**
     * Treats a colour as gray when its HSV saturation is below 0.2; for example #808080 has
     * saturation 0 and counts as gray, while #FF0000 has 1.
     */
    private boolean isGray(int color_arg){
        float[] hsv = new float[3];
        Color.colorToHSV(color_arg, hsv);
        Log.d(LOG_TAG, "hsv "  + hsv[0] + " " + hsv[1] + " " + hsv[2]);
        return hsv[1] < 0.2;
    }

    /**
     * Copies the server timestamps only when they are present and always marks the card DONE.
     */
    protected void updateDate(ZpCard o, Result result){
        if(result.getCreatedAt() != null){
            o.setCreatedAt(result.getCreatedAt());
        }
        if(result.getUpdatedAt() != null){
            o.setUpdatedAt(result.getUpdatedAt());
        }
        o.setSyncState(ZpObject.SYNC_STATE_DONE);
    }
}
