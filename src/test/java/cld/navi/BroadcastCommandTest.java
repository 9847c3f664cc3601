/*
 * Sends the broadcasts the navigation app listens for and checks what the engine receives as
 * messages, or what the activity does in reply. The send helper builds each intent with at most
 * one extra, sends it and calls idle(), so receivers run before the next step. Engine messages are
 * compared as the message number plus its extra, leaving out the thread argument. They are
 * gathered by three prefixes, so their order need not match the order in which the commands were
 * sent.
 */
package cld.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class BroadcastCommandTest extends AppTest {

    /**
     * An Integer value is put as an int extra. For any other value with a non-null key, the value
     * is cast to String. A null key sends the bare action with no extra.
     */
    private void send(String action, String key, Object value) {
        Intent intent = new Intent(action);
        if (value instanceof Integer) {
            intent.putExtra(key, (Integer) value);
        } else if (key != null) {
            intent.putExtra(key, (String) value);
        }
        app.sendBroadcast(intent);
        idle();
    }

    @Test
    public void commandsReachTheEngineAsTheirMessages() throws Exception {
        startNavi();
        send("android.NaviOne.RouteCancel", null, null);
        send("android.NaviOne.CldStdLightReceiver", "CLDLIGHT", "MODE_DAY");
        send("android.NaviOne.CldStdLightReceiver", "CLDLIGHT", "MODE_NIGHT");
        send("com.hazens.homescreen.SYSTEM_THEME_SKIN", "skin", "si");
        send("com.hazens.homescreen.SYSTEM_THEME_SKIN", "skin", "vti");
        send("com.hazens.homescreen.ACC_CLOSE", null, null);
        // The Integer 2 travels as an int extra rather than a string, unlike the other keyed
        // commands.
        send("CLD.NAVI.MSG.CALL_CUSTOMER_SERVICE", "MSG_ID_CALL_CUSTOMER_SERVICE_RESULT", 2);
        send("CLD.NAVI.MSG.CALL_CUSTOMER_SERVICE", null, null);
        send("CLD.NAVI.MSG.NOTIFY_SERVICE_CONNECTED", null, null);
        List<String> expected = Arrays.asList("28", "23 extra 12 2 0", "23 extra 12 2 1",
                "29 extra 8 0", "29 extra 8 1", "30", "100 extra 12 0 2", "100 extra 12 1 1");
        // Waits for the service-connected command's line, which carries the activity's app thread
        // id as arg1, before any lines are collected.
        awaitEngine("MSG 100 arg1 " + activity.mNaviMsgWrapper.getAppThreadId() + " extra 12 1 1");
        List<String> got = engineLines("MSG 2");
        got.addAll(engineLines("MSG 30"));
        got.addAll(engineLines("MSG 100"));
        // Equal sizes, together with every gathered line matching an expected entry, show that no
        // unexpected messages arrived.
        assertEquals(expected.size(), got.size());
        for (String line : got) {
            // Lines read "MSG <n> arg1 <tid>" with an optional extra part. For example, "MSG 23
            // arg1 7 extra 12 2 0" gives "23" from index 4 up to " arg1", then " extra 12 2 0" is
            // appended, matching an expected entry.
            String msg = line.substring(4, line.indexOf(" arg1"));
            String extra = line.contains(" extra") ? line.substring(line.indexOf(" extra")) : "";
            assertTrue(line, expected.contains(msg + extra));
        }
    }

    @Test
    public void activityStatusAppearsAndHides() throws Exception {
        startNavi();
        send("android.NaviOne.ActivityStatus", "CMD", "APPEAR");
        // APPEAR while the activity is up sends no auto-start broadcast.
        assertTrue(!broadcasts().contains("android.NaviOne.AutoStartReceiver"));
        send("android.NaviOne.ActivityStatus", "CMD", "HIDE");
        // HIDE starts the home screen and broadcasts RunToBack.
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(broadcasts().contains("android.NaviOne.RunToBack"));

        // After surface(false), APPEAR must send AutoStartReceiver with CMD set to Start.
        surface(false);
        send("android.NaviOne.ActivityStatus", "CMD", "APPEAR");
        Intent start = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> i.getAction().equals("android.NaviOne.AutoStartReceiver"))
                .findFirst().get();
        assertEquals("Start", start.getStringExtra("CMD"));
    }
}
