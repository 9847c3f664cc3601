/*
 * Checks how the activity reacts when storage is ejected, unmounted or removed. Removing the map
 * card's own mount sends engine message 11 once, sets the removed flag, stops control events and
 * shows a warning whose positive button finishes the activity. Ejecting any other mount changes
 * none of these. Each broadcast carries the mount as a file URI, and the path in it is what
 * separates the two cases here.
 */
package cld.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class CardRemovedTest extends AppTest {

    private void eject(File mount) {
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.fromFile(mount)));
        idle();
    }

    @Test
    public void ejectingTheCardWarnsAndStopsInput() throws Exception {
        startNavi();
        // A touch queues a control event first, so the later peek shows whether it was dropped. It
        // answers -1 after the card is removed and 0 when another mount was ejected.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        eject(card());
        assertEquals("MSG 11 arg1 " + activity.mNaviMsgWrapper.getAppThreadId(), awaitEngine("MSG 11"));
        assertTrue(CldCardRemovedWarning.isSDCardRemoved());
        assertEquals(-1, activity.peekControlEvent(new int[6]));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("地图卡已被移除!", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneRemovalGivesOneWarning() throws Exception {
        startNavi();
        // All three actions for the same card are sent before idling, so they are handled in one
        // go. The removal must still give one engine message and one dialog.
        for (String action : new String[] {Intent.ACTION_MEDIA_EJECT, Intent.ACTION_MEDIA_UNMOUNTED,
                Intent.ACTION_MEDIA_REMOVED}) {
            app.sendBroadcast(new Intent(action, Uri.fromFile(card())));
        }
        idle();
        assertEquals(1, engineLines("MSG 11").size());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void ejectingAnotherMountChangesNothing() throws Exception {
        startNavi();
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // A sibling of the card directory named usb, so only the path differs from the card's own.
        eject(new File(card().getParentFile(), "usb"));
        assertTrue(engineLines("MSG 11").isEmpty());
        assertFalse(CldCardRemovedWarning.isSDCardRemoved());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, activity.peekControlEvent(new int[6]));
    }
}
