package cld.navi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Base of the tests: the engine stand-in's lines, a map card in the emulated external storage,
 * and MainActivity running on the stand-in as the host starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The lines that the engine stand-in prints, without their "engine: " prefix. */
    static final List<String> ENGINE = Collections.synchronizedList(new ArrayList<String>());

    static {
        System.setOut(new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                if (line != null && line.startsWith("engine: ")) {
                    ENGINE.add(line.substring(8));
                }
                super.println(line);
            }
        });
    }

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    protected Application app;

    @Before
    public void resetApp() {
        ENGINE.clear();
        MainActivity.mIsInitOK = false;
        MainActivity.mStartByKey = -1;
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopApp() {
        if (controller != null && !activity.isDestroyed()) {
            exit();
        }
    }

    static File card() throws IOException {
        File data = new File(Environment.getExternalStorageDirectory(), "NaviOne/data1.ndz");
        data.getParentFile().mkdirs();
        data.createNewFile();
        return Environment.getExternalStorageDirectory();
    }

    /** Starts MainActivity on a card, creates its surface and waits for the engine's start. */
    protected MainActivity startNavi(Intent intent) throws Exception {
        card();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        surface(true);
        awaitEngine("MSG 1 ");
        idle();
        return activity;
    }

    /** The host's part: creates or destroys the map view's surface. */
    protected void surface(boolean created) {
        MainView view = activity.findViewById(cld.navi.c3502.mainframe.R.id.fittable1024x600view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    protected MainActivity startNavi() throws Exception {
        return startNavi(new Intent());
    }

    /** Finishes MainActivity as NaviMainExitReceiver does, and lets it be destroyed. */
    protected void exit() {
        activity.finish();
        controller.pause().stop().destroy();
    }

    /** Runs call on the engine thread, as the engine makes its calls, and waits for it. */
    static void onEngine(final Runnable call) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        MainActivity.mHandler.post(new Runnable() {
            public void run() {
                call.run();
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper, where broadcasts are delivered, until done or 5 s have passed. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
    }

    /** Waits up to 5 s for an engine line that starts with prefix, and returns it. */
    static String awaitEngine(String prefix) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            synchronized (ENGINE) {
                for (String line : ENGINE) {
                    if (line.startsWith(prefix)) {
                        return line;
                    }
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no engine line " + prefix + " in " + ENGINE);
    }

    /** The engine lines that start with prefix, after a short wait for those still coming. */
    static List<String> engineLines(String prefix) throws InterruptedException {
        Thread.sleep(200);
        List<String> found = new ArrayList<String>();
        synchronized (ENGINE) {
            for (String line : ENGINE) {
                if (line.startsWith(prefix)) {
                    found.add(line);
                }
            }
        }
        return found;
    }

    /** The actions broadcast so far, in order. */
    protected List<String> broadcasts() {
        List<String> actions = new ArrayList<String>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }
}
