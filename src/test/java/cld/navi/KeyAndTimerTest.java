/*
 * Checks that key presses reach the engine as message 6. It also checks that the key event counter
 * stays exact while two threads change it, and that engine timers repeat or fire once, stop on
 * request and refuse out-of-range ids and delays.
 */
package cld.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

public class KeyAndTimerTest extends AppTest {

    @Test
    public void keysReachTheEngineButRepeatsAndSystemKeysDont() throws Exception {
        startNavi();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
        assertTrue(activity.dispatchKeyEvent(down));
        // The repeat of the same down, the volume key and the home key send nothing. Only the menu
        // down and up reach the engine, as 4 and 5 with key code 82.
        activity.dispatchKeyEvent(KeyEvent.changeTimeRepeat(down, down.getEventTime(), 1));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
        assertTrue(awaitEngine("MSG 6 ").endsWith(" extra 12 4 82"));
        assertEquals(2, engineLines("MSG 6 ").size());
        assertTrue(engineLines("MSG 6 ").get(1).endsWith(" extra 12 5 82"));
    }

    @Test
    public void keyCountsHoldWhileTheEngineThreadCountsDown() throws Exception {
        startNavi();
        // Gives and takes the key count a million times on two threads. Any lost update would
        // leave the count away from 0.
        Thread engine = new Thread(() -> {
            for (int i = 0; i < 1_000_000; i++) {
                activity.giveControlEventDispose(MainActivity.CTL_KEY_DOWN);
            }
        });
        engine.start();
        for (int i = 0; i < 1_000_000; i++) {
            activity.takeControlEventDispose(MainActivity.CTL_KEY_DOWN);
        }
        engine.join();
        assertEquals(0, activity.checkControlEventDispose(MainActivity.CTL_KEY_DOWN));
    }

    @Test
    public void timersRepeatOrFireOnceUntilStopped() throws Exception {
        startNavi();
        // Id 3 with a delay of 20 repeats. Id 149, the highest id accepted here, with a delay of 0
        // fires once.
        assertEquals(0, activity.startTimer(3, 20));
        assertEquals(0, activity.startTimer(149, 0));
        Thread.sleep(300);
        assertEquals(0, activity.stopTimer(3));
        // All timer lines minus the single one from id 149 give id 3's repeats, and there must be
        // at least three in 300 ms.
        int repeats = engineLines("MSG 7 arg1").size() - 1;
        assertTrue(repeats >= 3);
        assertEquals(1, engineLines("MSG 7 ").size() - engineLines("MSG 7 ").stream()
                .filter(line -> line.endsWith(" extra 8 3")).count());
        // After stopTimer, another 200 ms must add no line.
        Thread.sleep(200);
        assertEquals(repeats + 1, engineLines("MSG 7 ").size());
    }

    @Test
    public void timerIdsAndDelaysOutOfRangeAnswerMinusOne() throws Exception {
        startNavi();
        // Ids 150 and -1 and a delay of -1 are refused, and so is stopping id 150.
        assertEquals(-1, activity.startTimer(150, 10));
        assertEquals(-1, activity.startTimer(-1, 10));
        assertEquals(-1, activity.startTimer(5, -1));
        assertEquals(-1, activity.stopTimer(150));
    }
}
