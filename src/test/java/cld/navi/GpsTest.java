package cld.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.compat.Compatibility;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Process;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;

public class GpsTest extends AppTest {

    private LocationManager manager;
    private GpsStatus.Listener statusListener;
    private LocationListener locationListener;
    private int registrations;

    private final NaviLocation.GPSRegisterCallback capture = (lm, lsn, provider, time, dist, locLsn, latch) -> {
        manager = lm;
        statusListener = lsn;
        locationListener = locLsn;
        registrations++;
        lm.requestLocationUpdates(provider, time, dist, locLsn);
        latch.countDown();
    };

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
        return location;
    }

    @Test
    public void handsFixesToTheEngineUntilClosed() throws Exception {
        startNavi();
        NaviLocation gps = new NaviLocation(activity, activity.mNaviMsgWrapper, capture);
        gps.openGPS();
        locationListener.onLocationChanged(location(116.397128, 39.916527, 12.5f, 90.4f, 50.6, 5.2f,
                1700000000999L));
        locationListener.onLocationChanged(location(-0.1278, -51.5074, 0f, 359.6f, -3.4, 12.5f, 1000L));
        String from = "MSG 9 arg1 " + Process.myTid() + " extra 32 ";
        String first = awaitEngine(from + "116397128 39916527 45 90 51 5 1700000000");
        String second = awaitEngine(from + "-127800 -51507400 0 360 -3 13 1");
        assertEquals(Arrays.asList(first, second), engineLines("MSG 9 "));
        gps.closeGPS();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void handsTheSatellitesUsedToTheEngine() throws Exception {
        startNavi();
        new NaviLocation(activity, activity.mNaviMsgWrapper, capture).openGPS();
        // getGpsStatus as a device answers an app that targets 30, with two satellites, one used in the fix
        Compatibility.BehaviorChangeDelegate platform = Compatibility.getBehaviorChangeDelegate();
        Compatibility.setBehaviorChangeDelegate(new Compatibility.BehaviorChangeDelegate() {
            @Override
            public boolean isChangeEnabled(long change) {
                return change != LocationManager.BLOCK_GPS_STATUS_USAGE && platform.isChangeEnabled(change);
            }
        });
        Field lastStatus = Class.forName("android.location.LocationManager$GpsStatusTransport")
                .getDeclaredField("sGnssStatus");
        lastStatus.setAccessible(true);
        int gps = GnssStatus.CONSTELLATION_GPS;
        lastStatus.set(null, new GnssStatus.Builder()
                .addSatellite(gps, 3, 40f, 10f, 50f, true, true, true, false, 0f, false, 0f)
                .addSatellite(gps, 7, 20f, 90f, 20f, true, true, false, false, 0f, false, 0f)
                .build());
        try {
            statusListener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
        } finally {
            Compatibility.setBehaviorChangeDelegate(platform);
            lastStatus.set(null, null);
        }
        awaitEngine("MSG 10 arg1 " + Process.myTid() + " extra 12 4 1");
    }

    @Test
    public void secondResumeReopensGps() throws Exception {
        startNavi();
        activity.mNaviLocation = new NaviLocation(activity, activity.mNaviMsgWrapper, capture);
        controller.pause().resume();
        assertEquals(1, registrations);
    }
}
