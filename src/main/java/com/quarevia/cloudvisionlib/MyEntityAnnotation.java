/*
 * Holds one recognized text piece with its box, an estimated character size and candidate field
 * matches. It is built either from a Vision annotation, with the box computed by VisionUtil.GetPos
 * from the image size and orientation, or from explicit coordinates such as those produced by
 * split. Both constructors derive the character width and height from the box and the description,
 * using the language setting's special-character counts. Fields marked @Key take part in
 * GenericJson serialization. Candidates are keyed by field type, at most one per type, and
 * getGoodCandidates returns the ones above a threshold, highest confidence first.
 */
package com.quarevia.cloudvisionlib;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.ArrayMap;
import com.google.api.client.util.Key;
import com.google.api.services.vision.v1.model.EntityAnnotation;
import com.quarevia.cloudvisionlib.lang.CandidateCardField;
import com.quarevia.cloudvisionlib.lang.ILangSetting;
import com.quarevia.cloudvisionlib.util.MyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyEntityAnnotation extends GenericJson {

    @Key
    private String description;
    @Key
    private String locale;
    @Key
    private Integer[] pos;
    /**
     * Estimated size of one character, used to compare this text with neighbours and to scale
     * distances.
     */
    @Key
    private Float charWidth, charHeight;

    /**
     * Holds at most one candidate per field type, because addCandidate rejects duplicates.
     */
    private ArrayMap<String, CandidateCardField> mapCandidates;
    @Key
    private String prefixField;


    private ILangSetting lang;

    private int blockIndex;

    private CandidateCardField winnerCandidate;


    public MyEntityAnnotation(ILangSetting lang, EntityAnnotation entityAnnotation, int width, int height, int exifOrientation) {
        this.lang = lang;

        this.description = entityAnnotation.getDescription();
        this.locale = entityAnnotation.getLocale();
        this.pos = VisionUtil.GetPos(entityAnnotation, width, height, exifOrientation);
        // description and lang must be assigned before these calls, because the calculations read
        // them.
        this.charWidth = new Float(calCharacterWidth(description, pos));
        this.charHeight = new Float(calCharacterHeight(description, pos));
        mapCandidates = new ArrayMap<String, CandidateCardField>();
    }

    public MyEntityAnnotation(ILangSetting lang, String description, int x1, int y1, int x2, int y2) {
        this.lang = lang;

        this.description = description;
        this.setPos(x1, y1, x2, y2);
        this.charWidth = new Float(calCharacterWidth(this.description, pos));
        this.charHeight = new Float(calCharacterHeight(this.description, pos));
        mapCandidates = new ArrayMap<String, CandidateCardField>();
    }
    public Integer[] getPos() {
        return pos;
    }
    public void setPos(int x1,int y1,int x2,int y2) {
        if(pos==null)
            pos = new Integer[4];
        // An inverted or empty box only prints a warning; the values are still stored.
        if(x2<=x1 || y2<=y1)
            MyUtils.print("Warning !!! bad pos");
        pos[0] = x1;
        pos[1] = y1;
        pos[2] = x2;
        pos[3] = y2;
    }
    public String getDescription() {
        return description;
    }
    public Float getCharWidth() {
        return charWidth;
    }
    public Float getCharHeight() {
        return charHeight;
    }
    public String getPrefixField() {
        return prefixField;
    }
    public void setPrefixField(String prefixField) {
        this.prefixField = prefixField;
    }
    public int getBlockIndex() {
        return blockIndex;
    }

    public void setBlockIndex(int blockIndex) {
        this.blockIndex = blockIndex;
    }
    public ILangSetting getLang() {
        return lang;
    }
    public ArrayMap<String, CandidateCardField> getMapCandidates() {
        return mapCandidates;
    }
    public CandidateCardField getWinnerCandidate() {
        return winnerCandidate;
    }
    public void setWinnerCandidate(CandidateCardField winnerCandidate) {
        this.winnerCandidate = winnerCandidate;
    }

    /**
     * An empty description returns false without querying the language setting.
     */
    public boolean startsWithSpecialCharacter(ILangSetting.CharType charType) {
        if(description.length()<1) return false;
        String first = description.substring(0, 1);
        int startSpecialChar = lang.getNumSpecialCharInText(first, charType);
        return startSpecialChar>0;
    }

    public boolean endsWithSpecialCharacter(ILangSetting.CharType charType) {
        // For a single character the first and last character are the same, so the check delegates
        // to startsWithSpecialCharacter.
        if(description.length()<2) return startsWithSpecialCharacter(charType);
        String first = description.substring(description.length()-1, description.length());
        int startSpecialChar = lang.getNumSpecialCharInText(first, charType);
        return startSpecialChar>0;
    }
    public boolean allSpecialCharacter(ILangSetting.CharType charType) {
        int startSpecialChar = lang.getNumSpecialCharInText(description, charType);
        return startSpecialChar==description.length();
    }

    /**
     * Mean relative difference of height and width; e.g. char 10x20 against size 12x20 gives (0/20
     * + 2/10)/2 = 0.1. A near-zero own size returns 10000 as a large value.
     */
    public float diffRatio(MySize size) {
        if(charHeight<0.001f || charWidth<0.001f)
            return 10000;
        float retval = Math.abs(charHeight-size.getHeight())/charHeight;
        retval += Math.abs(charWidth-size.getWidth())/charWidth;
        return retval/2;
    }
    /**
     * Compare to neighborhood and return Average of Height and Width ratio
     * @param neighborhood
     * @return  1 means same, > 1 means mostly bigger
     */
    public float CalculateRatio(MySize neighborhood) {
        // Returns 0 when the neighbour's size is near zero, which avoids dividing by it.
        if(neighborhood.getHeight()<0.001f || neighborhood.getWidth()<0.001f)
            return 0;
        float retval = charHeight/neighborhood.getHeight();
        retval += charWidth/neighborhood.getWidth();
        return retval/2;
    }

    /**
     * Distance measured in character units; e.g. a distance of (30,10) with a 10x20 character
     * gives 3 + 0.5 = 3.5. A degenerate own size returns 1000.
     */
    public float CalDistanceRatio(MyEntityAnnotation another) {
        if(charWidth<0.001f || charHeight<0.001f)
            return 1000;
        int[] distance = RectUtil.distance(this.pos, another.getPos());
        return (float)distance[0]/charWidth + (float)distance[1]/charHeight;
    }

    public void printOut() {
        MyUtils.print(String.format("(%.1f:%.1f) <%s> %s", getCharWidth(), getCharHeight(), getPrefixField(), getDescription()));
        for(String key : mapCandidates.keySet()) {
            if(mapCandidates.get(key).getConfidence()>0) {
                MyUtils.print(String.format("    {%s} %d. %s", key, mapCandidates.get(key).getConfidence(),
                        mapCandidates.get(key).getExtractedValue()));
            }
        }
    }
    /**
     * Box width divided by text length, with corrections only for texts of four characters or
     * fewer. For example, a 30-wide single thin, non-semiThin character gives 30*3 = 90, and a
     * 30-wide three-character text with one thin character gives 30/2 = 15.
     */
    private float calCharacterWidth(String desc, Integer[] pos) {
        int lenDesc = desc.length();
        if(0 < lenDesc) {
            float retval = (float)(pos[2]-pos[0])/lenDesc;
            if(lenDesc>4) {
                return retval;
            }
            // short texts: compensate for thin characters that take less room
            int thin = lang.getNumSpecialCharInText(desc, ILangSetting.CharType.thin);
            if( thin==lenDesc) {
                int semiThin = lang.getNumSpecialCharInText(desc, ILangSetting.CharType.semiThin);
                if( lenDesc==1) {
                    if(semiThin>0) {
                        retval *= 2;
                    } else {
                        retval *= 3;
                    }
                } else {
                    retval = (float)(pos[2]-pos[0])/(lenDesc-1);
                }
            } else if( lenDesc > thin) {
                // Any thin character reduces the divisor by exactly one, whatever the number of
                // thin characters.
                retval = (float)(pos[2]-pos[0])/(lenDesc - (thin>0?1:0));
            } else {
                // A thin count above the length leaves the plain width-per-character value.
                MyUtils.print("Unexpected calculation result");
            }
            return retval;
        }
        return 0.0f;
    }

    private float calCharacterHeight(String desc, Integer[] pos) {
        int lenDesc = desc.length();
        if(0 < lenDesc) {
            float retval = pos[3] - pos[1];
            // The check reads the field description, not desc, so the field must already be set.
            // For example, a box 4 high whose characters are all of the small type gives 20.
            if(allSpecialCharacter(ILangSetting.CharType.small)) {
                retval *= 5;
            }
            return retval;
        }
        return 0.0f;
    }

    /**
     * Splits at a character index, placing the boundary in proportion to the text length; e.g. box
     * x 100..200, length 10, position 4 gives x1 = 100 + 100*4/10 = 140. position must be between
     * 0 and the length, and both halves are trimmed and keep blockIndex.
     */
    public MyEntityAnnotation[] split(int position) {
        MyEntityAnnotation[] res = new MyEntityAnnotation[2];
        String upper = this.getDescription();

        int totalLen = upper.length();
        int x1 = this.pos[0] + (this.pos[2]-this.pos[0])*position/totalLen;
        res[0] = new MyEntityAnnotation(this.lang, upper.substring(0,position).trim(), this.pos[0], this.pos[1], x1, this.pos[3]);
        res[0].setBlockIndex(this.blockIndex);
        res[1] = new MyEntityAnnotation(this.lang, upper.substring(position).trim(), x1, this.pos[1], this.pos[2], this.pos[3]);
        res[1].setBlockIndex(this.blockIndex);
        return res;
    }

    /**
     * Returns false and keeps the existing candidate when one for the same field type is already
     * stored.
     */
    public boolean addCandidate(CandidateCardField CandidateCardField) {
        String fieldType = CandidateCardField.getFieldType();
        if(mapCandidates.containsKey(fieldType)) {
            MyUtils.print("!!! Already has the field " + fieldType);
            return false;
        }
        else {
            mapCandidates.add(fieldType, CandidateCardField);
        }
        return true;
    }

    public List<CandidateCardField> getGoodCandidates(int threshold_confidence) {
        List<CandidateCardField> list = new ArrayList<CandidateCardField>();
        // An annotation with a prefixField set yields an empty list.
        if(getPrefixField()!=null) return list;
        list.addAll(mapCandidates.values());

        Collections.sort(list, new Comparator<CandidateCardField>() {
            @Override
            public int compare(CandidateCardField o1, CandidateCardField o2) {
                if( o1.getConfidence() < o2.getConfidence())
                    return 1;
                else
                    return -1;
            }
        });

        // Removes entries from the tail while their confidence is at or below the threshold; the
        // list is sorted in descending order, so the loop stops at the first entry above it. E.g.
        // 80, 50, 30 with threshold 50 leaves only 80.
        for(int i=list.size()-1; i>=0; i--) {
            if(list.get(i).getConfidence()<=threshold_confidence)
                list.remove(i);
            else break;
        }

        return list;
    }
}
