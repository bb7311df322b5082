package com.mitavik.ocrsdk;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import java.io.BufferedReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * An OCR task of the cloud OCR service: its id, status, the seconds it is expected to take and,
 * once completed, the URL of its result. The service answers with
 * {@code <response><task id=".." status=".." estimatedProcessingTime=".." resultUrl=".."/></response>}.
 */
public class Task {
    public enum TaskStatus {
        Submitted, Queued, InProgress, Completed, ProcessingFailed, Deleted, NotEnoughCredits
    }

    private final String id;
    public TaskStatus Status;
    public String DownloadUrl;
    public int estimatedProcessingTime;

    public Task(String id, String downloadUrl, TaskStatus status) {
        this.id = id;
        DownloadUrl = downloadUrl;
        Status = status;
    }

    public Task(BufferedReader reader) throws Exception {
        InputSource source = new InputSource();
        source.setCharacterStream(reader);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);
        Element task = (Element) doc.getElementsByTagName("task").item(0);
        id = task.getAttribute("id");
        Status = TaskStatus.valueOf(task.getAttribute("status"));
        if (task.hasAttribute("estimatedProcessingTime")) {
            estimatedProcessingTime = Integer.parseInt(task.getAttribute("estimatedProcessingTime"));
        }
        if (task.hasAttribute("resultUrl")) {
            DownloadUrl = task.getAttribute("resultUrl");
        }
    }

    public String getId() {
        return id;
    }

    public void setDownloadUrl(String downloadUrl) {
        DownloadUrl = downloadUrl;
    }

    public void setEstimatedProcessingTime(int estimatedProcessingTime) {
        this.estimatedProcessingTime = estimatedProcessingTime;
    }
}
