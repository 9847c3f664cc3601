/*
 * Turns Android location fixes and GPS status events into byte payloads and sends them to the
 * engine through the message wrapper, from the app thread id to the main thread id. Registration
 * is handed to a callback that runs it on the UI thread and counts down a latch, and openGPS
 * blocks its caller on that latch for up to two seconds. startGpsMonitor opens only while
 * mIsGpsOpen is false, and stopGpsMonitor removes both listeners. After freeReference,
 * sendToEngine drops every event.
 */
package cld.navi;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Hands the GPS provider's positions and status to the engine.
 * <p>
 * MSG_ID_GPS_LOCATION_EVENT (9) carries 32 bytes of native ints (NaviUtils.int2byte):
 * <pre>
 *  0 size (32)
 *  4 longitude, millionths of a degree
 *  8 latitude, millionths of a degree
 * 12 speed, km/h
 * 16 bearing, degrees
 * 20 altitude, metres
 * 24 accuracy, metres
 * 28 fix time, seconds since 1970
 * </pre>
 * MSG_ID_GPS_DEVICE_EVENT (10) carries 12 bytes: size (12), the GpsStatus event and the number of
 * satellites used in the fix.
 */
public class NaviLocation {

    /**
     * The implementer registers lsn and locLsn with lm and counts down latch when done; without
     * the count-down, openGPS waits the full two seconds.
     */
    public interface GPSRegisterCallback {
        void registerGPS(LocationManager lm, GpsStatus.Listener lsn, String provider, long lUpdateTime,
                float fUpdateDist, LocationListener locLsn, CountDownLatch latch);
    }

    /**
     * Updates every 1000 ms with no minimum distance, so fixes keep coming while the device is
     * stationary.
     */
    private static final long UPDATE_TIME = 1000;
    private static final float UPDATE_DIST = 0;

    public static boolean lIsGpsPlusBD = false;

    private Context mContext = null;
    private MainActivity.NaviMsgWrapper mNaviMsgWrapper = null;
    private GPSRegisterCallback mRegisterCallback = null;
    private LocationManager mLocationManager = null;
    /**
     * Set after the wait even when the latch timed out or the wait was interrupted, so
     * startGpsMonitor won't register again until closeGPS clears it.
     */
    private boolean mIsGpsOpen = false;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            int nSize = 32;
            byte[] extra = new byte[nSize];
            NaviUtils.int2byte(nSize, extra, 0);
            // Example: longitude 116.397128 becomes 116397128, and an int reaches about 2147
            // degrees, so every valid coordinate fits.
            NaviUtils.int2byte((int) Math.round(location.getLongitude() * 1000000), extra, 4);
            NaviUtils.int2byte((int) Math.round(location.getLatitude() * 1000000), extra, 8);
            // getSpeed is in metres per second, and times 3.6 it gives km/h: 10 m/s becomes 36.
            NaviUtils.int2byte(Math.round(location.getSpeed() * 3.6f), extra, 12);
            NaviUtils.int2byte(Math.round(location.getBearing()), extra, 16);
            NaviUtils.int2byte((int) Math.round(location.getAltitude()), extra, 20);
            NaviUtils.int2byte(Math.round(location.getAccuracy()), extra, 24);
            // getTime is in milliseconds, so 1500000000123 becomes 1500000000 seconds after the
            // division.
            NaviUtils.int2byte((int) (location.getTime() / 1000), extra, 28);
            sendToEngine(MainActivity.MSG_ID_GPS_LOCATION_EVENT, extra);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final GpsStatus.Listener mGpsStatusListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            int used = 0;
            if (mLocationManager != null) {
                // Passing null makes getGpsStatus allocate a new GpsStatus on each call.
                GpsStatus status = mLocationManager.getGpsStatus(null);
                if (status != null) {
                    // Counts only satellites used in the current fix, not all satellites in view.
                    for (GpsSatellite satellite : status.getSatellites()) {
                        if (satellite.usedInFix()) {
                            used++;
                        }
                    }
                }
            }
            // Sent for every status event (started, stopped, first fix, satellite status) with the
            // count taken at that moment.
            int nSize = 12;
            byte[] extra = new byte[nSize];
            NaviUtils.int2byte(nSize, extra, 0);
            NaviUtils.int2byte(event, extra, 4);
            NaviUtils.int2byte(used, extra, 8);
            sendToEngine(MainActivity.MSG_ID_GPS_DEVICE_EVENT, extra);
        }
    };

    public NaviLocation(Context context, MainActivity.NaviMsgWrapper naviMsgWrapper,
            GPSRegisterCallback registerCallback) {
        mContext = context;
        mNaviMsgWrapper = naviMsgWrapper;
        mRegisterCallback = registerCallback;
        // Fetches the LocationManager at construction, so the context must already be usable here.
        getGPS();
    }

    private void sendToEngine(int msgId, byte[] extra) {
        if (mNaviMsgWrapper != null) {
            mNaviMsgWrapper.packAndSendMessage(msgId, mNaviMsgWrapper.getAppThreadId(),
                    mNaviMsgWrapper.getMainThreadId(), extra);
        }
    }

    public void getGPS() {
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Has the callback register both listeners for the GPS provider on the UI thread, and waits
     * for it, at most two seconds.
     */
    public void openGPS() {
        CountDownLatch latch = new CountDownLatch(1);
        mRegisterCallback.registerGPS(mLocationManager, mGpsStatusListener,
                LocationManager.GPS_PROVIDER, UPDATE_TIME, UPDATE_DIST, mLocationListener, latch);
        try {
            // The result of await is ignored, so a timeout carries on exactly like a completed
            // registration.
            latch.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mIsGpsOpen = true;
    }

    public void closeGPS() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
            mLocationManager.removeGpsStatusListener(mGpsStatusListener);
        }
        // Cleared even when the manager was already released and nothing was removed.
        mIsGpsOpen = false;
    }

    public void startGpsMonitor() {
        if (!mIsGpsOpen) {
            openGPS();
        }
    }

    public void stopGpsMonitor() {
        closeGPS();
    }

    public void freeReference() {
        mContext = null;
        mNaviMsgWrapper = null;
        mRegisterCallback = null;
        // With the manager gone, a later status event reports 0 satellites and closeGPS skips
        // removal.
        mLocationManager = null;
    }

    public native int init3DASysEnv();

    public native int InitFieldAndMethod();
}
