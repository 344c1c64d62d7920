/*
 * Sets up app-wide services when the application starts. In the main process only, it may give
 * WebView a per-process data directory suffix, initializes Google Mobile Ads and stores a shared
 * AdManager built with the interstitial unit id. AppMetrica activation and activity auto-tracking
 * then run in every process. The main-process check and the suffix step both find the current
 * process by matching its pid in ActivityManager's running-process list.
 */
package ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.google.android.gms.ads.MobileAds;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import app.helper.AdManager;

import java.util.List;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        if (isMainProcess()) {
            // WebView.setDataDirectorySuffix exists from API 28 on. It gives a process whose name
            // differs from the package name its own WebView data directory, because WebView does
            // not let several processes share one.
            if (Build.VERSION.SDK_INT >= 28) {
                try {
                    String processName = null;
                    ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
                    for (ActivityManager.RunningAppProcessInfo info : infos) {
                        if (info.pid == android.os.Process.myPid()) {
                            processName = info.processName;
                            break;
                        }
                    }
                    if (!getPackageName().equals(processName)) {
                        WebView.setDataDirectorySuffix(processName + ".webview");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            MobileAds.initialize(this);
            // The AdManager is kept in a static field so other code reaches one shared instance.
            AdManager.instance = new AdManager(getString(R.string.ads_interstitial_id));
        }

        // Создание объекта YandexMetricaConfig с указанием API-ключа
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").build();
        // Инициализация библиотеки 
        YandexMetrica.activate(getApplicationContext(), config);
        // Отслеживание активности пользователей
        YandexMetrica.enableActivityAutoTracking(this);
    }

    // True when the current process is the application's main process
    private boolean isMainProcess() {
        int myPid = android.os.Process.myPid();
        ActivityManager manager =
                (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String processName = null;
        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == myPid) {
                        processName = process.processName;
                        break;
                    }
                }
            }
        }
        // The name stays null if the service or process list is unavailable or no entry has our
        // pid. That case counts as not the main process, so the ad setup is skipped.
        if (processName == null) return false;
        return getPackageName().equals(processName);
    }
}
