/*
 * Starts tracking, analytics and ad SDKs once per process in onCreate, but skips all of it when
 * LocalManagers.isKAProcess is true for this process. The two ad SDKs get their configuration as
 * text that getConfigJSON reads from asset files.
 */
package com.lanrarex.breakbricks;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.android.apps.pros.LocalManagers;
import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.AppsFlyerLib;
import com.dianxinos.DXStatService.stat.TokenManager;
import com.duapps.ad.base.DuAdNetwork;
import com.duapps.ad.video.DuVideoAdSDK;
import com.facebook.appevents.AppEventsLogger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;

public class MyApplication extends MultiDexApplication {

    private final String appFlyerId = "YOUR_APPSFLYER_DEV_KEY";

    @Override
    public void onCreate() {
        super.onCreate();

        // Attribution starts with IMEI collection switched off, and the user id comes from
        // TokenManager.
        if (!LocalManagers.isKAProcess(this)) {

            AppsFlyerLib.getInstance().setCollectIMEI(false);
            AppsFlyerLib.getInstance().startTracking(this, appFlyerId);
            AppsFlyerLib.getInstance().setCustomerUserId(TokenManager.getToken(this));
            AppEventsLogger.activateApp(this);

            DuAdNetwork.init(this, getConfigJSON(getApplicationContext(), "json.txt"));
            DuVideoAdSDK.init(this, getConfigJSON(getApplicationContext(), "dap_video_config.txt"));

            AppLovinSdk.initializeSdk(this);
        }
    }

    /**
     * Copies the asset into memory in chunks of 4096 bytes and decodes it with the platform
     * default charset; if the asset is missing or a read fails, only the error is logged and
     * whatever was read before it is returned.
     */
    private String getConfigJSON(Context context, String configFileName) {
        BufferedInputStream is = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            is = new BufferedInputStream(context.getAssets().open(configFileName));
            byte[] buffer = new byte[4096];
            int readLen;
            while ((readLen = is.read(buffer)) > 0) {
                bos.write(buffer, 0, readLen);
            }
        } catch (IOException e) {
            Log.e("", "IOException :" + e.getMessage());
        } finally {
            closeQuitly(is);
        }
        return bos.toString();
    }

    /**
     * Errors on close are ignored, so they cannot hide the bytes already read.
     */
    private void closeQuitly(Closeable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (IOException e) {
            // ignore
        }
    }
}
