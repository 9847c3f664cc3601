/*
 * Covers the activity's start-up. The engine is initialised on the card path, with StartOK and
 * with Startup then Foreground status broadcasts. A configuration change the activity handles
 * keeps the same activity and engine thread, and a destroyed surface takes it out of the
 * foreground. Without the card, a warning dialog appears whose OK button finishes the activity.
 */
package cld.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;

import cld.navi.c3502.mainframe.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartupTest extends AppTest {

    /**
     * Status extras of all recorded broadcasts in send order, so index 0 is the first status sent.
     */
    private List<String> statuses() {
        List<String> found = new ArrayList<String>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.hasExtra("Status")) {
                found.add(intent.getStringExtra("Status"));
            }
        }
        return found;
    }

    @Test
    public void startsTheEngineOnTheCard() throws Exception {
        startNavi();
        assertEquals("INIT card path " + card().getAbsolutePath(), awaitEngine("INIT card path"));
        assertTrue(broadcasts().contains("android.NaviOne.StartOK"));
        assertEquals("Startup", statuses().get(0));
        assertEquals("Foreground", statuses().get(1));
        assertTrue(MainActivity.mIsInitOK);
        assertTrue(activity.isAppOnForeground());
    }

    @Test
    public void configurationChangeKeepsTheActivityAndItsEngine() throws Exception {
        startNavi();
        // Counts MSG 1 lines before the change; a change handled in place must add exactly one.
        int resumes = engineLines("MSG 1 ").size();
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        config.keyboardHidden = Configuration.KEYBOARDHIDDEN_NO;
        config.uiMode = Configuration.UI_MODE_TYPE_NORMAL | Configuration.UI_MODE_NIGHT_YES;
        // a change that the activity leaves to the system recreates it, and onDestroy then waits for the engine for ever
        int handled = app.getPackageManager().getActivityInfo(activity.getComponentName(), 0).configChanges;
        // diff returns the changed fields as a bitmask; any bit left after masking out
        // configChanges is a change the manifest doesn't declare.
        assertEquals(0, config.diff(activity.getResources().getConfiguration()) & ~handled);
        controller.configurationChange(config);
        // The same instance and a live main thread show that the activity was not recreated.
        assertSame(activity, controller.get());
        assertTrue(activity.mMainThread.isAlive());
        assertEquals(resumes + 1, engineLines("MSG 1 ").size());
    }

    @Test
    public void surfaceDestroyedLeavesTheForeground() throws Exception {
        startNavi();
        surface(false);
        assertFalse(activity.isAppOnForeground());
    }

    @Test
    public void withoutCardWarnsAndOkFinishes() {
        // Built directly rather than through startNavi; the activity then shows only the warning
        // dialog, with no main view inflated.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("地图文件不存在，请插入地图卡!", shadowOf(dialog).getMessage().toString());
        assertNull(activity.findViewById(R.id.fittable1024x600view));
        // Confirming the dialog and then letting the looper run finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
