/*
 * Splash screen that shows the logo layout, waits two seconds on a background thread, then opens
 * the next screen and finishes. ProductShowActivity opens when the stored "version" config is
 * empty or lower than the installed version name, and the new version is saved first. Otherwise
 * MainActivity opens.
 */
package com.brasaza.quote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brasaza.quote.show.ProductShowActivity;
import com.brasaza.quote.util.AppUtil;
import com.brasaza.quote.util.Config;
import com.brasaza.quote.util.AppLog;

public class LogoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logo);

        AppLog.logDebug("start LogoActivity");

        //显示启动画面2秒后，再进入下一个界面
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The sleep runs off the UI thread so the layout can display; start() then
                    // runs on this background thread.
                    Thread.sleep(2000);
                    start();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void start() {
        Config config = Config.instance();
        String oldVersion = config.getConfig("version");
        String newVersion = AppUtil.getAppVersionName(this);
        // Versions are compared as floats, for example "1.2" < "1.3". A name with two dots, such
        // as "1.2.3", makes parseFloat throw.
        if (TextUtils.isEmpty(oldVersion) || Float.parseFloat(oldVersion) < Float.parseFloat(newVersion)) {
            config.saveConfig("version",newVersion); //保存版本号
            startActivity(new Intent(LogoActivity.this, ProductShowActivity.class));
        } else {
            startActivity(new Intent(LogoActivity.this, MainActivity.class));
        }
        // Finishing here keeps the back button from returning to the splash screen.
        finish();
    }
}
