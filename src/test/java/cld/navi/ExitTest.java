/*
 * Checks the shutdown that the AutoExitReceiver broadcast starts. The activity finishes,
 * broadcasts NaviExit, sends engine message 4 and lets the engine thread end. Once the lifecycle
 * reaches destroy, its helpers and the static handler are null and the last broadcast has Status
 * set to Exit.
 */
package cld.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;

import org.junit.Test;

public class ExitTest extends AppTest {

    @Test
    public void autoExitFinishesEndsTheEngineAndFreesTheParts() throws Exception {
        startNavi();
        // The engine thread is kept here so that it can still be joined after the shutdown.
        Thread engine = activity.mMainThread;
        app.sendBroadcast(new Intent("android.NaviOne.AutoExitReceiver"));
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(broadcasts().contains("android.NaviOne.NaviExit"));
        awaitEngine("MSG 4 ");
        // The two-second limit makes a thread that never stops fail the isAlive check rather than
        // hang the test.
        engine.join(2000);
        assertFalse(engine.isAlive());

        controller.pause().stop().destroy();
        assertNull(activity.mNaviLocation);
        assertNull(activity.mNaviPhone);
        assertNull(activity.mNaviMsgWrapper);
        assertNull(MainActivity.mHandler);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("Exit", sent.get(sent.size() - 1).getStringExtra("Status"));
    }
}
