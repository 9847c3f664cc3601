/*
 * Checks UpdateApk against a shadow package manager that has the position service installed at
 * version code 2. Each apk is a file in a private directory whose package and version are
 * registered as its archive info. CheckUpdate returns true and offers an install only for a newer
 * build of that service, and confirming starts a view intent on the file.
 */
package cld.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** The position service's update, with version 2 of the service installed. */
public class UpdateApkTest extends AppTest {

    private static final String SERVICE = "cld.navi.position.frame";

    private ShadowPackageManager pm;
    private File dir;
    private UpdateApk update;

    @Before
    public void installService() {
        pm = shadowOf(app.getPackageManager());
        // The version code set here is what update candidates are compared against.
        pm.addPackage(SERVICE);
        pm.getInternalMutablePackageInfo(SERVICE).versionCode = 2;
        dir = new File(app.getFilesDir(), "apks");
        dir.mkdirs();
        // UpdateApk gets a plain Activity set up by Robolectric, not MainActivity.
        update = new UpdateApk(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** A file whose archive, as the package manager reads it, holds that package and version. */
    private File apk(String name, String packageName, int versionCode) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[] {'P', 'K', 3, 4});
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        // getPackageArchiveInfo for this path then yields this info.
        pm.setPackageArchiveInfo(file.getPath(), info);
        return file;
    }

    @Test
    public void newerServiceApkAsksAndInstalls() throws Exception {
        File apk = apk("service.apk", SERVICE, 3);
        assertTrue(update.CheckUpdate(dir.getPath()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
    }

    @Test
    public void leavesOlderUnparsableOrOtherApksAlone() throws Exception {
        apk("same.apk", SERVICE, 2);
        apk("other.apk", "com.example.other", 9);
        // This is version 9 of the service but has no .apk name, so only the file name can keep it
        // out.
        apk("service.txt", SERVICE, 9);
        // No archive info is registered for it, so the package manager can't parse it.
        Files.write(new File(dir, "broken.apk").toPath(), new byte[] {1, 2, 3});
        assertFalse(update.CheckUpdate(dir.getPath()));
        // A single file path is accepted too, and an equal version 2 is not an update.
        assertFalse(update.CheckUpdate(new File(dir, "same.apk").getPath()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void reportsTheAppsVersion() {
        // These are the values of the test app itself, not of the service.
        assertEquals(1, update.getCurVersionCode());
        assertEquals("1.0", update.getCurVersionName());
    }

    @Test
    public void uninstallsThePositionService() {
        update.uninstallApk();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, intent.getAction());
        // Removal targets the service package, not this app.
        assertEquals(Uri.parse("package:" + SERVICE), intent.getData());
    }
}
