package com.google.cloudvision;

import android.content.Context;
import android.content.res.Resources;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.mitavik.ocrsdk.AbstractClient;
import com.mitavik.ocrsdk.BusCardSettings;
import com.mitavik.ocrsdk.Task;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelnetro.zappointplus.model.OcrQueue;
import com.pelnetro.zappointplus.model.R;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.data.FieldDataCollection;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.model.data.MutableFieldDataObject;
import com.pelnetro.zappointplus.model.util.ModelUtils;
import com.pelnetro.zappointplus.util.VisionApiHelper;

import java.io.IOException;

/**
 * Client implementation that recognizes business cards through the Cloud Vision helper.
 */
public class CloudVisionClient extends AbstractClient
{
  private final static String LOG_TAG = CloudVisionClient.class.getSimpleName();
  VisionApiHelper mHelper = null;

  /**
   * Constructs a new CloudVisionClient
   * with the given context.
   *
   * @param context A Context object for the application.
   */
  public CloudVisionClient(Context context, String gap, String apikey)
  {
    super(context, gap, apikey);
    mHelper = new VisionApiHelper(gap);
  }

  /**
   * Creates an already completed task for the given file; the recognition itself
   * happens in updateCard.
   *
   * @param filePath     A Filepath for image file.
   * @param settings A BusCardSettings object that contains business card processing settings.
   * @return Returns new completed Task object.
   */
  @Override
  public Task processBusinessCard(String filePath, BusCardSettings settings)
      throws Exception
  {
    // Do nothing here
    String id = "CLOUD_VISION_TASK" + filePath.hashCode();
    return new Task(id, null, Task.TaskStatus.Completed);
  }

  /**
   * Returns a completed task with the given id.
   *
   * @param taskId A String that contains task id.
   * @return Returns completed Task object.
   */
  @Override
  public Task getTaskStatus(String taskId, OcrQueue ocrQueue) throws Exception
  {
    return new Task(taskId, null, Task.TaskStatus.Completed);
  }

  /**
   * Runs cloud vision recognition on the file and parses the result into the ZpCard
   * @param task   Task object, not used here.
   * @param card the zpcard to update the recognized fields into.
   * @param filePath The file to read in for cloud vision processing
   * @param settings BusCardSettings object that represents business card processing settings
   * @return True if a result was received and parsed, false otherwise
   */
  @Override
  public boolean updateCard(Task task, ZpCard card, String filePath,
      BusCardSettings settings) throws Exception
  {
    JsonObject result = mHelper.callCloudVision(filePath, settings.getLanguage());
    if (result == null) {
      return false;
    }
    Log.d(LOG_TAG, "parse cloud card " + result.toString());

    // The collections are created before createField is called because it reads from them
    // directly. They stay set even when the method returns false below.
    if (card.getPhoneCollection() == null) {
      card.setPhones(new FieldDataCollection());
    }
    if (card.getEmailCollection() == null) {
      card.setEmails(new FieldDataCollection());
    }
    if (card.getCustoms() == null) {
      card.setCustoms(new FieldDataCollection());
    }
    if (card.getAddresses() == null) {
      card.setAddresses(new FieldDataCollection());
    }
    if (!result.has("card")) {
      return false;
    }

    JsonArray elements = result.getAsJsonArray("card");
    // Each item must carry string "field" and "value" members. Field names not matched by the
    // switch are ignored.
    for (int i = 0, length = elements.size(); i < length; i++) {
      JsonObject item = elements.get(i).getAsJsonObject();
      String field = item.get("field").getAsString();
      String value = item.get("value").getAsString();
      switch (field) {
        case "Phone":
          createField(context.getResources(), card.getPhoneCollection(), "phones", "default_phone_id", R.string.work, value);
          break;
        case "Mobile":
          createField(context.getResources(), card.getPhoneCollection(), "phones", "default_phone_id", R.string.mobile, value);
          break;
        case "Fax":
          createField(context.getResources(), card.getPhoneCollection(), "phones", "default_phone_id", R.string.fax, value);
          break;
        case "Email":
          createField(context.getResources(), card.getEmailCollection(), "emails", "default_mail_id", R.string.work, value);
          break;
        case "Web":
          createField(context.getResources(), card.getCustoms(), "links", "default_link_id", R.string.web, value);
          break;
        case "Address":
          createField(context.getResources(), card.getAddresses(), "addresses", "default_address_id", R.string.work, value);
          break;
        case "Name":
          // Repeated Name parts are joined with a space, so "John" then "Smith" gives "John
          // Smith". Company and Job below follow the same rule.
          if (TextUtils.isEmpty(card.getFullName())) {
            card.setFullName(value);
          }
          else {
            card.setFullName(card.getFullName() + " " + value);
          }
          break;
        case "Company":
          if (TextUtils.isEmpty(card.getCompanyName())) {
            card.setCompanyName(value);
          }
          else {
            card.setCompanyName(card.getCompanyName() + " " + value);
          }
          break;
        case "Job":
          if (TextUtils.isEmpty(card.getTitle())) {
            card.setTitle(value);
          }
          else {
            card.setTitle(card.getTitle() + " " + value);
          }
          break;
        case "Unknown":
          createField(context.getResources(), card.getCustoms(), "links", "default_link_id", R.string.work, value);
          break;
      }
    }
    if (result.has("image")) {
      // A missing or non-integer exifOrientation is only logged, and the card keeps its previous
      // orientation.
      try {
        JsonObject image = result.get("image").getAsJsonObject();
        card.setOrientation(image.get("exifOrientation").getAsInt());
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    // OCR is marked done even when no orientation was found.
    card.setOcrDone(true);

    // Write the recognized orientation back into the card image files.
    if (!TextUtils.isEmpty(card.getCardFileStr()) && card.getOrientation() != null) {
      Log.d(LOG_TAG, "rot=" + card.getOrientation());
      UpdateImageOrientation(card, card.getOrientation(), true);
    }
    return true;
  }

  // Update the orientation of an image in-place, to match whatever we recognized
  private static boolean UpdateImageOrientation(ZpCard card, int orientation, boolean skipDefault) {
    // Orientation 0 and 1 are passed over when skipDefault is set, so the image files are only
    // rewritten for other values.
    if (skipDefault && (orientation == 0 || orientation == 1))
      return true;
    FilePointer cardFp = card.getObjectFromString(card.getCardFileStr(), FilePointer.class);
    boolean successAll = true;
    // Two passes: i == 0 writes the local source file and i == 1 the local copy. A failure on one
    // is logged and the other is still tried; the result is true only if both succeed.
    for (int i = 0; i < 2; i++) {
      try {
        // A missing pointer or URI surfaces as the NullPointerException caught below rather than
        // escaping.
        String path = Uri.parse(i == 0 ? cardFp.getLocalSourceUri() : cardFp.getLocalUri()).getPath();
        Log.i(LOG_TAG, "update orientation path " + path);
        ExifInterface ei = new ExifInterface(path);
        ei.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        ei.saveAttributes();
      } catch (IOException e) {
        Log.e(LOG_TAG, "UpdateImageOrientation IOException");
        successAll = false;
      } catch (NullPointerException e) {
        Log.e(LOG_TAG, "UpdateImageOrientation NullPointerException");
        successAll = false;
      }
    }
    return successAll;
  }
  
  private void createField(Resources r, FieldDataCollection fdc, String legacyId, String defaultId, int labelId, String value) {
    // Find default
    MutableFieldDataObject def = fdc.getData(defaultId);
    // The label is the resource entry name, not the translated text, so R.string.work gives
    // "work".
    String newLabel = r.getResourceEntryName(labelId);
    if (def != null) {
    Log.d(LOG_TAG, "default value " + def.getValue() + " set value " + value);
    }
    // An existing default entry is filled only while its value is empty. Otherwise the value is
    // added under a fresh ID from legacyId, so repeated values are kept rather than overwritten.
    if (def != null && TextUtils.isEmpty(def.getValue())) {
      // Update default
      def.setValue(value);
      def.setLabel(newLabel);
      def.setSystem(true);
    } else {
      // Add new one
      String pid = ModelUtils.generateDataObjectID(legacyId);
      MutableFieldDataObject newDef = new MutableFieldDataObject(newLabel, true, value);
      fdc.addData(pid, newDef);
    }
    
  }
}//class
