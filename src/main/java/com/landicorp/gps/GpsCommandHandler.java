/*
 * Maps numeric command codes to GPS actions and reports each outcome as an integer result code.
 * dispatch switches on the code and calls private helpers that act through one GpsManager created
 * in the constructor. Several codes get RESULT_UNSUPPORTED without touching the GPS, and unknown
 * codes get RESULT_FLAG. collectSatelliteInfo reads the satellites and last location held by that
 * GpsManager and packs them into the nested holder classes, splitting decimal degrees and epoch
 * milliseconds into separate fields.
 */
package com.landicorp.gps;

import android.content.Context;
import android.location.GpsSatellite;

import java.util.Date;
import java.util.Iterator;

public class GpsCommandHandler {
    public static final int CMD_RESTART = 0x01;
    public static final int CMD_CODE_2 = 0x02;
    public static final int CMD_CODE_3 = 0x03;
    public static final int CMD_GET_SATELLITES = 0x07;
    public static final int CMD_OPEN_GPS = 0x08;
    public static final int CMD_CLOSE_GPS = 0x09;
    public static final int CMD_CODE_10 = 0x0A;
    public static final int CMD_CODE_11 = 0x0B;
    public static final int CMD_CODE_32 = 0x20;

    public static final int RESULT_OK = 0;
    public static final int RESULT_FLAG = 0x01;
    public static final int RESULT_UNSUPPORTED = 0x8B;

    GpsManager gpsManager;
    Context context;

    public GpsCommandHandler(Context context) {
        this.context = context;
        this.gpsManager = new GpsManager(context);
    }

    /**
     * No branch reads data; the result depends only on the code. openGps, closeGps and restartGps
     * each return true, and collectSatelliteInfo returns a new object, so those commands give
     * RESULT_OK whenever they finish.
     */
    public int dispatch(int code, Object data) {
        int returnCode = 0;

        switch (code) {
            case CMD_RESTART:
                returnCode = restartGps() == true ? RESULT_OK : RESULT_FLAG;
                break;
            case CMD_CODE_2:
                returnCode = RESULT_UNSUPPORTED;
                break;
            case CMD_CODE_3:
                returnCode = RESULT_UNSUPPORTED;
                break;
            case CMD_GET_SATELLITES:
                returnCode = collectSatelliteInfo() != null ? RESULT_OK
                        : RESULT_FLAG;
                break;
            case CMD_OPEN_GPS:
                returnCode = openGps() == true ? RESULT_OK : RESULT_FLAG;
                break;
            case CMD_CLOSE_GPS:
                returnCode = closeGps() == true ? RESULT_OK : RESULT_FLAG;
                break;
            case CMD_CODE_10:
                returnCode = RESULT_UNSUPPORTED;
                break;
            case CMD_CODE_11:
                returnCode = RESULT_UNSUPPORTED;
                break;
            case CMD_CODE_32:
                returnCode = RESULT_UNSUPPORTED;
                break;

            default:
                returnCode = RESULT_FLAG;
                break;
        }

        return returnCode;
    }

    /**
     * Turns GPS off and then on. setGpsEnabled acts only when the state differs, so if GPS is
     * already off the first step does nothing.
     */
    private boolean restartGps() {
        closeGps();
        openGps();
        return true;
    }

    private boolean openGps() {
        gpsManager.setGpsEnabled(true);
        return true;
    }

    private boolean closeGps() {
        gpsManager.setGpsEnabled(false);
        return true;
    }

    /**
     * Builds a snapshot of what GpsManager last received: the satellite list from the latest
     * satellite status event, and position, speed, altitude and time from the latest location
     * update.
     */
    private GpsInfo collectSatelliteInfo() {
        GpsInfo gpsInfo = new GpsInfo();

        Iterator<GpsSatellite> iterator = gpsManager.getSatellites()
                .iterator();
        SatelliteInfo[] satelliteInfos = new SatelliteInfo[20];
        int i = 0;
        int usedSatelliteCount = 0;
        while (iterator.hasNext()) {
            SatelliteInfo satelliteInfo = new SatelliteInfo();
            GpsSatellite gpsSatellite = iterator.next();
            if (gpsSatellite.usedInFix())
                usedSatelliteCount++;
            satelliteInfo.prn = gpsSatellite.getPrn();
            satelliteInfo.snr = gpsSatellite.getSnr();
            // only as many satellites as the array holds are stored
            if (i < satelliteInfos.length)
                satelliteInfos[i] = satelliteInfo;
            i += 1;
        }

        // satelliteCount counts every satellite seen. With 23 visible it is 23, while only indices
        // 0 to 19 of satellites are filled; with fewer than 20, the rest of the array stays null.
        gpsInfo.satelliteCount = i;
        gpsInfo.usedSatelliteCount = usedSatelliteCount;
        gpsInfo.speed = gpsManager.getSpeed();
        gpsInfo.altitude = (float) gpsManager.getAltitude();
        gpsInfo.latitude = toDegreesMinutesSeconds(gpsManager.getLatitude());
        gpsInfo.longitude = toDegreesMinutesSeconds(gpsManager.getLongitude());
        gpsInfo.time = toTime(gpsManager.getTime());
        gpsInfo.date = toDate(gpsManager.getTime());

        gpsInfo.satellites = satelliteInfos;
        // fixStatus is 'A' only when latitude and longitude are both nonzero. Both fields are 0
        // until the first location update, so 'B' is reported before any fix.
        if (gpsManager.getLatitude() != 0 && gpsManager.getLongitude() != 0)
            gpsInfo.fixStatus = 'A';
        else
            gpsInfo.fixStatus = 'B';

        return gpsInfo;
    }

    /**
     * Splits decimal degrees by truncation. For 31.5125, degrees is 31 and 0.5125 times 60 is
     * 30.75, so minutes is 30, and 0.75 times 60 gives seconds of about 45.0. For -31.5125 the
     * result is -31, -30 and about -45.0, because the int cast truncates toward zero.
     */
    private CoordinateInfo toDegreesMinutesSeconds(double value) {
        CoordinateInfo coordinateInfo = new CoordinateInfo();
        coordinateInfo.degrees = (int) value;
        coordinateInfo.minutes = ((int) ((value - coordinateInfo.degrees) * 60));
        coordinateInfo.seconds = (float) (((value - coordinateInfo.degrees) * 60 - coordinateInfo.minutes) * 60);
        return coordinateInfo;
    }

    /**
     * Date's hour, minute and second getters read the epoch milliseconds in the device's default
     * time zone, so these fields are local time.
     */
    private TimeInfo toTime(long time) {
        TimeInfo timeInfo = new TimeInfo();

        Date date = new Date(time);
        timeInfo.hour = date.getHours();
        timeInfo.minute = date.getMinutes();
        timeInfo.second = date.getSeconds();
        return timeInfo;
    }

    private DateInfo toDate(long time) {
        DateInfo dateInfo = new DateInfo();
        Date date = new Date(time);

        // The Date getters return the year minus 1900 and a month from 0 to 11, so both are
        // adjusted; the day is the day of month.
        dateInfo.year = date.getYear() + 1900;
        dateInfo.month = date.getMonth() + 1;
        dateInfo.day = date.getDate();
        return dateInfo;
    }

    class GpsInfo {
        int satelliteCount; // 可视卫星数
        int usedSatelliteCount; // 已用卫星数
        float speed; // 速度
        float course;
        float altitude; // 地理高度
        CoordinateInfo latitude; // 纬度
        CoordinateInfo longitude; // 经度
        TimeInfo time; // 时间
        DateInfo date;
        SatelliteInfo[] satellites;
        char fixStatus; // 定位状态
        char signalType;
        char dataType;
        char sequenceFlag;
    }

    class SatelliteInfo {
        int prn; // 卫星ID
        float snr; // 信号强度
    }

    class DateInfo {
        int day;
        int month;
        int year;
    }

    class TimeInfo {
        int hour;
        int minute;
        int second;
    }

    class CoordinateInfo {
        int degrees;
        int minutes;
        float seconds;
    }
}
