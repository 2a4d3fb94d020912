// Stand-in for MPAndroidChart (not served here), its 2.x API: writes a value as a percentage with
// one decimal, e.g. "60.0 %".
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public class PercentFormatter {
    public String getFormattedValue(float value) {
        return String.format(Locale.US, "%.1f %%", value);
    }
}
