package com.pelnetro.camlib.util;

/**
 * A debug log that keeps the given number of lines.
 */
public class DebugLog {
    private final String[] lines;
    private int next;

    public DebugLog(int size) {
        lines = new String[size];
    }

    public void add(String line) {
        lines[next++ % lines.length] = line;
    }
}
