/*
 * Each case first builds its input in the card directory or in Robolectric's package manager, then
 * compares the activity's answer as exact text. The file and app lists come back as JSON strings,
 * so entry order and key order are part of the check. A missing directory, an unknown package or
 * absent signatures give null or start nothing.
 */
package cld.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;

import java.io.File;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

/** The MainActivity methods that the engine calls for apps, files and the app's signature. */
public class EngineAppCallsTest extends AppTest {

    @Test
    public void listsApkAndLogFiles() throws Exception {
        startNavi();
        File dir = new File(card(), "apps");
        // old.apk is made a directory, so the apk list must leave it out despite its suffix. The
        // expected list is in name order, a before b, although b was created first.
        new File(dir, "old.apk").mkdirs();
        for (String name : new String[] {"b.apk", "a.apk", "notes.txt", "gps.log"}) {
            new File(dir, name).createNewFile();
        }
        assertEquals(new JSONArray(Arrays.asList(dir + "/a.apk", dir + "/b.apk")).toString(),
                activity.getApkFileList(dir.getPath()));
        assertEquals(new JSONArray(Arrays.asList(dir + "/gps.log")).toString(),
                activity.getGpsLogFileList(dir.getPath()));
        // A directory that does not exist answers null rather than an empty array.
        assertNull(activity.getApkFileList(dir + "/missing"));
    }

    @Test
    public void installApkOpensThePackageInstaller() throws Exception {
        startNavi();
        activity.installApk("/sdcard/update.apk");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The path is passed as a file URI together with the package archive MIME type.
        assertEquals(Uri.fromFile(new File("/sdcard/update.apk")), intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    @Test
    public void listsAndStartsInstalledApps() throws Exception {
        startNavi();
        ComponentName radio = new ComponentName("com.example.radio", "com.example.radio.Main");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addPackage(radio.getPackageName());
        // The label set on the application info is what the list reports as appName.
        pm.getInternalMutablePackageInfo(radio.getPackageName()).applicationInfo.nonLocalizedLabel =
                "Radio";
        pm.addActivityIfNotPresent(radio);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN and LAUNCHER filter registers the radio as a launchable activity in the package
        // manager.
        pm.addIntentFilterForActivity(radio, launcher);
        assertTrue(activity.getInstalledAppList()
                .contains("{\"packageName\":\"com.example.radio\",\"appName\":\"Radio\"}"));
        activity.startAppWithPackage(radio.getPackageName());
        assertEquals(radio, shadowOf(app).getNextStartedActivity().getComponent());
        // An unknown package starts nothing.
        activity.startAppWithPackage("com.example.none");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void certificateMd5OfTheAppsSignature() throws Exception {
        startNavi();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("308201")};
        assertEquals("1018A32B70E073EE0DD95128265A8793", activity.getCertificateMD5());
        pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = null;
        // With the signatures set to null, the answer is null.
        assertNull(activity.getCertificateMD5());
    }
}
