/*
 * Dispatches touch events to the running activity and checks the MSG 5 lines the engine logs.
 * Points are divided by MainView's msx and msy, the view's size over 1024 and 600, and then
 * clamped to 1023 and 599. Small moves after a down are dropped, at most three touch downs and
 * three ups may wait unhandled, and two pointers travel in one message.
 */
package cld.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class TouchTest extends AppTest {

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void touchReachesTheEngineScaledAndClamped() throws Exception {
        startNavi();
        MainView view = activity.findViewById(cld.navi.c3502.mainframe.R.id.fittable1024x600view);
        // A width other than 1024 makes the scale differ from 1, so the division is really
        // exercised.
        assertTrue(view.getWidth() > 0 && view.getWidth() != 1024);
        assertEquals(view.getWidth() / 1024f, MainView.msx, 1e-6);
        assertEquals(view.getHeight() / 600f, MainView.msy, 1e-6);
        touch(MotionEvent.ACTION_DOWN, 30, 40);
        // The raw point is cut to an int before it is divided and cut again; for example, 30 px at
        // an msx of 0.5 gives 60.
        int x = (int) ((int) 30f / MainView.msx);
        int y = (int) ((int) 40f / MainView.msy);
        // A down is expected with action code 1 and the app thread's id as arg1.
        assertEquals("MSG 5 arg1 " + activity.mNaviMsgWrapper.getAppThreadId() + " extra 24 1 "
                + x + " " + y + " 0 0", awaitEngine("MSG 5 "));
        ENGINE.clear();
        // 2000 by 900 engine units lie past 1024 by 600 and must come back as 1023 and 599; the up
        // carries code 2.
        touch(MotionEvent.ACTION_UP, 2000 * MainView.msx, 900 * MainView.msy);
        assertTrue(awaitEngine("MSG 5 ").endsWith(" extra 24 2 1023 599 0 0"));
    }

    @Test
    public void smallMoveAfterDownIsDropped() throws Exception {
        startNavi();
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // two engine pixels away, then a drag to where the raw point equals the engine's point of the touch down
        touch(MotionEvent.ACTION_MOVE, 100 + 2 * MainView.msx, 100 + 2 * MainView.msy);
        touch(MotionEvent.ACTION_MOVE, (int) (100 / MainView.msx), (int) (100 / MainView.msy));
        // Only the down and the drag, code 3, reach the engine; the two-pixel move is dropped.
        assertEquals(2, engineLines("MSG 5 ").size());
        assertTrue(engineLines("MSG 5 ").get(1).contains(" extra 24 3 "));
    }

    @Test
    public void clicksBeyondThreePendingAreDropped() throws Exception {
        startNavi();
        final CountDownLatch release = new CountDownLatch(1);
        // The runnable blocks on the latch until countDown, keeping the handler busy while the
        // clicks are sent.
        MainActivity.mHandler.post(new Runnable() {
            public void run() {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        for (int i = 0; i < 4; i++) {
            touch(MotionEvent.ACTION_DOWN, 10, 10);
            touch(MotionEvent.ACTION_UP, 10, 10);
        }
        // Four clicks were sent, but the pending counts for up and for down both stop at 3.
        assertEquals(3, activity.checkControlEventDispose(MainActivity.CTL_TOUCH_UP));
        assertEquals(3, activity.checkControlEventDispose(MainActivity.CTL_TOUCH_DOWN));
        release.countDown();
        // Once released, two MSG 5 lines are expected and no touch up is left pending.
        assertEquals(2, engineLines("MSG 5 ").size());
        assertEquals(0, activity.checkControlEventDispose(MainActivity.CTL_TOUCH_UP));
    }

    @Test
    public void twoPointersMoveTogether() throws Exception {
        startNavi();
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 0;
            coords[i].y = i * 100;
        }
        long now = SystemClock.uptimeMillis();
        // Pointer 0 at (0,0) and pointer 1 at (0,100) go in one move event; the engine gets code 6
        // with both points, the second scaled to 100 / msy.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2,
                properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        int y = (int) (100 / MainView.msy);
        assertTrue(awaitEngine("MSG 5 ").endsWith(" extra 24 6 0 0 0 " + y));
        awaitEngine("isTouchOnMapView 0 " + y);
    }

    @Test
    public void peekControlEventHandsTheLastTouchOver() throws Exception {
        startNavi();
        int[] params = new int[6];
        // The result is -1 when nothing is pending, and also for an array of 5, which is one short
        // of the 6 accepted here.
        assertEquals(-1, activity.peekControlEvent(params));
        touch(MotionEvent.ACTION_DOWN, 0, 0);
        assertEquals(-1, activity.peekControlEvent(new int[5]));
        assertEquals(0, activity.peekControlEvent(params));
        assertEquals(MainActivity.CTL_TOUCH_DOWN, params[0]);
    }
}
