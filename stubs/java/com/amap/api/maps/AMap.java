/*
 * Stand-in for the AMap SDK's AMap (the SDK, with its native renderer and cloud services, is not available here).
 * It draws nothing: it records markers, polylines, the camera, the map type, the my-location switch and style,
 * and the listeners, so that tests can read them back. My location comes from Android's LocationManager
 * (last known GPS or network fix, then updates) and goes to the OnMyLocationChangeListener; the Location
 * handed over is a copy whose extras carry "City" (the nearest city of stubs/resources/amap-data.json).
 * The device's coordinates are passed on as they are (no datum shift).
 */
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.StubData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AMap {
    private static final String TAG = "AMapStandIn";

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(null, 10);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    private Location myLocation;
    private boolean cameraOnFirstFix;
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnMarkerClickListener markerClickListener;
    private LocationListener locationListener;

    AMap(Context context) {
        this.context = context;
    }

    // ---- map type and camera ----

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply(cameraPosition);
    }

    /** The recorded camera: target (null until set) and zoom (10 at start). */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // ---- markers and polylines ----

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    /** A new list of the markers on the map; changing it changes nothing on the map. */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<Marker>(markers);
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }

    /** The polylines on the map, in the order they were added. */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<Polyline>(polylines));
    }

    /** Called by Marker.remove(). */
    public void removeMarker(Marker marker) {
        markers.remove(marker);
    }

    /** Called by Polyline.remove(). */
    public void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
    }

    /** Removes every marker and polyline. */
    public void clear() {
        List<Marker> oldMarkers = new ArrayList<Marker>(markers);
        markers.clear();
        for (Marker marker : oldMarkers) {
            marker.remove();
        }
        polylines.clear();
    }

    /** Same as clear(): the stand-in keeps no my-location overlay among the markers. */
    public void clear(boolean isKeepMyLocationOverlay) {
        clear();
    }

    // ---- listeners ----

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return markerClickListener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        this.myLocationChangeListener = listener;
    }

    public OnMyLocationChangeListener getOnMyLocationChangeListener() {
        return myLocationChangeListener;
    }

    // ---- my location ----

    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** The last location handed to the listener (with the "City" extra), null before the first fix. */
    public Location getMyLocation() {
        return myLocation;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (enabled) {
            startLocation();
        } else {
            stopLocation();
        }
    }

    /** Called by MapView.onDestroy(): stops the location updates. */
    void destroy() {
        myLocationEnabled = false;
        stopLocation();
    }

    private void startLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        cameraOnFirstFix = myLocationStyle == null
                || myLocationStyle.getMyLocationType() == MyLocationStyle.LOCATION_TYPE_LOCATE;
        long interval = myLocationStyle != null ? myLocationStyle.getInterval() : 1000;
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                deliver(location);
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
        // GPS first, then network, for the last known fix
        Location last = null;
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            try {
                if (last == null) {
                    last = manager.getLastKnownLocation(provider);
                }
                manager.requestLocationUpdates(provider, interval, 0, locationListener, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                Log.w(TAG, provider + ": " + e.getMessage());
            }
        }
        if (last != null) {
            // posted, so a listener set right after setMyLocationEnabled(true) still gets it
            final Location first = last;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(first);
                }
            });
        }
    }

    private void stopLocation() {
        if (locationListener == null) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            try {
                manager.removeUpdates(locationListener);
            } catch (SecurityException e) {
                Log.w(TAG, e.getMessage());
            }
        }
        locationListener = null;
    }

    private void deliver(Location raw) {
        if (!myLocationEnabled) {
            return;
        }
        Location location = new Location(raw);
        Bundle extras = location.getExtras() != null ? new Bundle(location.getExtras()) : new Bundle();
        StubData.City city = StubData.get().nearestCity(location.getLatitude(), location.getLongitude());
        extras.putString("City", city != null ? city.name : "");
        location.setExtras(extras);
        myLocation = location;
        if (cameraOnFirstFix) {
            cameraOnFirstFix = false;
            cameraPosition = new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()),
                    cameraPosition.zoom);
        }
        if (myLocationChangeListener != null) {
            myLocationChangeListener.onMyLocationChange(location);
        }
    }
}
