/*
 * Converts latitude and longitude in degrees into distances, display strings and map points, and
 * prompts the user to turn on location. distance is the core: both formatting methods and their
 * Location overloads call it, multiply by 1000 and print the metres as "m" or "km" text. getPoint
 * turns coordinates into microdegree GeoPoints with fixed offsets, isAvailableGoogleMap checks
 * that the map classes load, and openGpsDialog leads to the system location settings. The only
 * shared state is latlongTometre, a public static that is not final and is read by
 * GetTwoPointLocation.
 */
package com.jalrarix.core.util.lbs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.provider.Settings;

import com.google.android.maps.GeoPoint;
import com.jalrarix.core.R;
import com.jalrarix.core.inter.ConfirmDialogListener;
import com.jalrarix.core.util.AbstractCallBack;
import com.jalrarix.core.util.ActivityUtil;

import java.math.BigDecimal;

/**
 * 地图工具类. <br>
 * 主要用于 经纬度计算距离.类型 经纬度.
 */
public class MapUtil {
    /**
     * 每度经纬度对应的米数
     */
    public static int latlongTometre = 110950;
    private static final double ItudePer = 0.00899289;

    private static final double PI = 3.14159265;
    private static final double RADIUS = 6371229.00;

    private static final int DEVIANTLAT = -2083;
    private static final int DEVIANTLNG = 5169;

    /**
     * Flat-earth approximation with latitude in wd and longitude in jd: the longitude gap is
     * shrunk by the cosine of the mean latitude, then the hypotenuse is taken in metres and
     * returned in km. A one-degree latitude step gives 3.14159265 * 6371229 / 180 ≈ 111199 m, so
     * it returns about 111.2.
     */
    public static double distance(double wd1, double jd1, double wd2, double jd2) {
        double x, y, out;
        double PI = 3.14159265;
        double R = 6371229;
        x = (jd2 - jd1) * PI * R
                * Math.cos(((wd1 + wd2) / 2) * PI / 180) / 180;
        y = (wd2 - wd1) * PI * R / 180;
        out = Math.hypot(x, y);
        return out / 1000;
    }

    public static double getLatPer() {
        return ItudePer;
    }

    public static double getLngPer(double lat) {
        // The longitude span grows as 1/cos(lat), so at latitude 60 it is twice getLatPer; near
        // the poles the cosine approaches zero and the result grows without bound.
        return ItudePer / Math.cos(Math.toRadians(lat));
    }

    public static String getDistance(double p1Lat, double p1Lng, double p2Lat,
                                     double p2Lng) {
        double distance = MapUtil.distance(p1Lat, p1Lng, p2Lat, p2Lng) * 1000;
        // Above 10000 m, whole km are truncated, not rounded: 12345.6 m gives "12km", while 9999.7
        // m gives "9999m".
        return distance > 10000 ? (int) (distance / 1000) + "km"
                : (int) distance + "m";
    }

    public static String getDistance(Location loaction, double p2Lat,
                                     double p2Lng) {
        return MapUtil.getDistance(loaction.getLatitude(), loaction
                .getLongitude(), p2Lat, p2Lng);
    }

    public static String getDistanceDecimal(double p1Lat, double p1Lng,
                                            double p2Lat, double p2Lng) {
        double distance = MapUtil.distance(p1Lat, p1Lng, p2Lat, p2Lng) * 1000;
        String out = "";
        if (distance > 1000) {
            BigDecimal value = null;
            double distance_ = distance / 1000;
            int in = ((int) distance / 1000);
            // The test uses truncated metres, so 3000.4 m prints "3km", while 2345.6 m becomes
            // BigDecimal 2.3456, which rounds half-up to 2.35 and prints "2.35km".
            if (((int) distance % 1000) == 0) {
                out = in + "km";
            } else {
                value = new BigDecimal(distance_);
                value = value.setScale(2, value.ROUND_HALF_UP);
                // doubleValue drops trailing zeros, so 2.50 prints as "2.5km".
                out = value.doubleValue() + "km";
            }
        } else {
            out = (int) distance + "m";
        }
        return out;
    }

    public static String getDistanceDecimal(Location loaction, double p2Lat,
                                            double p2Lng) {
        return MapUtil.getDistanceDecimal(loaction.getLatitude(), loaction
                .getLongitude(), p2Lat, p2Lng);
    }

    /***
     * 获取直角两侧点的坐标.p1 为直角点.斜边长度为 distance
     *
     * @param p1Lat
     * @param p1Lng
     * @param distance
     * @return <br>
     *         arr[0] 第一个点坐标 <br>
     *         arr[1] 第二个点坐标 <br>
     */
    public static double[][] GetTwoPointLocation(double p1Lat, double p1Lng,
                                                 int distance) {
        // The leg of an isosceles right triangle is distance/√2, for example 1000 becomes about
        // 707.1 m. Dividing by latlongTometre gives about 0.006373 degrees. That same offset is
        // used for both latitude and longitude.
        double t = (double) distance * distance;
        t = t / 2;
        t = Math.sqrt(t);
        double secDistance = t / latlongTometre;
        double[][] arr = new double[2][2];
        // The first point lies north-west of p1 and the second lies south-east.
        arr[0][0] = p1Lat + secDistance;
        arr[0][1] = p1Lng - secDistance;
        arr[1][0] = p1Lat - secDistance;
        arr[1][1] = p1Lng + secDistance;
        return arr;
    }

    /**
     * 将校验成地图标准的实体 GeoPoint.<br>
     * 校验方法暂定写成此方法.如将来要为高端场合或者国家特例.可进行扩展. <br>
     * 日志:<br>
     * 发现地图偏移问题.进行了下述方式处理.测试在一般场合下可以正常使用.
     **/
    public static GeoPoint getPoint(Location location) {
        GeoPoint geoPoint = null;
        // A null location yields a null GeoPoint, so callers must check for it.
        if (location != null) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            geoPoint = transformToSpark(lat, lng);
        }
        return geoPoint;
    }

    public static GeoPoint getPoint(double lat, double lng) {
        return transformToSpark(lat, lng);
    }

    private static GeoPoint transformToSpark(double lat, double lng) {
        // Degrees are scaled to integer microdegrees, truncated toward zero, then shifted by the
        // fixed offsets: latitude 39.9 becomes 39900000 − 2083 = 39897917.
        GeoPoint geoPoint = new GeoPoint((int) (lat * 1000000) + DEVIANTLAT,
                (int) (lng * 1000000) + DEVIANTLNG);
        return geoPoint;
    }

    /**
     * 判断设备是否可以使用google map,有可能因为地区原因或者版本原因.导致无法正常使用google map.
     *
     * @return
     */
    public static boolean isAvailableGoogleMap() {
        boolean available = false;
        try {
            // Any class that cannot be found throws ClassNotFoundException, which is caught and
            // reported as false.
            Class.forName("com.google.android.maps.MapView");
            Class.forName("com.google.android.maps.GeoPoint");
            Class.forName("com.google.android.maps.MapController");
            Class.forName("com.google.android.maps.Overlay");
            Class.forName("com.google.android.maps.OverlayItem");
            Class.forName("com.google.android.maps.Projection");
            Class.forName("com.google.android.maps.MapActivity");
            available = true;
        } catch (Exception e) {
            available = false;
        }
        return available;
    }


    /**
     *  弹出提示打开GPS
     * @param msgRes 提示内容
     * @param finshMethod 点击取消后回调
     */
    public static void openGpsDialog(final Context context, int msgRes,final AbstractCallBack finshMethod) {

        ActivityUtil.showConfrimDialog(context,
                R.string.text_location_no,
                R.string.text_location_yes,
                R.string.text_location_title,
                msgRes,
                new ConfirmDialogListener() {
                    // The context is cast to Activity, so the method needs an Activity context.
                    // The settings screen is launched with request code 1, which arrives in that
                    // Activity's onActivityResult.
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        ((Activity) context).startActivityForResult(intent, 1);
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {
                        // The callback runs after the dialog is cancelled, and finshMethod must
                        // not be null here.
                        dialog.cancel();
                        finshMethod.doCallBack();
                    }
                });
    }
}
