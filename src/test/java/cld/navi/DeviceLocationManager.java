package cld.navi;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The host's part for an app that targets 30 or lower: a device takes GpsStatus listeners from
 * such an app and answers getGpsStatus, where Robolectric at SDK 35 refuses them whatever the
 * target. robolectric.properties names it for every test and for the start.
 */
@Implements(LocationManager.class)
public class DeviceLocationManager extends ShadowLocationManager {

    private final Set<GpsStatus.Listener> gpsStatusListeners = new CopyOnWriteArraySet<GpsStatus.Listener>();
    private volatile GnssStatus lastStatus;

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        gpsStatusListeners.add(listener);
        return true;
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        gpsStatusListeners.remove(listener);
    }

    @Implementation
    protected GpsStatus getGpsStatus(GpsStatus status) {
        return lastStatus == null ? status : GpsStatus.create(lastStatus, 0);
    }

    /** Hands a satellite status and a GpsStatus event to the listeners, as the GPS does. */
    public void sendGpsStatus(GnssStatus status, int event) {
        lastStatus = status;
        for (GpsStatus.Listener listener : gpsStatusListeners) {
            listener.onGpsStatusChanged(event);
        }
    }
}
