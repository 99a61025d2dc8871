/*
 * Gathers device, app and screen facts, and turns layout strings into whole numbers. getParameters
 * joins a millisecond timestamp, OS release, model, app name, ANDROID_ID, locale, screen size and
 * orientation into one path-like string. context and activity are set once in the constructor and
 * shared. currentOrientation casts context to Activity, so it and getParameters need an Activity
 * there, while the bar-height methods use activity. storeHtmlLocally writes a string to a file in
 * the app's data directory.
 */
package fenteza.magil.webloyalty.com.wlsbannerlib.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Surface;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import io.sentry.instrumentation.file.SentryFileOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Locale;

import fenteza.magil.webloyalty.com.wlsbannerlib.R;

public class BannerUtilities {
    private static final String TAG = "BannerUtilities";
    Context context;
    Activity activity;
    public BannerUtilities(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public String currentAppName() {
        return context.getResources().getString(R.string.app_name);
    }
    public String currentDevice() {
        return Build.MODEL;
    }
    @SuppressLint("HardwareIds")
    public String currentDeviceID(){
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    public String currentOS() {
        return Build.VERSION.RELEASE;
    }
    public String currentOrientation(){
        // Throws ClassCastException when context is not an Activity.
        int rotation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
        int orientation = context.getResources().getConfiguration().orientation;
        // Example: portrait with ROTATION_180 gives "portraitUpsideDown", landscape with
        // ROTATION_270 gives "landscapeRight"; an orientation that is neither, such as undefined,
        // gives "another".
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270) {
                return "portrait";
            } else {
                return "portraitUpsideDown";
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_0) {
                return "landscapeLeft";
            } else {
                return "landscapeRight";
            }
        }
        return  "another";
    }
    public String currentPreferredLanguage(){
        return Locale.getDefault().toString();
    }
    public String currentScreenSize(){
        // Resources.getSystem() gives system-wide metrics rather than the context's; a width of
        // 1080 and a height of 2340 yield "1080x2340".
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;
        return Integer.toString(width)+"x"+Integer.toString(height);
    }

    public int getActionBarHeight() {
        int actionBarHeight = 0;
        // A zero support-bar height falls through to return 0 without trying the framework bar,
        // which is read only for non-AppCompat activities.
        if(this.activity instanceof AppCompatActivity) {
            ActionBar compatActionBar = ((AppCompatActivity) this.activity).getSupportActionBar();
            if (compatActionBar != null){
                actionBarHeight = compatActionBar.getHeight();
                if (actionBarHeight != 0)
                    return actionBarHeight;
            }
        }else{
            // Calculate ActionBar height
            android.app.ActionBar actionBar = this.activity.getActionBar();
            if (actionBar != null)
                actionBarHeight = actionBar.getHeight();
        }
        return actionBarHeight;
    }

    /**
     * Returns the leading integer of strings like "120px", "12pt" or "50%". It returns 0 for null,
     * empty, other units or numbers that don't parse, such as "12.5px". A percentage comes back as
     * the bare number, not scaled.
     */
    public int getDimensionFromString(String measure){
        int positionValue = 0;
        if (!TextUtils.isEmpty(measure)) {
            if (measure.contains("px") || measure.contains("pt")) {
                // Trace for "120px": indexOf("p") is 3, substring(3, 4) is "p", whose index is 3
                // again, so substring(0, 3) gives "120"; the cut is always at the first 'p'.
                String number = measure.substring(0, measure.indexOf(measure.substring(measure.indexOf("p"), (measure.length() - 1))));
                try {
                    positionValue = Integer.parseInt(number);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Log.e(TAG, "Error while parsing width or height");
                }
            } else if (measure.contains("%")) {
                String number = measure.substring(0, measure.indexOf("%"));
                try {
                    positionValue = Integer.parseInt(number);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Log.e(TAG, "Error while parsing width or height");
                }
            }
        }
        return positionValue;
    }

    public String getParameters (){
        String parameters="";
        long timeStamp = System.currentTimeMillis();
        parameters = parameters+timeStamp;
        parameters = "/"+parameters+"/"+"type=Android"+";os="+currentOS()+";device="+currentDevice()+";app="+currentAppName()+";id="+currentDeviceID()+";lang="+currentPreferredLanguage()+";screen="+currentScreenSize()+";orientation="+currentOrientation();
        // Applies to the whole string: OS "11.0" becomes "11-0", model "AB 12" becomes "AB_12",
        // and any dot, space or comma in the app name or locale changes the same way.
        parameters = parameters.replaceAll("\\.", "-").replaceAll(" ","_").replaceAll(",", "-");
        return parameters;
    }

    /**
     * returns height of status bar
     */
    public int getStatusBarHeight() {
        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        // The top of the window's visible frame is taken as the status bar height; titleBarHeight
        // is worked out only for the log line.
        int statusBarHeight = rectangle.top;
        int contentViewTop =
                window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        int titleBarHeight= contentViewTop - statusBarHeight;

        Log.i("*** Elenasys :: ", "StatusBar Height= " + statusBarHeight + " , TitleBar Height = " + titleBarHeight);
        return statusBarHeight;
    }

    public float pixelToDp(int pixels){
        // COMPLEX_UNIT_DIP multiplies the value by the display density, so 10 at density 2.75
        // returns 27.5, a pixel value.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixels, context.getResources().getDisplayMetrics());
    }

    public void storeHtmlLocally(String html, Context activity, String fileName) {
        String fileString = html;
        try {
            File localFile = new File(context.getApplicationInfo().dataDir+"/"+fileName);
            // FileOutputStream without append replaces any existing file of that name; the Sentry
            // factory wraps it for Sentry's file I/O instrumentation, and the writer uses the
            // platform default charset.
            OutputStreamWriter outStreamWriter = new OutputStreamWriter(SentryFileOutputStream.Factory.create(new FileOutputStream(localFile), localFile));
            outStreamWriter.write(fileString);
            outStreamWriter.close();
        } catch (IOException e) {
            // A failed write is only logged, so the caller gets no sign that the file is absent.
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }
}
