/*
 * Checks that VisionApiHelper.recognizeCardField turns a Vision text response into card fields for
 * an English card, a Chinese card, a response with a blank word and a response with no text. Each
 * test lays words out on an imaginary card with line(), which fills the shared words list.
 * response() puts them behind a whole-image entry, and fields() flattens the returned card array
 * into a field-to-value map for the asserts. JUnit builds a new instance for each test, so words
 * starts empty every time.
 */
package com.pelnetro.zappointplus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.api.services.vision.v1.model.AnnotateImageResponse;
import com.google.api.services.vision.v1.model.BoundingPoly;
import com.google.api.services.vision.v1.model.EntityAnnotation;
import com.google.api.services.vision.v1.model.Vertex;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quarevia.cloudvisionlib.lang.CardAnalyzer;
import com.quarevia.cloudvisionlib.lang.LangChinese;
import com.quarevia.cloudvisionlib.lang.LangEng;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The card-text analyser, fed with Google Vision text annotations built word by word. */
public class VisionApiHelperTest {
    /**
     * Filled by line() and annotation(), and read by response(); the order words are added is the
     * order they take in the response.
     */
    private final List<EntityAnnotation> words = new ArrayList<>();
    private final VisionApiHelper helper = new VisionApiHelper("key");

    /** Lays out a line's words left to right, one character's width apart. */
    private void line(String text, int x, int y, int charWidth, int charHeight) {
        for (String word : text.split(" ")) {
            // Example: "John Smith" at x=60 with width 30 gives John from 60 to 180 and Smith from
            // 210 to 360, since x moves on by five widths, the word plus one space.
            words.add(annotation(word, x, y, x + word.length() * charWidth, y + charHeight));
            x += (word.length() + 1) * charWidth;
        }
    }

    private static EntityAnnotation annotation(String text, int x1, int y1, int x2, int y2) {
        return new EntityAnnotation().setDescription(text).setBoundingPoly(new BoundingPoly()
                .setVertices(Arrays.asList(vertex(x1, y1), vertex(x2, y1), vertex(x2, y2), vertex(x1, y2))));
    }

    private static Vertex vertex(int x, int y) {
        return new Vertex().setX(x).setY(y);
    }

    /** Vision's answer: the whole text over the image first, then each word. */
    private AnnotateImageResponse response() {
        List<EntityAnnotation> all = new ArrayList<>();
        // The leading entry spans the whole 1000 by 600 image, as Vision's full-text entry does,
        // and comes ahead of every word.
        all.add(annotation("", 0, 0, 1000, 600));
        all.addAll(words);
        return new AnnotateImageResponse().setTextAnnotations(all);
    }

    private static Map<String, String> fields(JsonObject result) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (JsonElement e : result.getAsJsonArray("card")) {
            JsonObject field = e.getAsJsonObject();
            // A field found more than once keeps each value joined by |, so an extra match makes
            // the single-value asserts fail rather than being hidden.
            fields.merge(field.get("field").getAsString(), field.get("value").getAsString(), (a, b) -> a + "|" + b);
        }
        return fields;
    }

    @Test
    public void englishCardGivesEachField() {
        // The name's characters are 50 high against 24 to 28 for the rest, and the gap from y 188
        // to y 300 sets the name, job and company block apart from the contact lines.
        line("John Smith", 60, 40, 30, 50);
        line("Sales Manager", 60, 110, 14, 24);
        line("Acme Trading Company", 60, 160, 16, 28);
        line("Tel: 02-2345-6789", 60, 300, 14, 24);
        line("Email: john.smith@acme.com", 60, 340, 14, 24);
        line("12 Main Street, Springfield City", 60, 380, 14, 24);
        line("www.acme.com", 60, 420, 14, 24);

        JsonObject result = helper.recognizeCardField(response(), new CardAnalyzer(LangEng.getInstance()));
        Map<String, String> fields = fields(result);
        assertEquals(1, result.getAsJsonObject("image").get("exifOrientation").getAsInt());
        assertEquals("John Smith", fields.get("Name"));
        assertEquals("Sales Manager", fields.get(CardAnalyzer.FIELD_Job));
        assertEquals("Acme Trading Company", fields.get(CardAnalyzer.FIELD_Company));
        // The expected value is the number alone, without the "Tel:" word in front of it.
        assertEquals("02-2345-6789", fields.get(CardAnalyzer.FIELD_Phone));
        assertEquals("john.smith@acme.com", fields.get(CardAnalyzer.FIELD_Email));
        assertEquals("12 Main Street, Springfield City", fields.get(CardAnalyzer.FIELD_Address));
        assertEquals("www.acme.com", fields.get(CardAnalyzer.FIELD_Web));
    }

    @Test
    public void chineseCardGivesEachField() {
        line("王大明", 60, 40, 50, 50);
        line("業務經理", 60, 110, 24, 24);
        line("台灣科技股份有限公司", 60, 160, 28, 28);
        line("電話：02-2345-6789", 60, 300, 24, 24);
        line("電子信箱：wang@taike.com.tw", 60, 340, 24, 24);
        line("台北市信義區松仁路100號", 60, 380, 24, 24);
        line("網址：www.taike.com.tw", 60, 420, 24, 24);

        Map<String, String> fields = fields(helper.recognizeCardField(response(),
                new CardAnalyzer(LangEng.getInstance(), LangChinese.getInstance())));
        assertEquals("王大明", fields.get("Name"));
        assertEquals("業務經理", fields.get(CardAnalyzer.FIELD_Job));
        assertEquals("台灣科技股份有限公司", fields.get(CardAnalyzer.FIELD_Company));
        // The label before the full-width colon "：" is left out of each value, as "Tel:" is on the
        // English card.
        assertEquals("02-2345-6789", fields.get(CardAnalyzer.FIELD_Phone));
        assertEquals("wang@taike.com.tw", fields.get(CardAnalyzer.FIELD_Email));
        assertEquals("台北市信義區松仁路100號", fields.get(CardAnalyzer.FIELD_Address));
        assertEquals("www.taike.com.tw", fields.get(CardAnalyzer.FIELD_Web));
    }

    @Test
    public void aWordWithoutTextIsPassedOver() {
        // A box with an empty description sits left of the name at the same height; the test
        // asserts only that the phone is still found.
        words.add(annotation("", 40, 40, 50, 90));
        line("John Smith", 60, 40, 30, 50);
        line("Tel: 02-2345-6789", 60, 300, 14, 24);
        Map<String, String> fields = fields(helper.recognizeCardField(response(), new CardAnalyzer(LangEng.getInstance())));
        assertEquals("02-2345-6789", fields.get(CardAnalyzer.FIELD_Phone));
    }

    @Test
    public void responseWithoutTextGivesNoFields() {
        // This response has no text annotations set at all, not even an empty list.
        JsonObject result = helper.recognizeCardField(new AnnotateImageResponse(), new CardAnalyzer(LangEng.getInstance()));
        assertTrue(result.getAsJsonArray("card").size() == 0);
        // The orientation is -1 here, against 1 for the English card, where text was found.
        assertEquals(-1, result.getAsJsonObject("image").get("exifOrientation").getAsInt());
    }
}
