/*
 * Boots the app under Robolectric and checks what each screen shows and where each launch leads.
 * Screens are started from the package's launcher intent (the splash) or directly (the main
 * screen). The tests drive them with taps and conditions waited on, and print the screens through
 * show. The city comes from the LocationClient, which reads the system property set before each
 * test. The API endpoints and the located city are process-wide, so each test puts them back when
 * it ends.
 */
package com.talteza.chebao.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talteza.chebao.AppTestBase;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.activities.MainActivity;
import com.talteza.chebao.customer.activities.SplashActivity;
import com.talteza.chebao.customer.activities.UpdateActivity;
import com.talteza.chebao.customer.activities.WelcomedActivity;
import com.talteza.chebao.customer.cart.CartDao;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.config.DataCache;
import com.talteza.chebao.customer.config.Flags;
import com.talteza.chebao.customer.model.BannerInfo;
import com.talteza.chebao.customer.model.ProductInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app as Android starts it: the launcher activity of the manifest, the splash, the welcome
 * pages on the first launch, then the main screen; the city popup and the update check. The start
 * test prints what each screen shows.
 */
public class StartTest extends AppTestBase {

    /** Prints the visible texts of the screen; of the main screen, its bars and its current page. */
    private static <A extends Activity> A show(A activity) {
        // By default the texts of the whole window are printed.
        String shown = texts(activity.getWindow().getDecorView());
        // On the main screen only the title bar, the page on show and the bottom bar are printed,
        // followed by the banner file names, so the other pager pages stay out of the output.
        if (activity instanceof MainActivity) {
            ViewPager pager = view(activity, R.id.main_content);
            // Asking the adapter for the item at the current position reaches the fragment of the
            // page on show, whose view holds its texts.
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
            shown = texts(view(activity, R.id.title)) + texts(page.getView()) + texts(view(activity, R.id.bottom_layout))
                    + "banners: " + banners() + "\n";
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " ==\n" + shown);
        return activity;
    }

    private static SplashActivity splash() {
        // The package manager's launch intent is the one the manifest's launcher entry gives, so
        // the splash starts as a tap on the app icon would start it.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return launch(SplashActivity.class, launcher);
    }

    private static List<String> banners() {
        List<String> urls = new ArrayList<String>();
        for (BannerInfo banner : DataCache.banners) {
            // Only the part after the last '/' is kept: "…/img/banner-1.png" gives "banner-1.png".
            // A URL without '/' gives lastIndexOf -1, so it is kept whole from index 0.
            urls.add(banner.getAssetUrl().substring(banner.getAssetUrl().lastIndexOf('/') + 1));
        }
        return urls;
    }

    /** The location stand-in finds the device in 武汉, a city of area 225. */
    @Before
    public void inWuhan() {
        // LocationClient reads this property for the city of each fix it delivers. Unset, the fix
        // says 上海市.
        System.setProperty("location.city", "武汉市");
    }

    @After
    public void leaveWuhan() {
        // System properties live for the whole JVM, so the city is cleared to keep it out of later
        // tests.
        System.clearProperty("location.city");
    }

    private static MainActivity main() {
        return launch(MainActivity.class, new Intent(app(), MainActivity.class));
    }

    @Test
    public void firstLaunchShowsTheWelcomePagesAndALaterLaunchTheMainScreenWithTheBannersOfItsArea() throws Exception {
        SplashActivity first = show(splash());
        // A tap while the splash loads starts no second load: one screen follows the splash.
        view(first, R.id.splash_root).performClick();
        WelcomedActivity welcome = show(next(first, WelcomedActivity.class));
        // After the welcome screen, no other start is left queued by the splash.
        assertNull(shadowOf(first).getNextStartedActivity());
        // The splash has fetched and stored a token before leaving.
        assertFalse(CheBao.getInstance().customerManager.token().get().isEmpty());
        view(welcome, R.id.tv_skip).performClick();
        show(next(welcome, MainActivity.class));

        newProcess();
        CheBao.getInstance().customerManager.phone().put("13800138000");
        CheBao.getInstance().customerManager.password().put("123456");
        MainActivity main = show(next(show(splash()), MainActivity.class));
        assertEquals("[banner-1.png, banner-2.png, banner-3.png]", banners().toString());
        assertTrue("logged in again", until("the auto-login", () -> Flags.isLogin));
        // One indicator dot is expected per banner: three banners, three children.
        assertEquals(3, ((LinearLayout) view(main, R.id.ovalLayout1)).getChildCount());
        // The label is expected to read 武汉, although the fix reports 武汉市.
        assertEquals("武汉", ((TextView) view(main, R.id.tvCity)).getText().toString());
    }

    @Test
    public void aStartWithoutTheTokenTheAreasOrTheBannersShowsTheErrorAndATapTriesAgain() throws Exception {
        // ApiEndpoints fields are static, so the real URLs are saved here and restored in finally
        // even when an assertion fails.
        String tokenUrl = ApiEndpoints.tokenUrl;
        String areaUrl = ApiEndpoints.areaUrl;
        String bannerUrl = ApiEndpoints.bannerUrl;
        try {
            // Pointing the token request at a path under apiBase that fails makes the splash show
            // its error view.
            ApiEndpoints.tokenUrl = apiBase + "/down";
            SplashActivity splash = splash();
            View error = view(splash, R.id.rl_error_item_splash);
            until("the error of the token", () -> error.getVisibility() == View.VISIBLE);

            // The token comes but the areas do not: the wait for them ends in the error.
            ApiEndpoints.tokenUrl = tokenUrl;
            ApiEndpoints.areaUrl = apiBase + "/down";
            view(splash, R.id.splash_root).performClick();
            // The tap hides the error at once, as the retry begins.
            assertEquals(View.GONE, error.getVisibility());
            settle();
            // The sleep gives the splash's wait for the areas time to run out before the error is
            // looked for.
            Thread.sleep(8000);
            until("the error of the areas", () -> error.getVisibility() == View.VISIBLE);

            // The areas come but the banners do not.
            ApiEndpoints.areaUrl = areaUrl;
            ApiEndpoints.bannerUrl = apiBase + "/down/";
            view(splash, R.id.splash_root).performClick();
            until("the error of the banners", () -> error.getVisibility() == View.VISIBLE);

            ApiEndpoints.bannerUrl = bannerUrl;
            view(splash, R.id.splash_root).performClick();
            // With all three URLs back, the retry gets through, and this fresh run leads to the
            // welcome pages.
            next(splash, WelcomedActivity.class);
        } finally {
            ApiEndpoints.tokenUrl = tokenUrl;
            ApiEndpoints.areaUrl = areaUrl;
            ApiEndpoints.bannerUrl = bannerUrl;
        }
    }

    /** Picks the city in the given row and column of the city popup. */
    private static void pickCity(MainActivity main, int row, int column) {
        // The tap on the location bar opens the city popup, the latest popup window of the app.
        view(main, R.id.ll_localPos).performClick();
        ListView rows = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lvCity);
        // Each row of the list holds a grid of cities, taken from the row's view.
        GridView cities = rows.getAdapter().getView(row, null, rows).findViewById(R.id.gv_service_city);
        cities.performItemClick(cities.getAdapter().getView(column, null, cities), column, cities.getAdapter().getItemId(column));
        // Idling the main looper runs the work the click posted before the test checks its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCityOfAnotherAreaAsksWhenTheCartHoldsGoodsThenClearsItAndLoadsThatAreasBanners() throws Exception {
        areas();
        final MainActivity main = main();
        until("the located city", () -> CheBao.getInstance().customerManager.locatedCityId().get() == 22501);
        ProductInfo oil = new ProductInfo();
        oil.setId(1001);
        oil.setBuyNumber(1);
        // One item in the cart is what makes a switch to another area ask first.
        CartDao.getInstance(main).add(oil);

        // Row 0, column 1 is a city of 湖北省, the area of the located 武汉. Staying in that area asks
        // nothing and keeps the cart.
        pickCity(main, 0, 1);
        until("the banners of 湖北省", () -> banners().size() == 3);
        assertEquals(1, CartDao.getInstance(main).getAll(false).size());

        // Row 1, column 0 is 长沙 of 湖南省, area 226, so the cart item makes the dialog appear.
        pickCity(main, 1, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until("the banners of 湖南省", () -> banners().toString().equals("[banner-4.png, banner-5.png]"));
        assertEquals(0, CartDao.getInstance(main).getAll(false).size());
        assertEquals(226, CheBao.getInstance().customerManager.parentCityId().get().longValue());
        assertEquals("长沙", ((TextView) view(main, R.id.tvCity)).getText().toString());
        // The two banners of 湖南省 give two dots.
        assertEquals(2, ((LinearLayout) view(main, R.id.ovalLayout1)).getChildCount());

        // The next start loads the banners of the chosen area, then offers the located 武汉, and OK
        // switches the area as a pick in the popup does.
        newProcess();
        // This test never went through the welcome pages, so the first-launch flag is cleared and
        // the splash leads to the main screen.
        CheBao.getInstance().customerManager.isFirstLaunch().put(false);
        MainActivity again = next(splash(), MainActivity.class);
        // The stored area 226 decides the banners of this start, not the located city.
        assertEquals("[banner-4.png, banner-5.png]", banners().toString());
        CartDao.getInstance(again).add(oil);
        // The supplier yields null until a dialog other than the earlier ask is the latest, so the
        // old dialog is never taken for the offer.
        AlertDialog offer = until("the offer of 武汉", () -> ShadowAlertDialog.getLatestAlertDialog() != ask
                ? ShadowAlertDialog.getLatestAlertDialog() : null);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until("the banners of 湖北省", () -> banners().size() == 3);
        assertEquals(0, CartDao.getInstance(again).getAll(false).size());
        assertEquals(225, CheBao.getInstance().customerManager.parentCityId().get().longValue());
        assertEquals("武汉", ((TextView) view(again, R.id.tvCity)).getText().toString());
    }

    @Test
    public void aNewerVersionIsOfferedAndOkHandsItsDownloadedFileToTheInstaller() {
        next(main(), UpdateActivity.class);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The offered version 1.1 appears in the dialog message.
        assertTrue(shadowOf(offer).getMessage().toString().contains("1.1"));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = until("the installer", () -> shadowOf(app()).getNextStartedActivity());
        // The installer is started with the APK MIME type, and its data path names the downloaded
        // file.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(4096, new File(install.getData().getPath()).length());
    }

    @Test
    public void anEqualVersionIsNotOffered() {
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.1";
        main();
        settle();
        // Nothing was started, so neither the update screen nor the installer appeared.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
