/*
 * Checks the launcher activity and NaviPath. With a map card present, the launcher starts
 * MainActivity with the skin value, leaves the key in MainActivity's static field and finishes.
 * With no card, it warns and finishes once the warning's positive button is clicked. NaviPath must
 * recognize a card by each of three marker files in NaviOne and derive the card, data and
 * parameter paths from it.
 */
package cld.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import cld.navi.c3502.mainframe.NaviMainActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LaunchTest extends AppTest {

    @Test
    public void startsMainActivityWithKeyAndSkinOnACard() throws Exception {
        card();
        Intent launch = new Intent().putExtra("KEYCODE", 3).putExtra("skinval", 2);
        NaviMainActivity launcher =
                Robolectric.buildActivity(NaviMainActivity.class, launch).setup().get();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra("skinval", -1));
        // The KEYCODE extra ends up in MainActivity's static mStartByKey.
        assertEquals(3, MainActivity.mStartByKey);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void warnsWithoutACardAndFinishesOnOk() {
        NaviMainActivity launcher = Robolectric.buildActivity(NaviMainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("地图文件不存在，请插入地图卡!", shadowOf(dialog).getMessage().toString());
        // Without a card nothing is started, and only the positive button finishes the launcher.
        assertNull(shadowOf(app).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void findsTheCardByAnyMarkAndDerivesItsPaths() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File naviOne = new File(root, "NaviOne");
        naviOne.mkdirs();
        new File(naviOne, "nvdd_01.txt").createNewFile();
        // nvdd_01.txt is not a marker, so a NaviOne folder holding only it gives no card path.
        assertNull(new NaviPath(app).getNaviOneCardPath());
        for (String mark : new String[] {"data1.ndz", "nvdd_01.ndz", "navimap.cld"}) {
            File file = new File(naviOne, mark);
            file.createNewFile();
            NaviPath path = new NaviPath(app);
            assertEquals(mark, root.getAbsolutePath(), path.getNaviOneCardPath());
            assertEquals(naviOne.getAbsolutePath(), path.getNaviOneDataPath());
            assertEquals(naviOne.getAbsolutePath(), path.getParamsPath());
            // Each marker is deleted before the next one is tried, so each is found on its own.
            file.delete();
        }
    }
}
