/*
 * HTTP client for a cloud OCR service. processBusinessCard uploads an image with the settings as
 * query parameters and returns the Task parsed from the reply. getTaskStatus polls by id unless
 * the queue entry already holds a result URL. updateCard downloads the XML of a completed task and
 * fills the card through BusinessCard. Requests made through setupAuthorization carry Basic
 * credentials built from applicationId and password, and getResponse records in checkValid whether
 * the last reply was HTTP 200.
 */
package com.mitavik.ocrsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pelnetro.zappointplus.model.OcrQueue;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.util.UploadFileProgress;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MitavikClient extends AbstractClient {
    public String serverUrl = "https://cloud.ocrsdk.com";

    private static final String LOG_TAG = "MitavikClient";

    public MitavikClient(Context context, String applicationId, String password) {
        super(context, applicationId, password);
    }

    @Override
    public boolean getCheckValid() {
        // Before any reply, credentials count as valid only if both are non-empty; after a reply,
        // the last HTTP status decides.
        if (checkValid == null) {
            return !(TextUtils.isEmpty(applicationId) || TextUtils.isEmpty(password));
        } else {
            return checkValid;
        }
    }

    @Override
    public Task processBusinessCard(String filePath, BusCardSettings settings)
            throws Exception {
        StringBuffer buffer = new StringBuffer();
        buffer.append(serverUrl).append("/processBusinessCard?");
        buffer.append(settings.asUrlParams());
        URL url = new URL(buffer.toString());
        UploadFileProgress fp = new UploadFileProgress();
        fp.setiProgress(this.iProgress);
        // If the connection cannot be created or the upload reports failure, the method returns
        // null instead of a Task.
        if (fp.Create(url)) {
            // The header is added before the upload starts, since request headers cannot be set
            // once the body is being written.
            setupAuthorization(fp.getConnection());
            if (fp.UploadFileContent("POST", new File(filePath), true)) {
                return getResponse(fp.getConnection());
            }
        }

        return null;
    }

    /**
     * Maps status codes to results: 200 parses the body as a BusinessCard, 401 and 407 throw fixed
     * messages, and any other code throws with the text of the first error element in the error
     * body. A failure while reading that body is wrapped with its cause.
     */
    private BusinessCard getResponseForBizCard(HttpURLConnection connection)
            throws Exception {
        int responseCode = connection.getResponseCode();
        Log.d(LOG_TAG, "responseCode " + responseCode);
        if (responseCode == 200) {
            InputStream stream = connection.getInputStream();
            return new BusinessCard(stream);
        } else if (responseCode == 401) {
            throw new Exception(
                    "HTTP 401 Unauthorized. Please check your application id and password");
        } else if (responseCode == 407) {
            throw new Exception("HTTP 407. Proxy authentication error");
        } else {
            String message;
            try {
                InputStream stream = connection.getErrorStream();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(stream));
                InputSource is = new InputSource();
                is.setCharacterStream(reader);
                DocumentBuilder db = DocumentBuilderFactory.newInstance()
                        .newDocumentBuilder();
                Document doc = db.parse(is);
                NodeList nodes = doc.getElementsByTagName("error");
                message = ((Element) nodes.item(0)).getTextContent();
            } catch (Exception e) {
                throw new Exception("Error getting server response", e);
            }
            throw new Exception("Error: " + message);
        }
    }

    @Override
    public Task getTaskStatus(String taskId, OcrQueue ocrQueueObject) throws Exception {
        // A cached result URL lets the task be treated as Completed without a network call.
        if (ocrQueueObject != null && !TextUtils.isEmpty(ocrQueueObject.getResultUrl())) {
            return new Task(taskId, ocrQueueObject.getResultUrl(), Task.TaskStatus.Completed);
        } else {
            URL url = new URL(serverUrl + "/getTaskStatus?taskId=" + taskId);
            HttpURLConnection connection = openGetConnection(url);
            Task task = getResponse(connection);
            if (task == null) {
                Log.e(LOG_TAG, "task is null. id=" + taskId);
                task = new Task(taskId, "", Task.TaskStatus.ProcessingFailed);
            }
            return task;
        }
    }

    @Override
    public boolean updateCard(Task task, ZpCard card, String fileName, BusCardSettings settings) throws Exception {
        if (card == null) {
            Log.w(LOG_TAG, "updateCard failed");
            return false;
        }

        Log.d(LOG_TAG, " card " + card.getId() + " ocrDone " + (card.getOcrDone() == Boolean.TRUE));

        // An earlier completed OCR only produces a warning; the result is parsed into the card
        // again, so joined text fields such as the name are appended once more.
        if (card.getOcrDone() == Boolean.TRUE) {
            Log.w(LOG_TAG, "ocr done is already true.");
        }

        // downloadResult throws IllegalArgumentException unless the task is Completed and has a
        // download URL.
        BusinessCard bizCard = downloadResult(task);
        bizCard.parseCard(context, card);

        // Set only after parsing succeeded; any exception above leaves the flag unchanged.
        card.setOcrDone(true);
        return true;
    }

    private BusinessCard downloadResult(Task task) throws Exception {
        if (task.Status != Task.TaskStatus.Completed) {
            throw new IllegalArgumentException("Invalid task status");
        }

        if (task.DownloadUrl == null) {
            throw new IllegalArgumentException(
                    "Cannot download result without url");
        }
        URL url = new URL(task.DownloadUrl);
        // This connection is not passed through setupAuthorization, so no Authorization header is
        // sent for the download.
        HttpURLConnection connection = (HttpURLConnection) url
                .openConnection();

        Log.d(LOG_TAG, "url " + url);
        return getResponseForBizCard(connection);
    }

    private HttpURLConnection openGetConnection(URL url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        setupAuthorization(connection);
        return connection;
    }

    private void setupAuthorization(URLConnection connection) {
        String header = "Basic " + encodeUserPassword();
        // Base64.encode inserts a newline after every 72 input bytes, which long credentials would
        // reach, and a header value must stay on one line.
        String headerValue = header.replaceAll("\n", "");
        connection.addRequestProperty("Authorization", headerValue);
    }

    private String encodeUserPassword() {
        // Basic authentication encodes "id:password"; the verbose log records only the id.
        String userPassword = applicationId + ":" + password;
        String msg = "toEncode " + applicationId;
        Log.v(LOG_TAG, msg);
        return Base64.encode(userPassword);
    }

    private Task getResponse(HttpURLConnection connection) throws Exception {
        int responseCode = connection.getResponseCode();
        // Updated before the status branches, so checkValid becomes false on every non-200 reply,
        // including those that throw below.
        checkValid = new Boolean(responseCode == 200);
        if (responseCode == 200) {
            InputStream stream = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    stream));
            return new Task(reader);
        } else if (responseCode == 401) {
            throw new Exception(
                    "HTTP 401 Unauthorized. Please check your application id and password");
        } else if (responseCode == 407) {
            throw new Exception("HTTP 407. Proxy authentication error");
        } else {
            String message;
            try {
                InputStream stream = connection.getErrorStream();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(stream));
                InputSource is = new InputSource();
                is.setCharacterStream(reader);
                DocumentBuilder db = DocumentBuilderFactory.newInstance()
                        .newDocumentBuilder();
                Document doc = db.parse(is);
                NodeList nodes = doc.getElementsByTagName("error");
                message = ((Element) nodes.item(0)).getTextContent();
            } catch (Exception e) {
                throw new Exception("Error getting server response");
            }
            throw new Exception("Error: " + message);
        }
    }
}
