// Stand-in for the app's new-function guide library (com.example.leadpage), which cannot be had here.
// Remembers per key, in SharedPreferences, whether a guide has been shown.
package com.example.leadpage.show.util;

import android.content.Context;
import android.content.SharedPreferences;

public class NewFunctionLeadUtil {

    private static final String PREFS = "new_function_lead";

    private NewFunctionLeadUtil() {
    }

    public static boolean isHasLead(Context context, int key) {
        return prefs(context).getBoolean("lead_" + key, false);
    }

    public static void setHasLead(Context context, int key) {
        prefs(context).edit().putBoolean("lead_" + key, true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
