/*
 * Feeds locations and satellite status through Robolectric's location manager and checks the
 * engine's message 9 and message 10 lines built from them. It also checks that location listeners
 * are gone after finish and that a second resume gives one listener again. Satellite status goes
 * through DeviceLocationManager, the location manager shadow that takes GpsStatus listeners in
 * these tests.
 */
package cld.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;

public class GpsTest extends AppTest {

    private static Location location(double lon, double lat, float speed, float bearing, double alt,
            float accuracy, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(lon);
        location.setLatitude(lat);
        location.setSpeed(speed);
        location.setBearing(bearing);
        location.setAltitude(alt);
        location.setAccuracy(accuracy);
        location.setTime(time);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void handsFixesToTheEngineUntilFinished() throws Exception {
        startNavi();
        shadowOf(locationManager()).simulateLocation(location(116.397128, 39.916527, 12.5f, 90.4f, 50.6, 5.2f,
                1700000000999L));
        // a second later, as the GPS hands its fixes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(locationManager()).simulateLocation(location(-0.1278, -51.5074, 0f, 359.6f, -3.4, 12.5f, 1000L));
        idle();
        // arg1 is Process.myTid() of the test thread, and each fix line has seven values after
        // extra 32.
        String from = "MSG 9 arg1 " + Process.myTid() + " extra 32 ";
        // Longitude and latitude are times one million, so 116.397128 gives 116397128. Speed is
        // times 3.6, so 12.5 gives 45. Bearing 90.4 gives 90, altitude 50.6 gives 51, accuracy 5.2
        // gives 5, and the time is in whole seconds, so 1700000000999 gives 1700000000.
        String first = awaitEngine(from + "116397128 39916527 45 90 51 5 1700000000");
        // The second fix shows the rounding: -0.1278 gives -127800, bearing 359.6 gives 360,
        // altitude -3.4 gives -3, accuracy 12.5 gives 13, and 1000 ms gives 1.
        String second = awaitEngine(from + "-127800 -51507400 0 360 -3 13 1");
        // Exactly these two lines, in this order, so no fix is lost or doubled.
        assertEquals(Arrays.asList(first, second), engineLines("MSG 9 "));
        activity.finish();
        // Finishing leaves no location listener registered.
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void handsTheSatellitesUsedToTheEngine() throws Exception {
        startNavi();
        int gps = GnssStatus.CONSTELLATION_GPS;
        DeviceLocationManager device = Shadow.extract(locationManager());
        // Two GPS satellites with ephemeris and almanac, of which only the first is used in the
        // fix. The expected line ends in 1 for that one used satellite.
        device.sendGpsStatus(new GnssStatus.Builder()
                .addSatellite(gps, 3, 40f, 10f, 50f, true, true, true, false, 0f, false, 0f)
                .addSatellite(gps, 7, 20f, 90f, 20f, true, true, false, false, 0f, false, 0f)
                .build(), GpsStatus.GPS_EVENT_SATELLITE_STATUS);
        awaitEngine("MSG 10 arg1 " + Process.myTid() + " extra 12 4 1");
    }

    @Test
    public void secondResumeReopensGps() throws Exception {
        startNavi();
        // After pause and resume, one fix must give exactly one message 9, so the repeated start
        // leaves no second listener.
        controller.pause().resume();
        shadowOf(locationManager()).simulateLocation(location(1, 2, 0f, 0f, 0, 0f, 0L));
        idle();
        awaitEngine("MSG 9 ");
        assertEquals(1, engineLines("MSG 9 ").size());
    }
}
