/*
 * Runs on a background thread between onPreExecute and onPostExecute, which both report to an
 * optional IProcessCard listener on the UI thread. Before any OCR it checks the user's scan quota,
 * then submits the corrected image and animates progress over the estimated processing time. It
 * then polls the task status. The progress field is shared between the Mitavik callback and the
 * wait loops, and every value passes through onProgressUpdate, which caps what the listener sees.
 * zpCard is filled in place and handed to the listener together with the boolean result.
 */
package com.pelnetro.zappointplus.service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.mitavik.ocrsdk.AbstractClient;
import com.mitavik.ocrsdk.BusCardSettings;
import com.mitavik.ocrsdk.Task;
import com.pelnetro.camlib.ip.ImageCardResult;
import com.pelnetro.camlib.util.MeasureInterval;
import com.pelnetro.zappointplus.cam.TessClient;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.UserModel;
import com.pelnetro.zappointplus.util.IProgress;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Runs OCR on the corrected card image, using Mitavik first and Tesseract as a fallback. It then
 * polls the task and fills zpCard. The result is true on success.
 */
public class AsyncMitavikOcrTask extends AsyncTask<Void, Integer, Boolean> {
    private static final String LOG_TAG = "AsyncMitavikOcrTask";
    String TAG = AsyncMitavikOcrTask.class.getSimpleName();
    final Context context;
    final ImageCardResult imageCardResult;
    final ZpCard zpCard;
    UserModel userModel;
    CardModel cardModel;
    /**
     * Running percentage written by the Mitavik callback and the wait loops. It starts at 0, so
     * without Mitavik updates the simulated wait spreads the full 100.
     */
    int progress = 0;
    /**
     * Optional listener. Every callback checks it for null, and it must be set before execute for
     * onPreExec to be delivered.
     */
    IProcessCard IProcessCard;

    public AsyncMitavikOcrTask(Context context, ImageCardResult imageCardResult, ZpCard zpCard, UserModel userModel, CardModel cardModel) {
        this.context = context;
        this.imageCardResult = imageCardResult;
        this.zpCard = zpCard;
        this.userModel = userModel;
        this.cardModel = cardModel;
    }

    /**
     * Invoked on the UI thread from onPreExecute, onProgressUpdate and onPostExecute.
     */
    public interface IProcessCard {
        void onPreExec();
        void onProgressUpdate(int progress);
        void onPostExec(boolean result, ZpCard zpCard);
    }

    public void setIProcessCard(AsyncMitavikOcrTask.IProcessCard IProcessCard) {
        this.IProcessCard = IProcessCard;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // A null context returns false before the quota or any client is touched.
        if (this.context == null) {
            return false;
        }

        // scanCardQuota
        DateTime from = new DateTime(this.userModel.getExpireDate().getTime()).minusMonths(1);
        // Counts OCR'd cards newer than one month before the user's expiry date. A user whose
        // count has reached the scan quota keeps the card without OCR, as ScanQuotaRepository.doOCR.
        List<?> cards = this.cardModel.getCardOcrsNewers(from.toDate());
        int cardsNum = cards.size();
        Log.d(LOG_TAG, "cardsNum " + cards.size() + " scan quota " + this.userModel.getScanCardQuota());
        // Example: with a quota of 10 and 10 recent OCR'd cards, this returns true and zpCard is
        // left unfilled.
        if (cardsNum >= this.userModel.getScanCardQuota()) {
            return true;
        }

        // Timer whose stop times are taken after submission and after polling, then dumped under
        // the OCR label.
        MeasureInterval ip = new MeasureInterval();

        Boolean isSuccess = false;
        Task ocrTask = null;

        BusCardSettings busCardSettings = new BusCardSettings();
        // The same language list feeds both the request settings and the Mitavik client.
        final String[] languages = BusCardSettings.readLanguages(this.context);
        busCardSettings.setLanguage(TextUtils.join(",", languages));
        busCardSettings.setOutputFormat(BusCardSettings.OutputFormat.xml);
        AbstractClient client = MitavikOcrService.createClient(this.context, languages);

        // Mitavik is tried only when the client reports itself valid. Otherwise ocrTask stays null
        // and Tesseract runs.
        if (client.getCheckValid() == true) {
            client.setiProgress(new IProgress() {
                @Override
                public void onProgressUpdate(int progressUpdate) {
                    // Mitavik progress is halved, so an update of 80 shows as 40. This leaves the
                    // upper part of the bar for the wait below.
                    progress = progressUpdate * 5 / 10;
                    publishProgress(progress);
                }
            });
            try {
                // A returned task may still carry NotEnoughCredits, which the next branch checks.
                ocrTask = client.processBusinessCard(this.imageCardResult.getImageCorrectedDispPath(), busCardSettings);
                if (ocrTask != null) {
                    Log.d(TAG, "estimatedProcessingTime " + ocrTask.estimatedProcessingTime);
                }
                // At this point isSuccess only means that the submission did not throw.
                isSuccess = true;

            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Failed to process " + this.imageCardResult.getImageCorrectedDispPath());
                isSuccess = false;
            }
        }

        // Tesseract runs when Mitavik was skipped, threw, or reported no credits. Its result
        // overwrites Mitavik's isSuccess.
        if (ocrTask == null || ocrTask.Status == Task.TaskStatus.NotEnoughCredits) {
            // use tesseract instead of Mitavik
            client = TessClient.getInstance(this.context,"dummyId", "dummyPwd");
            // Unlike the Mitavik callback, this one does not update the progress field, so the
            // later simulated steps start from the Mitavik value or from 0.
            client.setiProgress(new IProgress() {
                @Override
                public void onProgressUpdate(int progressUpdate) {
                    publishProgress(progressUpdate);
                }
            });

            try {
                ocrTask = client.processBusinessCard(this.imageCardResult.getImageCorrectedDispPath(), busCardSettings);
                // A zero estimate skips the simulated wait below, so polling starts at once. If
                // the client returned null, this line throws and the catch records failure.
                ocrTask.estimatedProcessingTime = 0;
                isSuccess = true;
            } catch (Exception e) {
                isSuccess = false;
            }
        }

        ip.AddStopTime();

        if (isSuccess == true) {
            // for showing progress bar
            String taskId = ocrTask.getId();
            // 700 ms per unit of estimatedProcessingTime, clamped to 0 to 6000 ms. An estimate of
            // 5 gives 3500 ms, and an estimate of 10 gives 7000, capped to 6000.
            long elapsedTime = 700 * ocrTask.estimatedProcessingTime;
            elapsedTime = Math.max(0, Math.min(6000, elapsedTime));
            long elapsedIncr = 200;
            // The percentage still left up to 100. With progress 40 and
            // 3500 ms, each step adds 60/(17+1) = 3, reaching 94.
            long progressLeft = Math.max(100 - progress, 0);
            // The +1 keeps the divisor positive when elapsedTime is 0. Example: progress 0 with no
            // wait gives 100/1 = 100 per step, used only by the Mitavik polling increments.
            long progressIncr = progressLeft / (elapsedTime/elapsedIncr + 1);
            try {
                // Sleeps in 200 ms steps only to move the bar; the task is not queried during this
                // wait.
                while (elapsedTime > 0) {
                    Thread.sleep(elapsedIncr);
                    progress = (int)(progress + progressIncr);
                    publishProgress(progress);
                    elapsedTime -= elapsedIncr;
                }
                // Reset so that only a Completed status seen below counts as success.
                isSuccess = false;
                int retry = 30;
                // At most 30 polls, 600 ms apart, which is about 18 s after the simulated wait. If
                // none reports Completed, the result stays false.
                while (retry > 0) {
                    ocrTask = client.getTaskStatus(taskId, null);
                    Log.d(TAG, String.format("wait[%d] status=%s", retry, ocrTask.Status));

                    if (ocrTask.Status == Task.TaskStatus.NotEnoughCredits) {
                        isSuccess = false;
                        break;
                    }

                    if (ocrTask.Status == Task.TaskStatus.ProcessingFailed ||
                            ocrTask.Status == Task.TaskStatus.Deleted) {
                        isSuccess = false;
                        break;
                    }

                    if (ocrTask.Status == Task.TaskStatus.Completed) {
                        progress = 99;
                        publishProgress(progress);

                        // Writes the recognised fields into zpCard, the same object later passed
                        // to onPostExec.
                        client.updateCard(ocrTask, this.zpCard, null, busCardSettings);
                        isSuccess = true;
                        break;
                    }

                    retry--;
                    Thread.sleep(600);

                    // Only the Mitavik path keeps advancing the bar while polling; Tesseract stays
                    // where it was until completion.
                    if (!(client instanceof TessClient)) {
                        progress = (int) (progress + progressIncr);
                        publishProgress(progress);
                    }
                }
            } catch (Exception e) {
                // Any exception from polling or updateCard, or an interrupted sleep, ends as
                // false.
                e.printStackTrace();
                isSuccess = false;
            }
        }

        ip.AddStopTime();
        ip.DumpStopTime(TAG, "OCR");

        publishProgress(100);
        return isSuccess;
    }

    @Override
    protected void onPreExecute() {
        if (this.IProcessCard != null) {
            this.IProcessCard.onPreExec();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        int progress = values[0];
        // The listener never receives 100 from here: the final 100, or an overshoot such as 103
        // from the polling increments, both show as 98.
        progress = (progress >= 100) ? 98 : progress;

        if (this.IProcessCard != null) {
            this.IProcessCard.onProgressUpdate(progress);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        if (this.IProcessCard != null) {
            // result can be null only if doInBackground returned null, which it does not; the
            // listener always gets the same zpCard instance.
            this.IProcessCard.onPostExec(result, this.zpCard);
        }
    }
}
