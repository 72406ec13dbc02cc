/*
 * Holds app-wide singletons in static fields and sets them up. init() first creates the download
 * manager and starts the local web server on port 10626 over the save directory, then creates the
 * save and key directories. A foreground-service guard can be injected and is invoked through
 * ensureForegroundService.
 */
package com.vallanex.sniffings.utils;

import android.app.Application;
import android.content.Context;

import com.vallanex.sniffings.dld.DownloadManager;

import java.io.File;

public class DownloadInit {

    public static Application globalContext;

    public static DownloadManager downloadManager;

    public static WebServerManager webServerManager;

    public static AppConfig appConfig;

    /** 前台服务守护，由外部注入。 */
    public interface IForegroundGuard {
        void ensureRunning(Context context);
    }
    private static volatile IForegroundGuard foregroundGuard;

    public static void setForegroundGuard(IForegroundGuard guard) {
        foregroundGuard = guard;
    }

    /** 通过已注入的守护拉起前台服务，未注入时不做任何事。 */
    public static void ensureForegroundService(Context context) {
        // Copies the volatile field to a local once, so a concurrent change cannot slip in between
        // the null check and the call.
        IForegroundGuard guard = foregroundGuard;
        if (guard == null) {
            return;
        }
        // Any Throwable from the guard is printed and swallowed, so callers never see it.
        try {
            guard.ensureRunning(context);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void setContext(Application application) {
        globalContext = application;
    }

    public void init() {
        onAppInit();
        createFileRoot();
    }

    /**
     * Failures of mkdirs are not reported; a missing directory only shows up later, when files are
     * written there.
     */
    public void createFileRoot() {
        try {
            File file = new File(SPUtils.getSavePath());
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(SPUtils.getKeySavePath());
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onAppInit() {
        downloadManager = new DownloadManager();

        webServerManager = new WebServerManager();
        webServerManager.startServer(10626, SPUtils.getSavePath());
    }
}
