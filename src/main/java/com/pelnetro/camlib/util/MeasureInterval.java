package com.pelnetro.camlib.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Times the steps of a task: each stop time is taken since the one before, from construction.
 */
public class MeasureInterval {
    private final List<Long> stops = new ArrayList<>();

    public MeasureInterval() {
        stops.add(System.currentTimeMillis());
    }

    public void AddStopTime() {
        stops.add(System.currentTimeMillis());
    }

    /** Logs each step's milliseconds and the total, under the tag, labelled. */
    public void DumpStopTime(String tag, String label) {
        StringBuilder line = new StringBuilder(label);
        for (int i = 1; i < stops.size(); i++) {
            line.append(' ').append(stops.get(i) - stops.get(i - 1)).append("ms");
        }
        line.append(" total ").append(stops.get(stops.size() - 1) - stops.get(0)).append("ms");
        Log.d(tag, line.toString());
    }
}
