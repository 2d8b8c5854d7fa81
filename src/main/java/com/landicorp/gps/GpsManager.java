/*
 * Holds the latest GPS location and satellite state that Android's LocationManager reports, and
 * exposes them through plain getters. The constructor registers a GpsStatusListener, whose
 * satellite status events replace the satellite list and counts. startGps also requests location
 * updates, and each update to GpsLocationListener overwrites the position, speed, altitude, time
 * and related fields. Until those callbacks fire, the numeric fields read 0 and getSatellites
 * returns null. setGpsEnabled switches the GPS provider, either by writing the secure setting
 * directly in debug mode or by handing the request to the service object from ServiceConfig.
 */
package com.landicorp.gps;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;

import com.landicorp.comlib.ComLibManager;
import com.landicorp.log.Logger2;
import com.landicorp.service.ServiceConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

public class GpsManager {
    private static final String TAG = "landi_tag_andcomlib_gps";

    /**
     * Obtained once in the constructor; every listener registration and getGpsStatus call goes
     * through it.
     */
    LocationManager locationManager = null;
    int usedSatelliteCount = 0, satelliteCount = 0;// 卫星
    /**
     * Replaced on each satellite status event with the list from the latest GpsStatus; null until
     * the first such event.
     */
    Iterable<GpsSatellite> satellites = null;
    Context context;

    GpsLocationListener locationListener = new GpsLocationListener();
    GpsStatusListener statusListener = new GpsStatusListener();

    // 1000 milliseconds
    private static final int MIN_TIME = 1000;
    // 0 meters
    private static final float MIN_DISTANCE = 0;

    /**
     * Only the status listener is registered here. Location updates, and so the position fields,
     * start only after startGps.
     */
    public GpsManager(Context context) {
        this.context = context;
        locationManager = (LocationManager) this.context
                .getSystemService(this.context.LOCATION_SERVICE);

        // 监听状态
        locationManager.addGpsStatusListener(statusListener);
    }

    /**
     * Fix time in milliseconds since the epoch, as Location.getTime reports it; 0 before the first
     * location update.
     */
    public long getTime() {
        return this.time;
    }

    public float getSpeed() {
        return this.speed;
    }

    public float getElapsedNanos() {
        return this.elapsedNanos;
    }

    public float getBearing() {
        return this.bearing;
    }

    public double getAltitude() {
        return this.altitude;
    }

    public float getAccuracy() {
        return this.accuracy;
    }

    public Iterable<GpsSatellite> getSatellites() {
        return this.satellites;
    }

    public float getSatelliteSnr(GpsSatellite satellite) {
        return satellite.getSnr();
    }

    public float getSatellitePrn(GpsSatellite satellite) {
        return satellite.getPrn();
    }

    public int getSatelliteCount() {
        return this.satelliteCount;
    }

    public int getUsedSatelliteCount() {
        return this.usedSatelliteCount;
    }

    public boolean isGpsEnabled() {
        return Settings.Secure.isLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER);
    }

    /**
     * In debug mode the secure location setting is written directly. Otherwise the wanted state is
     * passed to setFeature on the object that ServiceConfig.getServiceDo returns.
     */
    public void setGpsEnabled(boolean enabled) {
        // 仅当当前GPS状态和传入参数不一致时，才触发状态改变
        if (isGpsEnabled() != enabled) {
            if (ComLibManager.isDebug()) writeGpsEnabled(enabled);
            else ServiceConfig.getServiceDo().setFeature(enabled);
        }
    }

    /**
     * Checks the provider state again before writing, so a call with the current state only skips.
     * Writing Settings.Secure needs the app to hold the permission to write secure settings.
     */
    private void writeGpsEnabled(boolean enabled) {
        if (isGpsEnabled() != enabled) {
            Logger2.debug(TAG, enabled ? "set Gps open" : "set Gps close");

            Settings.Secure.setLocationProviderEnabled(context.getContentResolver(),
                    LocationManager.GPS_PROVIDER, enabled);
        }
    }

    /**
     * A 1000 ms minimum interval with a 0 m minimum distance asks for updates about once a second
     * whether or not the device moves. The status listener is passed to addGpsStatusListener again
     * here, although the constructor already added it.
     */
    public void startGps() {
        // 注册监听函数
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
        		MIN_TIME, MIN_DISTANCE, locationListener);
        locationManager.addGpsStatusListener(statusListener);
    }


    /**
     * Only location updates are removed. The status listener stays registered, so satellite status
     * keeps refreshing after this call.
     */
    public void stopGps() {
        Logger2.debug(TAG, "stopGps");
        locationManager.removeUpdates((locationListener));
    }

    public double getLongitude() {
        return this.longitude;
    }

    public double getLatitude() {
        return this.latitude;
    }

    /**
     * Refreshed from LocationManager on every status event; only GpsStatusListener reads it.
     */
    private GpsStatus gpsStatus;

    class GpsStatusListener implements GpsStatus.Listener {
        public void onGpsStatusChanged(int event) {
            // Passing null makes LocationManager allocate a new GpsStatus on each event instead of
            // refilling an existing one.
            gpsStatus = locationManager.getGpsStatus(null);
            switch (event) {
                // 第一次定位
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    Logger2.debug(TAG, "GPS status: GPS_EVENT_FIRST_FIX");
                    break;
                // 卫星状态改变
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    Logger2.debug(TAG, "GPS status: GPS_EVENT_SATELLITE_STATUS");
                    satellites = gpsStatus.getSatellites();
                    Iterator<GpsSatellite> iterator = satellites.iterator();
                    // Both counters are reset before the loop, so each event reports counts for
                    // the current list only, not totals across events.
                    usedSatelliteCount = 0;
                    satelliteCount = 0;
                    GpsSatellite gpsSatellite;
                    while (iterator.hasNext()) {
                        gpsSatellite = iterator.next();
                        if (gpsSatellite.usedInFix())
                            usedSatelliteCount++;
                        satelliteCount++;

                        gpsSatellite.getAzimuth();
                        gpsSatellite.getElevation();
                        gpsSatellite.getPrn();
                        gpsSatellite.getSnr();

                        Logger2.debug(TAG, "###getPrn" + gpsSatellite.getPrn() + ";getSnr:" + gpsSatellite.getSnr() + "######");
                    }
                    if (usedSatelliteCount == 0)
                        Logger2.debug(TAG, "失去信号");
                    Logger2.debug(TAG, "卫星数：" + satelliteCount + " 已连接卫星数："
                            + usedSatelliteCount);
                    break;
                // 定位启动
                case GpsStatus.GPS_EVENT_STARTED:
                    Logger2.debug(TAG, "GPS status: GPS_EVENT_STARTED");
                    break;
                // 定位结束
                case GpsStatus.GPS_EVENT_STOPPED:
                    Logger2.debug(TAG, "GPS status: GPS_EVENT_STOPPED");
                    break;
            }
        }
    }

    /**
     * Only GpsLocationListener.onLocationChanged writes these, and the getters read them. Each is
     * 0 before the first update and keeps its last value until the next update overwrites it.
     */
    double longitude, latitude;
    float accuracy;
    double altitude;
    float bearing; // 方向
    float elapsedNanos;// 纳秒
    float speed; // 速度
    long time; // 时间

    class GpsLocationListener implements LocationListener {

        /**
         * Each update overwrites all eight location fields with values from the same Location
         * object.
         */
        public void onLocationChanged(Location location) {
            Logger2.info(TAG, "gps provider onLocationChanged Longitude:"
                    + location.getLongitude());
            Logger2.info(TAG, "gps provider onLocationChanged Latitude:"
                    + location.getLatitude());
            accuracy = location.getAccuracy();// 精度，以 meters 米为单位的
            altitude = location.getAltitude();// 高度，以 meters 米为单位的
            bearing = location.getBearing(); // 方向，以度为单位
            elapsedNanos = location.getElapsedRealtimeNanos();// 流逝的时间，纳秒
            latitude = location.getLatitude(); // 纬度
            longitude = location.getLongitude(); // 经度
            speed = location.getSpeed();// 速度。以 米/秒 为单位
            time = location.getTime(); // 定位时间

            Logger2.debug(TAG, "精度:" + accuracy + ";高度:" + altitude);
            Logger2.debug(TAG, "方向:" + bearing + ";###:" + elapsedNanos);
            Logger2.debug(TAG, "纬度:" + latitude + "经度:" + longitude);
            Logger2.debug(TAG, "速度:" + speed + "时间戳:" + formatTime(time));
        }

        public void onProviderDisabled(String provider) {
            Logger2.info(TAG, "onProviderDisabled provider:" + provider);
        }

        public void onProviderEnabled(String provider) {
            Logger2.info(TAG, "onProviderEnabled provider:" + provider);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
            Logger2.info(TAG, "onStatusChanged provider:" + provider
                    + "status:" + status + "");
            // Only the three LocationProvider states are logged; any other status value passes
            // through the switch silently.
            switch (status) {
                case LocationProvider.AVAILABLE:
                    Logger2.debug(TAG, "当前GPS状态为可见状态");
                    break;
                case LocationProvider.OUT_OF_SERVICE:
                    Logger2.debug(TAG, "当前GPS状态为服务区外状态");
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Logger2.debug(TAG, "当前GPS状态为暂停服务状态");
                    break;
            }
        }

        /**
         * Builds a colon-separated year, month, day, hour, minute, second string from six
         * SimpleDateFormat patterns in the default time zone and logs it. Then logs the raw Date
         * getters, where getYear is offset by 1900, getMonth counts from 0 and getDay is the
         * weekday, not the day of month.
         */
        public String formatTime(long time) {
            String timestamp;

            SimpleDateFormat dateformatYear = new SimpleDateFormat("yyyy");
            SimpleDateFormat dateformatMonth = new SimpleDateFormat("MM");
            SimpleDateFormat dateformatDate = new SimpleDateFormat("dd");

            SimpleDateFormat dateformatHour = new SimpleDateFormat("HH");
            SimpleDateFormat dateformatMinute = new SimpleDateFormat("mm");
            SimpleDateFormat dateformatSecond = new SimpleDateFormat("ss");

            Date dateTime = new Date(time);

            timestamp = dateformatYear.format(dateTime);
            timestamp += ":" + dateformatMonth.format(dateTime);
            timestamp += ":" + dateformatDate.format(dateTime);

            timestamp += ":" + dateformatHour.format(dateTime);
            timestamp += ":" + dateformatMinute.format(dateTime);
            timestamp += ":" + dateformatSecond.format(dateTime);

            Logger2.debug(TAG, "++++++++++++++++" + timestamp);

            Logger2.debug(TAG, "getYear:" + dateTime.getYear());
            Logger2.debug(TAG, "getMonth:" + dateTime.getMonth());
            Logger2.debug(TAG, "getDay:" + dateTime.getDay());

            Logger2.debug(TAG, "getHours:" + dateTime.getHours());
            Logger2.debug(TAG, "getMinutes:" + dateTime.getMinutes());
            Logger2.debug(TAG, "getSeconds:" + dateTime.getSeconds());

            return "";
        }
    }
}
