// Stand-in for MPAndroidChart (not served here), its 2.x API: names a selected value; only the
// listener's signature uses it.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
