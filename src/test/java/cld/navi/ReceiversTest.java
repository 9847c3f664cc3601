/*
 * Sends broadcasts to the manifest's receivers and checks which activities they start and what
 * reaches the engine or is broadcast in turn. Tests that call startNavi first see the behaviour
 * after the engine is up; the others see it before. Two helpers consume the shadow's record:
 * started pops the next started activity and checks its class, and awaitBroadcast waits for an
 * action and returns its first intent.
 */
package cld.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cld.navi.c3502.mainframe.NaviMainActivity;
import cld.navi.c3502.mainframe.NaviMainBroadcastReceiver;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

/** The manifest's receivers, reached through broadcasts. */
public class ReceiversTest extends AppTest {

    private static final String AUTO_START = "android.NaviOne.AutoStartReceiver";
    private static final String KEYS = "android.NaviOne.KeyCodeReceiver";
    private static final String SMS = "android.NaviOne.InteractiveReceiver";
    /**
     * Location SMS body; its non-ASCII characters make its UTF-8 length, 17 bytes, larger than its
     * 13 chars.
     */
    private static final String TEXT = "位置 22.5,114.0";

    private Intent started(Class<?> activityClass) {
        // getNextStartedActivity removes the intent it returns, so each call checks a fresh start;
        // with none pending, the null intent fails on getComponent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private Intent awaitBroadcast(String action) throws InterruptedException {
        idleUntil(() -> broadcasts().contains(action));
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        throw new AssertionError("no broadcast " + action + " in " + broadcasts());
    }

    @Test
    public void autoStartCommandsStartTheLauncher() {
        for (String cmd : new String[] {"Start", NaviMainBroadcastReceiver.SYS_START}) {
            app.sendBroadcast(new Intent(AUTO_START).putExtra("CMD", cmd));
            idle();
            started(NaviMainActivity.class);
        }
    }

    @Test
    public void otherAutoStartCommandsOrActionsStartNothing() {
        app.sendBroadcast(new Intent(AUTO_START).putExtra("CMD", "Stop"));
        app.sendBroadcast(new Intent(AUTO_START));
        idle();
        // Invoked directly so that the receiver itself handles an action other than AUTO_START.
        new NaviMainBroadcastReceiver().onReceive(app,
                new Intent("android.NaviOne.Other").putExtra("CMD", "Start"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void firstKeysStartTheLauncherBeforeInit() {
        // Before startNavi, keys 1 and 4 each open the launcher with the key code carried along,
        // while a missing extra, 0 and 5 open nothing.
        for (int key : new int[] {1, 4}) {
            app.sendBroadcast(new Intent(KEYS).putExtra("KEYCODE", key));
            idle();
            assertEquals(key, started(NaviMainActivity.class).getIntExtra("KEYCODE", -1));
        }
        app.sendBroadcast(new Intent(KEYS));
        app.sendBroadcast(new Intent(KEYS).putExtra("KEYCODE", 0));
        app.sendBroadcast(new Intent(KEYS).putExtra("KEYCODE", 5));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void firstKeysAfterInitAppearAndReachTheEngine() throws Exception {
        startNavi();
        app.sendBroadcast(new Intent(KEYS).putExtra("KEYCODE", 2));
        idle();
        // Key 2 after init goes to the engine and is announced by an ActivityStatus broadcast with
        // CMD APPEAR, and no activity is started.
        assertEquals("sendKeyCodeToNavi 2", awaitEngine("sendKeyCodeToNavi"));
        Intent status = awaitBroadcast("android.NaviOne.ActivityStatus");
        assertEquals("APPEAR", status.getStringExtra("CMD"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void otherKeysGoStraightToTheEngine() throws Exception {
        startNavi();
        app.sendBroadcast(new Intent(KEYS));
        app.sendBroadcast(new Intent(KEYS).putExtra("KEYCODE", 5));
        idle();
        awaitEngine("sendKeyCodeToNavi");
        // Exactly one engine line results: the intent without KEYCODE sends nothing, and key 5
        // goes to the engine with no ActivityStatus broadcast.
        assertEquals(Arrays.asList("sendKeyCodeToNavi 5"), engineLines("sendKeyCodeToNavi"));
        assertFalse(broadcasts().contains("android.NaviOne.ActivityStatus"));
    }

    @Test
    public void locationSmsStartsNaviAndPassesTheTextOnLater() throws Exception {
        app.sendBroadcast(new Intent(SMS));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        long sent = System.nanoTime();
        app.sendBroadcast(new Intent(SMS).putExtra("CLDLOC", TEXT));
        idle();
        // The first SMS had no CLDLOC and started nothing; this one starts MainActivity flagged
        // isFromTnc.
        assertTrue(started(MainActivity.class).getBooleanExtra("isFromTnc", false));
        Intent sms = awaitBroadcast("handle cldnavi sms");
        // The text is forwarded in a later broadcast, no sooner than about 1.9 s after the SMS, as
        // event type 0 and limited to the app's own package.
        assertTrue(System.nanoTime() - sent > 1_900_000_000L);
        assertEquals(0, sms.getIntExtra("sms event type", -1));
        assertEquals(TEXT, sms.getStringExtra("sms content"));
        assertEquals(app.getPackageName(), sms.getPackage());
    }

    @Test
    public void locationSmsReachesTheEngine() throws Exception {
        // With the activity started as if from such an SMS, the text goes to the engine as a MSG
        // 16 line.
        startNavi(new Intent().putExtra("isFromTnc", true));
        app.sendBroadcast(new Intent(SMS).putExtra("CLDLOC", TEXT));
        idleUntil(() -> ENGINE.toString().contains("MSG 16 "));
        int bytes = TEXT.getBytes(StandardCharsets.UTF_8).length;
        // For this text the expected tail is " extra 29 0 17 text ...": an extra of 12 plus its 17
        // UTF-8 bytes, then the byte count itself.
        assertTrue(awaitEngine("MSG 16 ")
                .endsWith(" extra " + (12 + bytes) + " 0 " + bytes + " text " + TEXT));
    }
}
