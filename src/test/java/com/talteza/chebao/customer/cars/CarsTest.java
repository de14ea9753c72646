/*
 * Robolectric tests that drive the customer's car screens from end to end: each one signs in
 * through the base class, opens or navigates to a screen, taps its views, and polls with until for
 * data coming back from the server before asserting on the shown text. The private helpers at the
 * end read groups, children and rows back as text from the adapters. They also tap packed
 * positions of ExpandableListViews and walk the model chooser from brand to style to volume to
 * year. Static endpoints and paths that a test changes are put back in finally blocks, so later
 * tests see them unchanged.
 */
package com.talteza.chebao.customer.cars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code39Writer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talteza.chebao.AppTestBase;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.activities.AddCarActivity;
import com.talteza.chebao.customer.activities.CheckReportActivity;
import com.talteza.chebao.customer.activities.CheckReportDetailActivity;
import com.talteza.chebao.customer.activities.ChooseBrandActivity;
import com.talteza.chebao.customer.activities.MainActivity;
import com.talteza.chebao.customer.activities.MineGarageActivity;
import com.talteza.chebao.customer.activities.PartsActivity;
import com.talteza.chebao.customer.activities.ScanerActivity;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.config.DataCache;
import com.talteza.chebao.customer.crop.CropImageActivity;
import com.talteza.chebao.customer.decode.CaptureActivityHandler;
import com.talteza.chebao.customer.model.CarInfo;
import com.talteza.chebao.customer.model.CheckReport;
import com.talteza.chebao.customer.util.AvatarUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * The owner's cars: choosing a model, the garage, adding, editing and deleting a car, reading the
 * VIN, and the check reports.
 */
public class CarsTest extends AppTestBase {

    /**
     * Saved cars are shown as groups with no children, so only the brands below the second title
     * lead to styles. Picking a year must set both the chosen model id in customerManager and the
     * parts screen's car label.
     */
    @Test
    public void partsScreenOffersMySavedCarsThenTakesAModelFromTheTree() throws Exception {
        signIn();
        newProcess(); // started again later: the saved cars are no longer in memory
        PartsActivity parts = launch(PartsActivity.class, new Intent());
        view(parts, R.id.llBrandModelset).performClick();
        ChooseBrandActivity choose = next(parts, ChooseBrandActivity.class);

        ExpandableListView brands = listOf(choose, 7); // my 2 cars under 2 titles, 3 brands
        List<String> groups = groups(brands);
        assertEquals("我的车型", groups.get(0));
        assertTrue(groups.get(1), groups.get(1).contains("鄂A12345"));
        assertTrue(groups.get(2), groups.get(2).contains("丰田 卡罗拉 1.6L 2014款"));
        assertEquals("临时车型", groups.get(3));
        assertEquals("大众", groups.get(4));
        assertEquals(0, brands.getExpandableListAdapter().getChildrenCount(1)); // a car has no styles

        // the brand list names styles only, so the style's volumes are fetched
        pickModel(choose, "大众", "朗逸", "1.6L", "2015款");
        // The chooser must have finished back into the parts screen before the model id and the
        // label are read below.
        finishInto(choose, parts);
        assertEquals(10102L, (long) CheBao.getInstance().customerManager.modelId().get());
        assertEquals("大众 朗逸 1.6L 2015款", ((TextView) view(parts, R.id.tvMineCar)).getText().toString());
    }

    @Test
    public void backFromAStyleStillOffersMySavedCars() throws Exception {
        signIn();
        ChooseBrandActivity choose = launch(ChooseBrandActivity.class,
                new Intent().putExtra("isShowMineCar", true));
        ExpandableListView brands = listOf(choose, 7);
        // Group 4 is the first brand, after the first title, the two cars and the second title.
        // Expanding it and tapping its first style pushes the style fragment.
        click(brands, ExpandableListView.getPackedPositionForGroup(4));
        click(brands, ExpandableListView.getPackedPositionForChild(4, 0));
        // The identity check proves the fragment's list was replaced rather than refilled.
        assertTrue(list(choose) != brands);
        assertTrue(choose.getFragmentManager().popBackStackImmediate()); // what the back key does here
        List<String> groups = groups(list(choose));
        assertEquals(7, groups.size());
        assertTrue(groups.get(1), groups.get(1).contains("鄂A12345"));
        // There are still two cars after the list is rebuilt, so going back does not append the
        // saved cars a second time.
        assertEquals(2, DataCache.cars.size());
    }

    @Test
    public void garageAddsACarWhoseVinIsScanned() throws Exception {
        signIn();
        MainActivity main = mainScreen();
        click(main.getWindow().getDecorView(), R.id.btn_menuMine);
        view(main, R.id.mine_garage).performClick();
        final MineGarageActivity garage = next(main, MineGarageActivity.class);
        List<String> rows = until("my cars", rows(garage, 2));
        assertTrue(rows.get(0), rows.get(0).contains("鄂A12345"));
        assertTrue(rows.get(1), rows.get(1).contains("鄂A6B789"));
        // a car sent without model, logo and purchase time, in the row that showed the first car
        View recycled = row(garage, 0);
        ImageView icon = recycled.findViewById(R.id.mine_car_icon);
        // Waits for the first car's logo to load; otherwise the drawable would already be plain
        // and the check at the end of this block would prove nothing.
        until("the first car's logo", () -> icon.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        ListView cars = view(garage, R.id.mine_garage_listview);
        CarInfo bare = (CarInfo) cars.getAdapter().getItem(1);
        bare.setModelName(null);
        bare.setLogoUrl(null);
        // With a buy time of 0 the row shows no date line, as the expected text below has none.
        bare.setBuyAt(0);
        cars.getAdapter().getView(1, recycled, cars);
        assertEquals("鄂A6B789\n8000\n检测报告\n", texts(recycled));
        assertFalse(icon.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);

        view(garage, R.id.add_car).performClick();
        AddCarActivity add = next(garage, AddCarActivity.class);
        view(add, R.id.mine_current_car_head).performClick();
        final ChooseBrandActivity choose = next(add, ChooseBrandActivity.class);
        until("brands", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return groups(list(choose)).contains("本田");
            }
        });
        pickModel(choose, "本田", "雅阁", "2.4L", "2015款");
        finishInto(choose, add);
        ((EditText) view(add, R.id.add_plate_number)).setText("鄂B54321");
        ((EditText) view(add, R.id.mine_mileage_number)).setText("1200");
        view(add, R.id.mine_register_time).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based in DatePickerDialog, so 2015, 2, 1 is 1 March 2015, and the saved
        // row shows 2015-03-01.
        date.updateDate(2015, 2, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // the VIN label on the car, held before the camera
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Every data source gets a 200 ms length and no preparation delay, so the shadow
                // MediaPlayer has media info for whatever the scanner screen loads.
                return new ShadowMediaPlayer.MediaInfo(200, 0);
            }
        });
        view(add, R.id.read_or_read).performClick();
        // Item 0 of the VIN dialog starts the barcode scanner; item 1, used in the edit test,
        // starts the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ScanerActivity scanner = next(add, ScanerActivity.class);
        // The surface callback is called by hand so that the scanner sets up its capture and its
        // handler, which the decode call below needs.
        scanner.surfaceCreated(((SurfaceView) view(scanner, R.id.surfaceview)).getHolder());
        // A 17-character VIN encoded as Code 39 at 480 by 120 pixels; nv21 builds the preview
        // frame at these same sizes.
        BitMatrix code = new Code39Writer().encode("LFV2A21K8F4012345", BarcodeFormat.CODE_39, 480, 120);
        ((CaptureActivityHandler) scanner.getHandler()).decode(nv21(code), code.getWidth(), code.getHeight());
        // The decode call above, given the frame as a preview callback would give it, must fill
        // the frame-number field and finish the scanner.
        finishInto(scanner, add);
        assertEquals("LFV2A21K8F4012345", ((EditText) view(add, R.id.add_frame_number)).getText().toString());

        // offline, the save fails and says so; the form stays for another try
        String owners = ApiEndpoints.ownerInfoUrl;
        ApiEndpoints.ownerInfoUrl = "http://127.0.0.1:1/restapi/owners/";
        try {
            view(add, R.id.save).performClick();
            until("the failure told", () -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ApiEndpoints.ownerInfoUrl = owners;
        }
        // The screen stays open after the failure, so a second tap on save sends the same form
        // again.
        assertFalse(add.isFinishing());
        view(add, R.id.save).performClick();
        finishInto(add, garage);
        rows = until("the new car in the garage", rows(garage, 3));
        // The new row lists model, plate, VIN, mileage and the date picked above, then the report
        // link.
        assertEquals("本田 雅阁 2.4L 2015款\n鄂B54321\nLFV2A21K8F4012345\n1200\n2015-03-01\n检测报告\n", rows.get(2));
    }

    /**
     * Takes a VIN photo through the camera intent and the crop screen, and uploads it. Checks that
     * the car keeps its frame-number image after that save and again after a later edit without a
     * new photo.
     */
    @Test
    public void garageEditsACarWhoseVinIsPhotographedCroppedAndUploaded() throws Exception {
        signIn();
        final MineGarageActivity garage = launch(MineGarageActivity.class, new Intent());
        until("my cars", rows(garage, 2));
        row(garage, 1).findViewById(R.id.mine_current_car_edit).performClick();
        final AddCarActivity edit = next(garage, AddCarActivity.class);
        assertEquals("鄂A6B789", ((EditText) view(edit, R.id.add_plate_number)).getText().toString());

        // the phone's storage; the app's "sdcard/download/temp.jpg" is seen from "/" on a phone
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // getExternalStorageDirectory gives a usable directory only because the shadow storage was
        // set to mounted just above.
        File download = new File(Environment.getExternalStorageDirectory(), "download");
        // mkdirs returns false for a directory that already exists, so the assert also shows that
        // nothing left it behind.
        assertTrue(download.mkdirs());
        String tempPath = AvatarUtil.tempPath;
        // The temp path points into that directory for this test only and is restored in finally.
        AvatarUtil.tempPath = new File(download, "temp.jpg").getPath();
        try {
            view(edit, R.id.read_or_read).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            // Under Robolectric, choosing item 1 only records the started intent, which is read
            // here instead of opening a camera.
            Intent camera = shadowOf(edit).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            // the camera app writes its photo where it was asked to
            ImageIO.write(new BufferedImage(1440, 480, BufferedImage.TYPE_INT_RGB), "jpg",
                    new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
            // The result carries no data intent, so the app has to find the photo through the
            // output path it supplied.
            shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
            CropImageActivity crop = next(edit, CropImageActivity.class);
            view(crop, R.id.crop_done).performClick();
            finishInto(crop, edit);
            settle(); // the upload policy, the upload host and the asset
        } finally {
            AvatarUtil.tempPath = tempPath;
        }

        ((EditText) view(edit, R.id.mine_mileage_number)).setText("9000");
        view(edit, R.id.save).performClick();
        finished(edit);
        // rows(garage, 2) already matches the old list, so this also waits for the second row to
        // show the new mileage before returning it.
        List<String> rows = until("the edited car", new Callable<List<String>>() {
            @Override
            public List<String> call() throws Exception {
                List<String> rows = rows(garage, 2).call();
                return rows != null && rows.get(1).contains("9000") ? rows : null;
            }
        });
        assertTrue(rows.get(1), rows.get(1).contains("鄂A6B789"));
        // The frame-number image being visible shows the car now holds the uploaded photo.
        assertEquals(View.VISIBLE, row(garage, 1).findViewById(R.id.frame_number_image).getVisibility());

        // edited again without a new photo, the car keeps the one it has
        row(garage, 1).findViewById(R.id.mine_current_car_edit).performClick();
        AddCarActivity again = next(garage, AddCarActivity.class);
        ((EditText) view(again, R.id.mine_mileage_number)).setText("9500");
        view(again, R.id.save).performClick();
        finished(again);
        until("the car edited again", () -> rows(garage, 2).call().get(1).contains("9500"));
        // Still visible: saving without a new photo does not clear the stored one.
        assertEquals(View.VISIBLE, row(garage, 1).findViewById(R.id.frame_number_image).getVisibility());
    }

    /**
     * Each refused plate or VIN must raise its own toast and leave the form open, so the screen
     * never finishes.
     */
    @Test
    public void aPlateOrVinThatTheRulesRefuseIsNotSent() throws Exception {
        signIn();
        MineGarageActivity garage = launch(MineGarageActivity.class, new Intent());
        until("my cars", rows(garage, 2));
        row(garage, 1).findViewById(R.id.mine_current_car_edit).performClick();
        AddCarActivity edit = next(garage, AddCarActivity.class);
        EditText plate = view(edit, R.id.add_plate_number);
        EditText vin = view(edit, R.id.add_frame_number);
        String[][] refused = {
                {"A123456", "", "车牌号格式不正确"}, // no province character
                {"鄂A1234", "", "车牌号格式不正确"}, // one character short
                {"鄂A6B789", "LFV2A21K8F401234", "请输入正确的车架号"}, // 16 characters
        };
        for (String[] input : refused) {
            plate.setText(input[0]);
            vin.setText(input[1]);
            view(edit, R.id.save).performClick();
            // settle lets any posted work run before the latest toast is read.
            settle();
            // The plate is the assertion message, so a failing case is named in the report.
            assertEquals(input[0], input[2], ShadowToast.getTextOfLatestToast());
            assertFalse(edit.isFinishing());
        }
    }

    /**
     * Tapping delete on the first car and confirming must leave only the second car, 鄂A6B789, in
     * the garage.
     */
    @Test
    public void garageDeletesACarAfterTheConfirmDialog() throws Exception {
        signIn();
        MineGarageActivity garage = launch(MineGarageActivity.class, new Intent());
        until("my cars", rows(garage, 2));
        row(garage, 0).findViewById(R.id.mine_current_car_delete).performClick();
        confirm();
        List<String> rows = until("the car deleted", rows(garage, 1));
        assertTrue(rows.get(0), rows.get(0).contains("鄂A6B789"));
    }

    /**
     * Checks the report rows, including a recycled row with missing fields. Then checks the detail
     * screen's score, counts and item groups for two reports.
     */
    @Test
    public void checkReportsOfACarOpenTheDetailWithItsScoreAndItems() throws Exception {
        signIn();
        MineGarageActivity garage = launch(MineGarageActivity.class, new Intent());
        until("my cars", rows(garage, 2));
        row(garage, 0).findViewById(R.id.mine_car_report).performClick();
        CheckReportActivity reports = next(garage, CheckReportActivity.class);
        final ListView list = view(reports, R.id.check_report_listview);
        until("the reports", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 3;
            }
        });
        // Position 2 is the last of the three rows; its text carries every field, summary and
        // operator included.
        View oldest = list.getAdapter().getView(2, null, list);
        assertEquals("首保检测\n中\n两处异常，三处已修复\n2014-09-01\n赵师傅\n", texts(oldest));
        // a report sent without summary and operator, in a row that showed another report
        CheckReport plain = (CheckReport) list.getAdapter().getItem(1);
        plain.setSummary(null);
        plain.setOperator(null);
        // Row 0's view is passed as convertView for row 1, so leftovers from row 0 would show if
        // the adapter did not hide the missing summary and operator lines.
        View recycled = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals("常规保养检测\n良\n2014-12-01\n", texts(recycled));
        // Opens the oldest report, the one whose full row was checked above.
        list.performItemClick(oldest, 2, 2);

        final CheckReportDetailActivity detail = next(reports, CheckReportDetailActivity.class);
        // 2 exceptions, 3 repairs and 5 normal items
        assertEquals("80", until("the score", new Callable<String>() {
            @Override
            public String call() {
                String score = ((TextView) view(detail, R.id.tv_score)).getText().toString();
                return score.isEmpty() ? null : score;
            }
        }));
        assertEquals("(2个)", ((TextView) view(detail, R.id.tv_exceptionItem)).getText().toString());
        assertEquals("(3个)", ((TextView) view(detail, R.id.tv_repairItem)).getText().toString());
        assertEquals("(5个)", ((TextView) view(detail, R.id.tv_normalItem)).getText().toString());
        ExpandableListView repairs = view(detail, R.id.elv_repairItem);
        assertEquals(Arrays.asList("轮胎\n需维修", "电瓶\n需维修", "玻璃水\n需维修"), groups(repairs));
        assertEquals(Arrays.asList("雨刮", "空调滤芯"), groups((ExpandableListView) view(detail, R.id.elv_exceptionItem)));
        // The first repair item, 轮胎, has a single child line giving the measured and the corrected
        // pressure.
        repairs.expandGroup(0);
        assertEquals(Arrays.asList("胎压:2.0bar，已补气至2.3bar"), children(repairs, 0));

        // a report without exceptions, as a healthy car has
        final CheckReportDetailActivity healthy = launch(CheckReportDetailActivity.class, new Intent().putExtra("id", 404L));
        until("the healthy score", () -> "100".equals(((TextView) view(healthy, R.id.tv_score)).getText().toString()));
        assertEquals("(0个)", ((TextView) view(healthy, R.id.tv_exceptionItem)).getText().toString());
        // an item checked without results
        assertEquals(Arrays.asList("灯光", "雨刮"), groups((ExpandableListView) view(healthy, R.id.elv_normalItem)));
    }

    // ---- helpers ----

    /**
     * In the model chooser: opens the brand, its style, then the volume (fetching the model years)
     * and taps the year.
     */
    private static void pickModel(final ChooseBrandActivity choose, String brand, String style,
            final String volume, String year) {
        final ExpandableListView brands = list(choose);
        int g = groups(brands).indexOf(brand);
        click(brands, ExpandableListView.getPackedPositionForGroup(g));
        click(brands, ExpandableListView.getPackedPositionForChild(g, children(brands, g).indexOf(style)));
        // The style tap replaces the fragment, so the wait accepts only a list that is not the
        // brands list and already shows the volume.
        final ExpandableListView volumes = until("volumes of " + style, new Callable<ExpandableListView>() {
            @Override
            public ExpandableListView call() {
                ExpandableListView l = list(choose);
                return l != brands && groups(l).contains(volume) ? l : null;
            }
        });
        final int v = groups(volumes).indexOf(volume);
        click(volumes, ExpandableListView.getPackedPositionForGroup(v));
        // Tapping the volume fetches its years before the group expands, so the year tap waits
        // until the group is expanded.
        until("years of " + volume, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return volumes.isGroupExpanded(v);
            }
        });
        click(volumes, ExpandableListView.getPackedPositionForChild(v, children(volumes, v).indexOf(year)));
    }

    /** The chooser's list once it shows this many groups. */
    private static ExpandableListView listOf(final Activity choose, final int groups) {
        // Returns null while the count differs, so until keeps waiting. groups reads a list whose
        // adapter is not set yet as having no groups.
        return until(groups + " groups", new Callable<ExpandableListView>() {
            @Override
            public ExpandableListView call() {
                ExpandableListView l = list(choose);
                return groups(l).size() == groups ? l : null;
            }
        });
    }

    /** The list the chooser's current fragment shows. */
    private static ExpandableListView list(Activity choose) {
        // The fragment container's first child is taken as the list, so the current fragment's
        // root view must be the ExpandableListView.
        return (ExpandableListView) ((ViewGroup) view(choose, R.id.simple_fragment)).getChildAt(0);
    }

    private static List<String> groups(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> out = new ArrayList<String>();
        // The adapter check covers a list whose data has not arrived yet, giving an empty list
        // instead of failing.
        for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
            // Each group view is built fresh from the adapter without a convertView; trim drops
            // the trailing line break that texts leaves after the last line.
            out.add(texts(adapter.getGroupView(i, false, null, list)).trim());
        }
        return out;
    }

    private static List<String> children(ExpandableListView list, int group) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> out = new ArrayList<String>();
        // There is no adapter check here, so this is called only on lists already showing data.
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            out.add(texts(adapter.getChildView(group, i, false, null, list)).trim());
        }
        return out;
    }

    /** Taps the row at the packed position, as a finger on the list would. */
    private static void click(ExpandableListView list, long packed) {
        // The flat position depends on which groups are expanded, so it is worked out at tap time.
        int flat = list.getFlatListPosition(packed);
        list.performItemClick(null, flat, list.getItemIdAtPosition(flat));
        // Idling the main looper lets the click's posted work, such as a fragment change or a
        // group expansion, finish before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The garage's rows once it shows this many cars. */
    private static Callable<List<String>> rows(final MineGarageActivity garage, final int count) {
        return new Callable<List<String>>() {
            @Override
            public List<String> call() {
                ListView cars = view(garage, R.id.mine_garage_listview);
                List<String> out = new ArrayList<String>();
                for (int i = 0; i < cars.getAdapter().getCount(); i++) {
                    out.add(texts(cars.getAdapter().getView(i, null, cars)));
                }
                // Returns null until the adapter holds exactly count cars, which fits until's wait
                // for a non-null result.
                return out.size() == count ? out : null;
            }
        };
    }

    /** The garage's row for the car at this position, as the list shows it. */
    private static View row(MineGarageActivity garage, int position) {
        ListView cars = view(garage, R.id.mine_garage_listview);
        // A fresh view from the adapter rather than the on-screen child, so its buttons carry
        // whatever listeners the adapter sets for that position.
        return cars.getAdapter().getView(position, null, cars);
    }

    /** A camera preview frame (NV21) showing the barcode in black on white. */
    private static byte[] nv21(BitMatrix code) {
        int w = code.getWidth();
        int h = code.getHeight();
        // NV21 holds a full-size luma plane followed by an interleaved chroma plane of half that
        // size. For 480 by 120 that is 57600 luma bytes plus 28800 chroma bytes, 86400 in all.
        byte[] frame = new byte[w * h * 3 / 2];
        // 128 is neutral chroma, so the picture has no colour; the loop below overwrites only the
        // first w*h luma bytes.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Set modules become luma 0 (black bars) and clear ones become 255 (white), as a
                // printed label would look.
                frame[y * w + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        return frame;
    }
}
