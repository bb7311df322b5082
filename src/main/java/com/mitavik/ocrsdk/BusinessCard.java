/*
 * Parses an OCR result XML in the constructor, keeping every field element and the imageRotation
 * attribute, then parseCard copies the recognised values into a ZpCard. Phone, mobile, fax, email,
 * web and address values go into the card's collections through createField. Name, company and job
 * are joined with spaces. The rotation is then turned into an EXIF orientation, stored on the card
 * and, when the card has an image, written into its files.
 */
package com.mitavik.ocrsdk;

import android.content.Context;
import android.content.res.Resources;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.pelnetro.zappointplus.model.R;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.data.FieldDataCollection;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.model.data.MutableFieldDataObject;
import com.pelnetro.zappointplus.model.util.ModelUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BusinessCard {
    private String imageRotation;
    private static final String LOG_TAG = "BusinessCard";
    /**
     * Holds all field elements in document order; it is set only in the constructor, which must
     * therefore run before parseCard.
     */
    NodeList nodeList;

    public BusinessCard(InputStream inputStream) throws Exception {
        // Used when the XML has no businessCard element.
        imageRotation = "noRotation";
        DocumentBuilder db = DocumentBuilderFactory.newInstance()
                .newDocumentBuilder();
        Document doc = db.parse(inputStream);
        nodeList = doc.getElementsByTagName("field");
        // This local shadows the field; only the first businessCard element's rotation is read,
        // and a missing attribute comes back from DOM as an empty string, which maps to normal
        // orientation.
        NodeList nodeList = doc.getElementsByTagName("businessCard");
        if (nodeList.getLength() > 0) {
            Element businessCardNode = (Element) nodeList.item(0);
            imageRotation = businessCardNode.getAttribute("imageRotation");
        }
    }

    public void parseCard(Context context, final ZpCard card) {

        int i;
        // The collections are created up front because createField calls getData on them without a
        // null check.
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
        for (i = 0; i < nodeList.getLength(); i++) {
            Element fieldNode = (Element) nodeList.item(i);
            String type = fieldNode.getAttribute("type");

            // Only the first value element's text is used; a field with no value or no text node
            // is skipped.
            NodeList valueNodeList = fieldNode.getElementsByTagName("value");
            Element valueNode = (Element) valueNodeList.item(0);
            Node node = valueNode == null ? null : valueNode.getFirstChild();
            if (node == null || node.getNodeValue() == null) {
                continue;
            }
            // Strips only leading whitespace; trailing whitespace is kept in the stored value.
            String value = node.getNodeValue().replaceFirst("^\\s+", "");

            Log.d(LOG_TAG, "ocr value " + value + " type " + type);
            // Field types not listed here are ignored. Phone, Mobile and Fax share the phone
            // collection and differ only in their label.
            switch (type) {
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
                    // Repeated fields are concatenated; Name "John" then Name "Smith" gives "John
                    // Smith", and a name already on the card is extended rather than replaced.
                    if (TextUtils.isEmpty(card.getFullName())) {
                        card.setFullName(value);
                    } else {
                        card.setFullName(card.getFullName() + " " + value);
                    }
                    break;

                case "Company":
                    if (TextUtils.isEmpty(card.getCompanyName())) {
                        card.setCompanyName(value);
                    } else {
                        card.setCompanyName(card.getCompanyName() + " " + value);
                    }
                    break;

                case "Job":
                    if (TextUtils.isEmpty(card.getTitle())) {
                        card.setTitle(value);
                    } else {
                        card.setTitle(card.getTitle() + " " + value);
                    }
                    break;
            }
        }
        // The orientation is stored even when no image file is present; only the file update
        // depends on getCardFileStr.
        card.setOrientation(MitavikRotationToExifOrientation(imageRotation));

        // card should update image
        if (!TextUtils.isEmpty(card.getCardFileStr())) {
            Log.d(LOG_TAG, "rot=" + card.getOrientation());
            UpdateImageOrientation(card, card.getOrientation(), true);
        }
    }

    /**
     * Fills the collection's default entry if it exists and is empty; otherwise it appends a new
     * entry under a generated id. For example, a first Phone fills default_phone_id when that
     * entry is blank, and a second Phone is added as a new entry. The label stored is the resource
     * entry name, not the localized text.
     */
    private void createField(Resources res, FieldDataCollection fields, String collectionName, String id, int rawLabelResId, String value) {
        final MutableFieldDataObject field = fields.getData(id);
        String rawLabel = res.getResourceEntryName(rawLabelResId);
        if (null != field) {
            Log.d(LOG_TAG, "default value " + field.getValue() + " set value " + value);
        }
        if (null != field && TextUtils.isEmpty(field.getValue())) {
            field.setValue(value);
            field.setLabel(rawLabel);
            field.setSystem(true);
        } else {
            final String fieldId = ModelUtils.generateDataObjectID(collectionName);
            fields.addData(fieldId, new MutableFieldDataObject(
                    rawLabel,
                    true,
                    value));
        }
    }

    /**
     * Matching is exact and case-sensitive; any string other than the four known values gives
     * ORIENTATION_UNDEFINED.
     */
    public static int MitavikRotationToExifOrientation(String mitavikRotation) {
        if (TextUtils.isEmpty(mitavikRotation) || (0 == mitavikRotation.compareTo("noRotation")))
            return ExifInterface.ORIENTATION_NORMAL;

        if (0 == mitavikRotation.compareTo("upsideDown"))
            return ExifInterface.ORIENTATION_ROTATE_180;

        if (0 == mitavikRotation.compareTo("clockwise"))
            return ExifInterface.ORIENTATION_ROTATE_90;

        if (0 == mitavikRotation.compareTo("counterclockwise"))
            return ExifInterface.ORIENTATION_ROTATE_270;

        // Invalid orientation
        return ExifInterface.ORIENTATION_UNDEFINED;
    }

    /**
     * With Force, an undefined or normal orientation skips any file write and reports success.
     * Otherwise the EXIF orientation tag is written into the source image (pass 0) and the local
     * copy (pass 1). A failure on one pass does not stop the other but makes the result false. A
     * null pointer or URI surfaces as NullPointerException and counts as a failure.
     */
    private static boolean UpdateImageOrientation(ZpCard card, int orientation, boolean Force) {
        if ((Force) &&
                ((orientation == ExifInterface.ORIENTATION_UNDEFINED) ||
                        (orientation == ExifInterface.ORIENTATION_NORMAL)
                ))
            return true;

        boolean Result = true;
        FilePointer ptr = card.getObjectFromString(card.getCardFileStr(), FilePointer.class);
        for (int isLocal = 0; isLocal < 2; isLocal++) {
            try {
                String uriPath;
                uriPath = isLocal == 0 ? ptr.getLocalSourceUri() : ptr.getLocalUri();

                String path = Uri.parse(uriPath).getPath();
                Log.i(LOG_TAG, "update orientation path " + path);
                ExifInterface exif = new ExifInterface(path);
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
                exif.saveAttributes();

            } catch (IOException e) {
                Log.e(LOG_TAG, "UpdateImageOrientation IOException");
                Result = false;
            } catch (NullPointerException e) {
                Log.e(LOG_TAG, "UpdateImageOrientation NullPointerException");
                Result = false;
            }
        }
        return Result;
    }
}
