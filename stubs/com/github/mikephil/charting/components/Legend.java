// Stand-in for MPAndroidChart (not served here): the chart's legend; every chart in the app switches it off, so none is drawn.
package com.github.mikephil.charting.components;

/**
 * Never drawn here, even when enabled; MPAndroidChart draws it by default.
 */
public class Legend extends ComponentBase {
}
