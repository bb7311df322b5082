/*
 * Holds one guessed field for a piece of text: its type, the text taken for it, and a confidence
 * score.
 */
package com.quarevia.cloudvisionlib.lang;

/**
 * This class represents the candidate for the field, not just the correspondent value.
 */
public class CandidateCardField {
    private final String fieldType;
    private String extractedValue;
    private int confidence;

    public CandidateCardField(String fieldType) {
            this.fieldType = fieldType;
    }

    public String getFieldType() {
        return fieldType;
    }

    public String getExtractedValue() {
        return extractedValue;
    }

    public void setExtractedValue(String value, int conf) {
        this.extractedValue = value;
        confidence = conf;
    }

    /**
     * Appends with no separator, and a null value becomes the first value.
     */
    public void appendValue(String value){
        if (extractedValue == null)
            extractedValue = value;
        else
            extractedValue += value;
    }

    public int getConfidence() {
        return confidence;
    }

    /**
     * Caps the confidence at 100 but not from below. setExtractedValue stores its conf as given,
     * with no cap.
     */
    public void setConfidence(int confidence) {
        this.confidence = confidence > 100? 100 : confidence;
    }
}
