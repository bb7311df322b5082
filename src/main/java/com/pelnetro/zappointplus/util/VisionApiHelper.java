/*
 * Sends a local image to a Cloud Vision endpoint for text detection, turns the first response into
 * card fields as JSON, and can format that JSON as display text. callCloudVision builds the Vision
 * client with the constructor's key and the server URL from the build config. It picks a
 * CardAnalyzer from the comma-separated language list and passes the response to
 * recognizeCardField, which also writes the raw response to recog.txt in the temp directory.
 * prepareDisplayResult expects the shape that JSON has: an image object holding exifOrientation
 * and a card array of field and value pairs.
 */
package com.pelnetro.zappointplus.util;

import android.util.Log;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.vision.v1.Vision;
import com.google.api.services.vision.v1.VisionRequestInitializer;
import com.google.api.services.vision.v1.model.AnnotateImageRequest;
import com.google.api.services.vision.v1.model.AnnotateImageResponse;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesRequest;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesResponse;
import com.google.api.services.vision.v1.model.Feature;
import com.google.api.services.vision.v1.model.Image;
import com.google.api.services.vision.v1.model.ImageContext;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelnetro.zappointplus.BuildConfig;
import com.quarevia.cloudvisionlib.EntityAnnotationRes;
import com.quarevia.cloudvisionlib.lang.CardAnalyzer;
import com.quarevia.cloudvisionlib.lang.CardField;
import com.quarevia.cloudvisionlib.lang.LangChinese;
import com.quarevia.cloudvisionlib.lang.LangEng;
import com.quarevia.cloudvisionlib.util.MyUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A helper class to extract what we need from Google Cloud Vision API and pass to CloudVisionLib.
 */

public class VisionApiHelper {
    static final  String LOG_TAG = "VisionApiHelper";
    String CLOUD_VISION_API_KEY = "YOUR_CLOUD_VISION_API_KEY";

    public VisionApiHelper(String apiKey){
        // The key passed here replaces the field's initial value, and the request initializer
        // attaches it to every request.
        CLOUD_VISION_API_KEY = apiKey;
    }

    /**
     * Returns null when the file is missing or the request fails with an IOException; otherwise
     * the JSON is built from the first entry of the batch responses.
     */
    public JsonObject callCloudVision(String imageFile, String language) throws IOException{
        File inFile = new File(imageFile);
        if (!inFile.exists()) {
            Log.e(LOG_TAG, "file doesn't exist. " + imageFile);
            return null;
        }

        Log.d(LOG_TAG, "callCloudVision starts");
        HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
        JsonFactory jsonFactory = GsonFactory.getDefaultInstance();

        VisionRequestInitializer requestInitializer =
                new VisionRequestInitializer(CLOUD_VISION_API_KEY);

        Vision.Builder builder = new Vision.Builder(httpTransport, jsonFactory, null);
        builder.setVisionRequestInitializer(requestInitializer);
        // Requests go to the configured OCR server instead of the client's default root.
        builder.setRootUrl(BuildConfig.OCR_SERVER_URL + "/");

        Vision vision = builder.build();

        // English alone is the default, and the language list can only widen it.
        CardAnalyzer cardAnalyzer = new CardAnalyzer(LangEng.getInstance());

        // For example, "English,ChineseTaiwan" matches on its second entry and gives an analyzer
        // for English and Chinese. Entries are compared exactly, so a space after a comma stops
        // the match.
        String[] languagelist = language.split(",");
        for (String lang : languagelist) {
            if (lang.equals("ChineseTaiwan")) {
                cardAnalyzer = new CardAnalyzer(LangEng.getInstance(), LangChinese.getInstance());
                break;
            }
        }

        final File finalfile = inFile;
        try {
            BatchAnnotateImagesRequest batchAnnotateImagesRequest =
                    new BatchAnnotateImagesRequest();
            // The batch holds exactly one request, so the response list read after execute has a
            // single entry to take.
            batchAnnotateImagesRequest.setRequests(new ArrayList<AnnotateImageRequest>() {{
                AnnotateImageRequest annotateImageRequest = new AnnotateImageRequest();

                // Add the image
                Image base64EncodedImage = new Image();
                base64EncodedImage.encodeContent(MyUtils.readContentIntoByteArray(finalfile));
                annotateImageRequest.setImage(base64EncodedImage);

                // add the features we want
                annotateImageRequest.setFeatures(new ArrayList<Feature>() {{
                    Feature textDetection = new Feature();
                    textDetection.setType("TEXT_DETECTION");
                    // Up to 10 text annotations are requested.
                    textDetection.setMaxResults(10);
                    add(textDetection);
                }});

                ImageContext imageContext = new ImageContext();
                // The hint is zh-TW on every call, whatever language list was passed.
                imageContext.setLanguageHints(Arrays.asList("zh-TW"));
                annotateImageRequest.setImageContext(imageContext);

                // Add the list of one thing to the request
                add(annotateImageRequest);
            }});

            Vision.Images.Annotate annotateRequest =
                    vision.images().annotate(batchAnnotateImagesRequest);
            annotateRequest.setDisableGZipContent(true);
            Log.d(LOG_TAG, "annotateRequest starts");
            long sTime = System.currentTimeMillis();

            BatchAnnotateImagesResponse response = annotateRequest.execute();

            // Only the round trip of execute is timed, and it is logged in seconds to one decimal
            // place.
            long runningTime = System.currentTimeMillis() - sTime;
            float second = (float)runningTime/1000.0f;

            Log.d(LOG_TAG, String.format("annotateRequest done. %.1f", second));

           return recognizeCardField(response.getResponses().get(0), cardAnalyzer);

        } catch (GoogleJsonResponseException e) {
            // Both kinds of failure are logged and then fall through to the null return.
            Log.e(LOG_TAG, "failed to make API request because " + e.getContent());
        } catch (IOException e) {
            Log.e(LOG_TAG, "failed to make API request because of other IOException " +
                    e.getMessage());
        }
        return null;
    }

    public JsonObject recognizeCardField(AnnotateImageResponse response, CardAnalyzer cardAnalyzer) {
        try {
            // A failure to write this file is only printed, and the analysis still goes ahead.
            MyUtils.WriteFile(new File(System.getProperty("java.io.tmpdir"), "recog.txt").getPath(), response.toPrettyString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        EntityAnnotationRes entityAnnotation = new EntityAnnotationRes("", response);
        // The analyzer runs on the result of createEntityAnnotationResInLine, and the orientation
        // read from the same object is written into the JSON next to the fields.
        return CardField.WriteToJson(cardAnalyzer.process(entityAnnotation.createEntityAnnotationResInLine()), entityAnnotation.getExifOrientation(), true);
    }

    public String prepareDisplayResult(JsonObject jsonOject) {
        if (jsonOject == null) {
            Log.e(LOG_TAG, "bad jsonArray");
            return null;
        }

        // The output has one line for the orientation, then one "field: value" line per card item,
        // then a blank line. For example, two items give three text lines followed by the blank
        // line.
        StringBuilder message = new StringBuilder();

        int exifOrientation = jsonOject.getAsJsonObject("image").get("exifOrientation").getAsInt();
        Log.d(LOG_TAG, "exifOrientation " + exifOrientation);
        message.append("exifOrientation").append(": ").append(String.valueOf(exifOrientation));
        message.append("\n");

        JsonArray cardItems = jsonOject.getAsJsonArray("card");
        for (int i=0; i<cardItems.size(); i++) {
            JsonObject item = cardItems.get(i).getAsJsonObject();
            message.append(item.get("field").getAsString()).append(": ").append(item.get("value").getAsString());
            message.append("\n");
        }
        message.append("\n");

        return message.toString();
    }
}
