/*
 * Tests the map screen opened from the home banner, and the map used for picking a place. Location
 * is set through the location.* system properties, and the @After clears them. The first test
 * loads areas and banners as the app would at start, then taps the service-point banner once it
 * shows. It checks the map's centre, markers, info window and panel. It then taps the banner again
 * with the points request failing and with it answered, and destroys home before either response
 * arrives. The second test checks that sending a picked place waits for a fix that comes after a
 * resume.
 */
package com.talteza.chebao.customer.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.talteza.chebao.AppTestBase;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.activities.BaiduMapActivity;
import com.talteza.chebao.customer.activities.MainActivity;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.config.DataCache;
import com.talteza.chebao.customer.entity.PagerGalleryView;
import com.talteza.chebao.customer.model.BannerInfo;
import com.talteza.chebao.customer.util.JsonUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * The service point banner of the home screen opens the map with the points of the area, centred
 * on the user.
 */
public class ServicePointMapTest extends AppTestBase {

    /**
     * System properties outlive a test in the same JVM, so clearing them keeps these coordinates
     * and this city out of later tests.
     */
    @After
    public void defaultLocation() {
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
        System.clearProperty("location.city");
    }

    @Test
    public void servicePointBannerShowsThePointsOfTheAreaAroundTheUser() throws Exception {
        System.setProperty("location.latitude", "30.58");
        System.setProperty("location.longitude", "114.3");
        System.setProperty("location.city", "武汉市");
        // As after the splash: the service cities are kept and the banners of area 225 loaded.
        areas();
        // The success callback parses the response into DataCache.banners, and no error callback
        // is passed. The response arrives asynchronously, hence the until that follows.
        AccountApi.getInstance(app()).sendGet("test", ApiEndpoints.bannerUrl + 225,
                r -> DataCache.banners = JsonUtils.fromJsonList(r, BannerInfo.class), null);
        until("banners", () -> !DataCache.banners.isEmpty());

        MainActivity main = mainScreen();
        final PagerGalleryView gallery = view(main, R.id.adgallery);
        // The banners scroll by themselves: the user taps the first one, the service points, when it shows.
        assertEquals("SERVICE_POINT", DataCache.banners.get(0).getOpType());
        // The gallery keeps scrolling, and its positions cycle over the 3 banners, so a position
        // of 0, 3, 6 and so on shows the first banner.
        until("first banner", () -> gallery.getSelectedItemPosition() % 3 == 0);
        gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
        BaiduMapActivity map = next(main, BaiduMapActivity.class);

        BaiduMap baiduMap = ((MapView) view(map, R.id.bmapView)).getMap();
        // The map on screen is the one that gets the screen's pause, resume and destroy.
        Field lifecycleMap = BaiduMapActivity.class.getDeclaredField("mapView");
        lifecycleMap.setAccessible(true);
        assertSame(view(map, R.id.bmapView), lifecycleMap.get(null));
        // The screen's intent carries the latitude from the property, and the map's centre and
        // location data must show the same point.
        assertEquals(30.58, map.getIntent().getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(30.58, baiduMap.getMapStatus().target.latitude, 1e-9);
        assertEquals(114.3, baiduMap.getLocationData().longitude, 1e-9);

        // The three points of 湖北省 (area 225), each at its place.
        assertEquals(3, baiduMap.getOverlays().size());
        Marker guanggu = (Marker) baiduMap.getOverlays().get(2);
        assertEquals("30.4766,114.4127", guanggu.getPosition().toString());

        View info = view(map, R.id.rlMarkerInfo);
        // performMarkerClick returns true when the click is handled. The info window's view shows
        // the point's name, and the panel lists the address and the services one per line.
        assertTrue(baiduMap.performMarkerClick(guanggu));
        TextView name = (TextView) baiduMap.getInfoWindow().getBitmapDescriptor().getView();
        assertEquals("车宝光谷服务站", name.getText().toString());
        assertEquals("武汉市洪山区光谷大道77号\n保养、轮胎\n", texts(info));

        // A click elsewhere on the map must remove the info window and hide the panel.
        baiduMap.performMapClick(new LatLng(30.5, 114.3));
        assertNull(baiduMap.getInfoWindow());
        assertEquals(View.GONE, info.getVisibility());

        // The banner tapped twice more, the user leaves the home screen before the requests end,
        // the first failing and the second answered.
        String points = ApiEndpoints.servicePointsUrl;
        // The first tap goes to a path that fails, and the URL is restored before the second tap.
        // finally restores it even if the test fails part-way. There is no assertion after
        // destroy: this part fails only if handling the late responses throws.
        ApiEndpoints.servicePointsUrl = apiBase + "/down/";
        try {
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, null).setup();
            settle();
            final PagerGalleryView again = view(home.get(), R.id.adgallery);
            until("first banner", () -> again.getSelectedItemPosition() % 3 == 0);
            again.performItemClick(again.getSelectedView(), again.getSelectedItemPosition(), 0);
            ApiEndpoints.servicePointsUrl = points;
            again.performItemClick(again.getSelectedView(), again.getSelectedItemPosition(), 0);
            home.pause().stop().destroy();
            settle();
        } finally {
            ApiEndpoints.servicePointsUrl = points;
        }
    }

    @Test
    public void aPickedPlaceIsSentOnceAFixHasComeAfterAResume() {
        System.setProperty("location.latitude", "30.58");
        ActivityController<BaiduMapActivity> pick = Robolectric.buildActivity(BaiduMapActivity.class,
                new Intent().putExtra("optype", 2)).setup();
        // optype 2 opens the map for picking a place. This idle delivers the first fix before the
        // pause and resume.
        shadowOf(Looper.getMainLooper()).idle();
        View send = view(pick.get(), R.id.btn_location_send);
        pick.pause().resume();
        // The resume disables sending until a new fix arrives. The idle that follows delivers that
        // fix, and the result then carries latitude 30.58.
        assertFalse(send.isEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        send.performClick();
        assertEquals(30.58, shadowOf(pick.get()).getResultIntent().getDoubleExtra("latitude", 0), 1e-9);
    }
}
