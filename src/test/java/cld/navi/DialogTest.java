/*
 * Drives the dialogs the engine asks for through popupDialog. It checks which button answers reach
 * the engine as messageDialogCallback, and how the progress dialog and message dialogs replace
 * each other. The popup helper makes the call inside onEngine. Here id 0 is the message dialog and
 * id 1 is the progress dialog, while the type picks the message dialog's buttons.
 */
package cld.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class DialogTest extends AppTest {

    private void popup(final int id, final int type) throws InterruptedException {
        onEngine(new Runnable() {
            public void run() {
                activity.popupDialog(id, type, "Title", "Content");
            }
        });
    }

    @Test
    public void commonMessageDialogCallsBackWhenDismissed() throws Exception {
        startNavi();
        // Id 0 with type 0 is the common message dialog, and its positive button answers 1.
        popup(0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Content", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("messageDialogCallback 1", awaitEngine("messageDialogCallback"));
    }

    @Test
    public void gpsSettingDialogButtonsCallBack() throws Exception {
        startNavi();
        // Type 1 swaps the answers: positive gives 0 and negative gives 1.
        popup(0, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("messageDialogCallback 0", awaitEngine("messageDialogCallback"));
        // ENGINE is cleared so that the second awaitEngine cannot return the first click's line.
        ENGINE.clear();
        popup(0, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("messageDialogCallback 1", awaitEngine("messageDialogCallback"));
    }

    @Test
    public void progressDialogShowsAndCloseDialogRemovesIt() throws Exception {
        startNavi();
        popup(1, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog);
        assertTrue(dialog.isShowing());
        assertEquals(dialog, shadowOf(activity).getDialogById(1));
        // closeDialog answers 0 for the shown progress id and -1 for an id with no dialog.
        assertEquals(0, activity.closeDialog(1));
        idle();
        assertNull(shadowOf(activity).getDialogById(1));
        assertEquals(-1, activity.closeDialog(2));
    }

    @Test
    public void messagePopupClosesTheProgressDialog() throws Exception {
        startNavi();
        popup(1, 0);
        // Popping up a message while the progress dialog is showing removes the progress dialog.
        popup(0, 0);
        assertNull(shadowOf(activity).getDialogById(1));
        assertTrue(shadowOf(activity).getDialogById(0).isShowing());
    }

    @Test
    public void closingTheProgressDialogKeepsAMessageJustPoppedUp() throws Exception {
        startNavi();
        // Both calls run in one onEngine step. Closing the progress dialog right after a popup
        // must not take the new message dialog with it.
        onEngine(new Runnable() {
            public void run() {
                activity.popupDialog(0, 0, "Title", "Content");
                activity.closeDialog(1);
            }
        });
        assertTrue(shadowOf(activity).getDialogById(0).isShowing());
    }
}
