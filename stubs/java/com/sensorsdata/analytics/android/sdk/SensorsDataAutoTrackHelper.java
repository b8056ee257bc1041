// Stand-in for the SensorsData analytics SDK's auto-track helper, which cannot be had here.
// The calls the module makes are kept; nothing is recorded or sent.
package com.sensorsdata.analytics.android.sdk;

import android.view.View;
import android.widget.AdapterView;

public class SensorsDataAutoTrackHelper {

    private SensorsDataAutoTrackHelper() {
    }

    public static void trackViewOnClick(View view) {
    }

    public static void trackListView(AdapterView<?> adapterView, View view, int position) {
    }
}
