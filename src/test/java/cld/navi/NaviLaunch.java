package cld.navi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import cld.navi.c3502.mainframe.NaviMainActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app with Robolectric as its host (`mvn -B test -Dtest=NaviLaunch`): puts the
 * placeholder map card of stubs/card into the emulated external storage, launches
 * NaviMainActivity, then the MainActivity that it starts, creates the map view's surface, lets
 * the engine stand-in start, prints what it saw and exits the app.
 */
public class NaviLaunch extends AppTest {

    @Test
    public void launch() throws Exception {
        Path cardSource = Paths.get("stubs/card");
        File card = Environment.getExternalStorageDirectory();
        try (Stream<Path> files = Files.walk(cardSource)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                File target = new File(card, cardSource.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    target.mkdirs();
                } else {
                    Files.copy(file, target.toPath());
                }
            }
        }

        Robolectric.buildActivity(NaviMainActivity.class).setup();
        Intent mainIntent = shadowOf(app).getNextStartedActivity();
        System.out.println("launch: NaviMainActivity started " + mainIntent);

        controller = Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
        activity = controller.get();
        surface(true);
        idleUntil(() -> broadcasts().contains("android.NaviOne.StartOK"));
        idle();
        System.out.println("launch: broadcasts " + broadcasts());

        exit();
        awaitEngine("MSG 4 ");
        System.out.println("launch: engine " + ENGINE);
        System.out.println("launch: broadcasts " + broadcasts());
    }
}
