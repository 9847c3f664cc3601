package cld.navi;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Helpers that the shell and the engine share: the byte packing of the engine's messages, files,
 * installed apps and the app's own meta-data.
 */
public class NaviUtils {

    private ActivityManager mActivityManager = null;

    NaviUtils(ActivityManager activityManager) {
        mActivityManager = activityManager;
    }

    /**
     * Writes value as 4 little-endian bytes, the engine's native int on Arm and x86.
     */
    public static void int2byte(int value, byte[] buf, int offset) {
        buf[offset] = (byte) value;
        buf[offset + 1] = (byte) (value >> 8);
        buf[offset + 2] = (byte) (value >> 16);
        buf[offset + 3] = (byte) (value >> 24);
    }

    public static int byte2int(byte[] buf, int offset) {
        return (buf[offset] & 0xff) | ((buf[offset + 1] & 0xff) << 8)
                | ((buf[offset + 2] & 0xff) << 16) | (buf[offset + 3] << 24);
    }

    /**
     * The application's meta-data value of that name, null when absent.
     */
    public static Object getMetaData(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.get(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getUID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * True when a file in the pattern's folder matches its last part, '*' standing for any run of
     * characters.
     */
    public static boolean regularExpFileExist(String pattern) {
        int slash = pattern.lastIndexOf('/');
        String[] names = new File(pattern.substring(0, slash + 1)).list();
        if (names == null) {
            return false;
        }
        String regex = Pattern.quote(pattern.substring(slash + 1)).replace("*", "\\E.*\\Q");
        for (String name : names) {
            if (name.matches(regex)) {
                return true;
            }
        }
        return false;
    }

    public static void sleepThread(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The files in dir whose names end with ending, as a JSON array of absolute paths sorted by
     * name; null when dir can't be listed.
     */
    public static String getFileListEndsWith(String dir, String ending) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return null;
        }
        List<String> paths = new ArrayList<String>();
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(ending)) {
                paths.add(file.getAbsolutePath());
            }
        }
        Collections.sort(paths);
        return new JSONArray(paths).toString();
    }

    public static void installAPK(Context context, String path) {
        new UpdateApk(context).installApk(path);
    }

    /**
     * A JSON array with one object {"packageName", "appName"} per installed application.
     */
    public static String getInstalledAppList(Context context) throws JSONException {
        PackageManager pm = context.getPackageManager();
        JSONArray apps = new JSONArray();
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            JSONObject item = new JSONObject();
            item.put("packageName", app.packageName);
            item.put("appName", pm.getApplicationLabel(app).toString());
            apps.put(item);
        }
        return apps.toString();
    }

    public static void startAppWithPackage(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void freeReference() {
        mActivityManager = null;
    }

    public native int InitFieldAndMethod();
}
