/*
 * Drives the telephony and connectivity shadows and checks how the running activity reacts. The
 * call test moves the shadow through idle, ringing, off-hook and idle again. It queues a prompt
 * while ringing, checks that no voice broadcast follows during the call, and then reads the engine
 * log for its call messages. The network test reads the state that the activity writes into a
 * caller's byte buffer.
 */
package cld.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

public class PhoneTest extends AppTest {

    @Test
    public void tellsTheEngineOfACallAndKeepsQuietDuringIt() throws Exception {
        startNavi();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        VoiceTest.playPrompt(VoiceTest.audio(activity), 44 + 6400);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "10086");
        Thread.sleep(500); // the voice thread polls every 50 ms
        // A count of 0 is met on the first check, so this reads the broadcasts at once; none of
        // them may be a voice protocol update while off-hook.
        assertTrue(VoiceTest.voiceProtocol(app, 0).isEmpty());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        awaitEngine("MSG 22 ");
        List<String> calls = new ArrayList<String>();
        // Keeps the two digits of each MSG 20, 21 or 22 line in log order, e.g. "MSG 21 arg1 ..."
        // gives "21"; the whole call must give exactly 21, 20, 22 in that order.
        for (String line : engineLines("MSG 2")) {
            if (line.matches("MSG 2[0-2] .*")) {
                calls.add(line.substring(4, 6));
            }
        }
        assertEquals(Arrays.asList("21", "20", "22"), calls);
    }

    @Test
    public void answersTheNetworkState() throws Exception {
        startNavi();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        byte[] state = new byte[4];
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The buffer is reused, so each call overwrites its first byte: '1' for a connected Wi-Fi
        // network and '0' once no network is active, both with a return of 1, while a length of 0
        // gets -3.
        assertEquals(1, activity.getNetWorkState(state, state.length));
        assertEquals('1', state[0]);
        shadowOf(network).setActiveNetworkInfo(null);
        assertEquals(1, activity.getNetWorkState(state, state.length));
        assertEquals('0', state[0]);
        assertEquals(-3, activity.getNetWorkState(state, 0));
    }
}
