// Stand-in for AppMetrica: its activate refuses the placeholder key that App holds, and its server
// can't be had here. It sends nothing: activation and tracking are only logged.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class YandexMetrica {
    public static void activate(Context context, YandexMetricaConfig config) {
        Log.i("AppMetrica", "Metrics stand-in: nothing is sent for " + context.getPackageName());
    }

    public static void enableActivityAutoTracking(Application application) {
        Log.i("AppMetrica", "Metrics stand-in: activity tracking is off");
    }
}
