/*
 * Calls the MainActivity methods the engine uses to ask questions, send broadcasts and hold values
 * for the position service, and checks each answer. Text written into a byte buffer comes back as
 * its length, or -3 when the buffer is too short. The broadcasts are read from the end of
 * Robolectric's sent list, in the order of the calls.
 */
package cld.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cld.navi.position.frame.GpsDataParam;

import java.util.Collections;

import org.junit.Test;

public class EngineCallTest extends AppTest {

    @Test
    public void answersTheEnginesQuestions() throws Exception {
        // mStartByKey is static and set before startNavi, so the activity already has it when it
        // starts. The skinval extra of 2 is what getCarType answers.
        MainActivity.mStartByKey = 3;
        startNavi(new Intent().putExtra("skinval", 2).putExtra("isFromTnc", true));
        byte[] buffer = new byte[64];
        int length = activity.getCurPackageName(buffer, 64);
        assertEquals("cld.navi.c3502.mainframe", new String(buffer, 0, length, "ASCII"));
        // A four-byte buffer is too short for both the package name and the storage path, and both
        // answer -3.
        assertEquals(-3, activity.getCurPackageName(buffer, 4));
        assertEquals(-3, activity.getExternalStoragePath(buffer, 4));
        assertEquals(3, activity.getStartByKey());
        assertEquals(2, activity.getCarType());
        assertTrue(activity.getIsFromTncFlag());
        // The tnc flag answers true once and false afterwards, so reading it clears it.
        assertFalse(activity.getIsFromTncFlag());
    }

    @Test
    public void broadcastsForTheEngine() throws Exception {
        startNavi();
        activity.sendNaviMsg(6);
        activity.sendNaviMsg(2);
        activity.sendDestNameBroadcast("Home");
        activity.setFMRate(875L);
        activity.fgTncSendServiceNum("10086");
        activity.fgTncSendBindedNum("13800");
        activity.fgTncOnCall();
        java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Each of the seven calls above sends one broadcast, so the last seven intents are theirs,
        // in call order.
        sent = sent.subList(sent.size() - 7, sent.size());
        assertEquals(6, sent.get(0).getIntExtra("state", -1));
        // sendNaviMsg(6) carries its value as the state extra, while sendNaviMsg(2) sends the
        // NAVISTATE action with no state extra.
        assertEquals("CLD.NAVI.MSG.NAVISTATE", sent.get(1).getAction());
        assertFalse(sent.get(1).hasExtra("state"));
        assertEquals("Home", sent.get(2).getStringExtra("DestName"));
        assertEquals("setFMRate", sent.get(3).getStringExtra("FMControl"));
        assertEquals(875L, sent.get(3).getLongExtra("Rate", 0));
        assertEquals("10086", sent.get(4).getStringExtra("MSG_ID_CUSTOMER_SERVICE_NUMBER"));
        assertEquals("13800", sent.get(5).getStringExtra("MSG_ID_BIND_NUMBER"));
        assertEquals("CLD.NAVI.MSG.CALL_CUSTOMER_SERVICE", sent.get(6).getAction());
    }

    @Test
    public void keepsThePositionServiceValues() throws Exception {
        startNavi();
        activity.setRuidXY(7, 11, 22, 33, (short) 44, (short) 55, 66);
        activity.setKuid(9);
        activity.setSession("s1");
        GpsDataParam param = activity.getRuidXY();
        assertEquals(7, param.ruid);
        assertEquals(55, param.derection);
        activity.clearUpParams();
        // param was read before clearUpParams, and afterwards the sum of its fields is 0. The
        // reset therefore shows through the same object.
        assertEquals(0, param.x + param.y + param.speed + param.high + param.derection + param.time + param.ruid);
        assertEquals(-1, activity.getKuid());
        assertEquals("", activity.getSession());

        activity.saveDuidToPref(12);
        // saveDuidToPref stores the value under duid in the upservice preferences.
        assertEquals(12, activity.getSharedPreferences("upservice", 0).getInt("duid", 0));

        assertFalse(activity.getServiceExist());
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName("cld.navi.position.frame", MainActivity.SERVICE_CLASS_NAME);
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Robolectric's activity manager is given one running service named SERVICE_CLASS_NAME,
        // which turns getServiceExist from false to true.
        shadowOf(am).setServices(Collections.singletonList(service));
        assertTrue(activity.getServiceExist());

        activity.startUpServ();
        // startUpServ starts the service by action, not by component.
        assertEquals("cld.navi.mirrtalk.startService", shadowOf(app).getNextStartedService().getAction());
    }
}
