/*
 * Robolectric tests of the map helpers: a minimal map activity built on BaseGoogleMapActivity, the
 * distance formatting and coordinate shift in MapUtil, and the GPS prompt dialog. Each test builds
 * its own activity through Robolectric and then drives a dialog button, a cancel or a broadcast.
 * It then idles the main looper, so queued listeners and receivers have run before the assertions
 * read the result.
 */
package com.jalrarix.core.util.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.jalrarix.core.R;
import com.jalrarix.core.action.ActionTag;
import com.jalrarix.core.activity.BaseGoogleMapActivity;
import com.jalrarix.core.util.AbstractCallBack;
import com.jalrarix.test.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MapsTest extends ServerTest {

    /**
     * Supplies only the two hooks the base activity calls; map is assigned in preparedCreate, so
     * getMapView returns null until the activity has been created.
     */
    public static class MapScreen extends BaseGoogleMapActivity {
        MapView map;

        @Override
        protected void preparedCreate(Bundle savedInstanceState) {
            setContentView(map = new MapView(this));
        }

        @Override
        public MapView getMapView() {
            return map;
        }
    }

    /**
     * The bottom-right corner reads as latitude -90 and longitude 180 in microdegrees (E6), the
     * far corner of the whole map; the activity is then expected to finish both on a cancelled
     * loading dialog and on a logged-out broadcast.
     */
    @Test
    public void mapScreenSpansTheWorldAndClosesOnCancelOrLogout() {
        MapScreen a = Robolectric.buildActivity(MapScreen.class).setup().get();
        GeoPoint corner = a.getGeoPointOfScreen(BaseGoogleMapActivity.GeoPointSceen.BOTTOM_RIGHT);
        assertEquals("-90000000,180000000", corner.getLatitudeE6() + "," + corner.getLongitudeE6());
        a.showLoadingDialog();
        ShadowDialog.getLatestDialog().cancel();
        // The cancel listener is posted to the main looper, so the activity only starts finishing
        // after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        // A second instance is needed because the first one is already finishing.
        MapScreen b = Robolectric.buildActivity(MapScreen.class).setup().get();
        b.sendBroadcast(new Intent(ActionTag.INTENT_ACTION_LOGGED_OUT));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(b.isFinishing());
    }

    @Test
    public void distancesAndTheShiftOntoTheMap() {
        // The points are about 0.0173 degrees of latitude (about 1.92 km) and 0.0118 degrees of
        // longitude at 32 degrees north (about 1.11 km) apart, so the straight line is about 2.22
        // km: whole metres from getDistance, kilometres with two decimals from getDistanceDecimal.
        assertEquals("2222m", MapUtil.getDistance(32.0415, 118.7845, 32.0588, 118.7727));
        assertEquals("2.22km", MapUtil.getDistanceDecimal(32.0415, 118.7845, 32.0588, 118.7727));
        // A pair about 270 km apart comes back from getDistance in whole kilometres rather than
        // metres.
        assertEquals("270km", MapUtil.getDistance(32.05, 118.78, 31.23, 121.47));
        // a step of getLatPer / getLngPer degrees is one kilometre, also far from the equator
        assertEquals(1.0, MapUtil.distance(60, 10, 60 + MapUtil.getLatPer(), 10), 0.01);
        // At 60 degrees north a degree of longitude is half as long as at the equator, so
        // getLngPer(60) has to be about twice getLatPer for both steps to measure one kilometre.
        assertEquals(1.0, MapUtil.distance(60, 10, 60, 10 + MapUtil.getLngPer(60)), 0.01);
        Location here = new Location("gps");
        here.setLatitude(32.5);
        here.setLongitude(118.75);
        GeoPoint p = MapUtil.getPoint(here);
        // getPoint converts to microdegrees and adds a fixed shift, here 2083 microdegrees south
        // and 5169 east of the raw fix.
        assertEquals((32500000 - 2083) + "," + (118750000 + 5169), p.getLatitudeE6() + "," + p.getLongitudeE6());
    }

    /**
     * The positive button should open the system location settings, and the negative one should
     * run the callback.
     */
    @Test
    public void gpsDialogOpensTheSettingsOrCallsBack() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] cancelled = {0};
        AbstractCallBack back = new AbstractCallBack() {
            @Override
            public void doCallBack() {
                cancelled[0]++;
            }
        };
        // Each button gets a fresh dialog, so each click is checked on its own dialog.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            MapUtil.openGpsDialog(a, R.string.text_location_title, back);
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the positive click started an activity, and it was started for a result.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        // The title comes from the string resource passed to openGpsDialog.
        assertEquals("定位服务未开启", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The callback ran exactly once, from the negative button.
        assertEquals(1, cancelled[0]);
    }
}
