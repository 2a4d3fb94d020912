// Stand-in for MPAndroidChart (not served here), its 2.x API: a pie's entries and their colours,
// the colour of the same index for each slice. The label would name the set in a legend, which
// this stand-in does not draw.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {
    private final List<Entry> entries;
    private int[] colors = {0xFF8CEAFF};

    /**
     * The label is dropped here, whereas MPAndroidChart keeps it and returns it from getLabel.
     */
    public PieDataSet(List<Entry> entries, String label) {
        this.entries = entries;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public int[] getColors() {
        return colors;
    }
}
