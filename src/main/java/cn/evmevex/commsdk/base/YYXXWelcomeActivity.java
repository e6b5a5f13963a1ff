/*
 * Launch screen that shows an optional splash image, asks the SDK to run its agreement step, and
 * then opens the game's main activity named in manifest meta-data. On agreement success it either
 * fades the splash in and launches when the fade ends, or launches at once when no image was
 * loaded; any other result ends the process. A handler on the main looper carries these steps as
 * message 1000, which starts the fade, and 1001, which launches.
 */
package cn.evmevex.commsdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import java.io.InputStream;

import cn.evmevex.commsdk.base.entity.ResultInfo;
import cn.evmevex.commsdk.base.internal.ICallback;
import cn.evmevex.commsdk.base.utils.Logger;

public class YYXXWelcomeActivity extends Activity {

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                startSplashAnimation();
            }
            if (msg.what == 1001) {
                launchGameActivity();
            }
        }
    };

    private LinearLayout splashLayout;

    private void launchGameActivity() {
        // If the meta-data is absent or names a class that cannot be loaded, nothing is started
        // and this activity stays open without finishing.
        String gameMainActivityName = getMetaDataValue(this, "YYXX_GAME_MAIN_ACTIVITY");
        if (TextUtils.isEmpty(gameMainActivityName)) {
            Logger.e("meta-data  YYXX_GAME_MAIN_ACTIVITY Not configured");
            return;
        }
        Intent intent = null;
        try {
            intent = new Intent(this, Class.forName(gameMainActivityName));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        }
        startActivity(intent);
        finish();
    }

    private void startSplashAnimation() {
        // Fades from 30% to full opacity over 2000 ms and posts the launch when it ends, so with
        // the 400 ms delay the game opens about 2.4 s after agreement success.
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1f);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.sendEmptyMessage(1001);
            }
        });
        splashLayout.startAnimation(alphaAnimation);
    }


    /**
     * start launch splash
     */
    private void loadSplashImage() {
        Bitmap bmpSplash = null;
        try (InputStream inputStream = getAssets().open("yyxx_comm_welcome.jpg")) {
            bmpSplash = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            Logger.i("Not Configured  Splash yyxx_comm_welcome");
        }
        // A missing or undecodable asset leaves splashLayout null, which the agreement callback
        // uses to skip the fade.
        if (bmpSplash == null) {
            return;
        }
        splashLayout = new LinearLayout(this);
        BitmapDrawable splashDrawable = new BitmapDrawable(getResources(), bmpSplash);
        splashLayout.setBackground(splashDrawable);
        setContentView(splashLayout);
    }

    public static String getMetaDataValue(Context context, String metaName) {
        if (TextUtils.isEmpty(metaName)) {
            Logger.e("metaName is empty");
            return "";
        }
        Object value = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

            value = appInfo.metaData.get(metaName);
            // A value containing ref= is a reference: the text after the first = is looked up as
            // another meta-data name, recursively. Example: ref=OTHER resolves to the value stored
            // under OTHER. Only the second split part is used, so a further = cuts the name short.
            if (value != null && value.toString().contains("ref=")) {
                String ref = value.toString().split("=")[1];
                value = getMetaDataValue(context, ref);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("must config application meta data : " + metaName);
        }
        // A name with no entry yields an empty string, as does a package that cannot be found.
        return value != null ? value.toString() : "";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature is requested before loadSplashImage calls setContentView, which the
        // framework requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        loadSplashImage();

        YYXXCommSdk.getInstance().initAgreement(YYXXWelcomeActivity.this, new ICallback() {
            @Override
            public void onResult(int code, String msg) {
                Logger.i("result : " + msg + "\n");
                if (code == ResultInfo.CODE_SUCCESS) {
                    if (splashLayout == null) {
                        handler.sendEmptyMessage(1001);
                    } else {
                        handler.sendEmptyMessageDelayed(1000, 400);
                    }

                } else {
                    // Any result other than success ends the whole process, not just this
                    // activity.
                    System.exit(0);
                }
            }
        });
    }
}
