/*
 * Tests the parts shop screens under Robolectric against seeded catalog data. The directory tree
 * opens package and class lists, a goods list sorts, filters by brand and pages, product detail
 * bounds the buy count and adds to the cart, and search keeps a history. Before each test a car
 * model and an area are stored, and the seeded lists depend on them. The helpers launch a screen
 * and wait with until for its first load; in lists that have a header row, positions count from
 * after it.
 */
package com.talteza.chebao.customer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talteza.chebao.AppTestBase;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.cart.CartDao;
import com.talteza.chebao.customer.entity.PagerGalleryView;
import com.talteza.chebao.customer.model.PartsDirectory;
import com.talteza.chebao.customer.model.ProductInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The parts shop: directory tree, goods list, product detail, search and the maintenance list. */
public class ShopTest extends AppTestBase {

    @Before
    public void chooseCar() {
        // Set before every test, since one test switches the model to reach an empty list and the
        // search results depend on the area.
        CheBao.getInstance().customerManager.modelId().put(10101L);
        CheBao.getInstance().customerManager.areaId().put(225L);
    }

    @Test
    public void directoryTreeOpensThePackageAndTheClassLists() {
        PartsActivity parts = tree();
        ListView list = view(parts, R.id.parts_content);
        View packageRow = row(list, 0);
        assertTrue(texts(packageRow).contains("小保养"));
        // The middle slot of a package row opens its list with the class topbar hidden.
        packageRow.findViewById(R.id.maintaim_middle_layout).performClick();
        PartsListActivity middle = next(parts, PartsListActivity.class);
        assertEquals("中保养", title(middle));
        assertEquals(View.GONE, view(middle, R.id.partsTopbar).getVisibility());
        // a package of two has no third slot to tap
        ((PartsDirectory) parts.adapter.getItem(0)).getChildren().remove(2);
        assertEquals(View.GONE, parts.adapter.getView(0, null, list).findViewById(R.id.maintaim_big_layout).getVisibility());

        // Row 1 holds a grid of classes; tapping its first cell opens the 机油 list, this time with
        // the topbar shown.
        GridView grid = row(list, 1).findViewById(R.id.parts_product_list);
        tapRow(grid, 0);
        PartsListActivity oils = next(parts, PartsListActivity.class);
        assertEquals("机油", title(oils));
        assertEquals(View.VISIBLE, view(oils, R.id.partsTopbar).getVisibility());
    }

    @Test
    public void goodsListShowsBestSellersFirstAndOpensTheTappedProduct() {
        PartsListActivity oils = oils();
        // Best sellers come first, so this order differs from id order.
        assertEquals("[1004, 1002, 1001, 1003]", ids(oils.products));
        assertTrue(texts(oils.listView).contains("壳牌 蓝喜力 10W-40 半合成机油 4L"));
        // Position 2 is the second product, 1002, because position 0 is the list's header.
        tapRow(oils.listView, 2);
        Intent detail = shadowOf(oils).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1002L, detail.getLongExtra("productId", 0));

        // The seed holds air filters for other cars only.
        CheBao.getInstance().customerManager.modelId().put(20101L);
        final PartsListActivity airFilters = launch(PartsListActivity.class,
                new Intent().putExtra("directoryId", 23L).putExtra("directoryName", "空气滤清器"));
        settle();
        // With no goods for this model, the empty view shows.
        assertEquals(View.VISIBLE, view(airFilters, R.id.product_empty).getVisibility());
    }

    @Test
    public void priceOrderTurnsDescendingThenAscending() {
        PartsListActivity oils = oils();
        view(oils, R.id.rb_partsPrice).performClick();
        // The first tap sorts by price from high to low, the second from low to high.
        assertEquals("[1006, 1001, 1002, 1003]", firstPage(oils, 1006L));
        view(oils, R.id.rb_partsPrice).performClick();
        assertEquals("[1004, 1003, 1002, 1001]", firstPage(oils, 1004L));
    }

    @Test
    public void brandFilterNarrowsTheList() {
        final PartsListActivity oils = oils();
        // The brand list holds an all-brands entry first, then the brands: three in all for the
        // seeded oils.
        until("brands", () -> oils.brands.size() == 3);
        view(oils, R.id.rb_partsBrand).performClick();
        assertTrue(oils.brandPopup.isShowing());
        // The popup background is the app's main background colour.
        assertEquals(oils.getResources().getColor(R.color.main_bg_color), ((ColorDrawable) oils.brandPopup.getBackground()).getColor());
        assertEquals("全部品牌", oils.brands.get(0).getName());
        assertEquals("美孚", oils.brands.get(1).getName());
        // Row 1 of the popup list is 美孚; picking it refilters the goods and closes the popup.
        tapRow((ListView) oils.brandPopup.getContentView().findViewById(R.id.lvCity), 1);
        until("美孚 goods", () -> ids(oils.products).equals("[1001, 1003]"));
        assertFalse(oils.brandPopup.isShowing());
    }

    @Test
    public void pagingLoadsTheNextPageAtTheLastRowAndStopsAfterTheLastPage() {
        final PartsListActivity oils = oils();
        // Scrolling to the last row loads page two, which here holds the single product 1006.
        scrollToEnd(oils.listView);
        until("second page", () -> oils.products.size() == 5);
        assertEquals(1006L, oils.products.get(4).getId());

        // A re-sort starts the list over, and its second page is reached again.
        view(oils, R.id.rb_partsPrice).performClick();
        firstPage(oils, 1006L);
        scrollToEnd(oils.listView);
        until("second page after the re-sort", () -> oils.products.size() == 5);
        assertEquals(1004L, oils.products.get(4).getId());

        final int[] asked = {0};
        // Swaps in a counting listener: once the last page is loaded, scrolling to the end must
        // not report the last row again.
        oils.listView.setOnLastItemVisibleListener(() -> asked[0]++);
        scrollToEnd(oils.listView);
        assertEquals(0, asked[0]);
    }

    @Test
    public void productDetailAddsTheChosenCountToTheCartAndUpdatesTheBadge() throws Exception {
        // While the product is on its way, add-to-cart cannot be tapped.
        requests().stop();
        ProductDetailActivity detail = launch(ProductDetailActivity.class, new Intent().putExtra("productId", 1010L));
        assertFalse(detail.addToCartButton.isClickable());
        requests().start();
        until("product", () -> detail.productInfo.getId() == 1010L);
        assertTrue(detail.addToCartButton.isClickable());
        View header = row(detail.detailList, 0);
        assertTrue(texts(header).contains("博世 前刹车片 0986AB1234"));
        // One increase raises the count to 2; adding stores 2 in the cart, and the badge shows it.
        header.findViewById(R.id.product_increase_number).performClick();
        detail.addToCartButton.performClick();
        // idle lets the main looper run what the tap queued before the toast and the store are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        assertEquals(2, CartDao.getInstance(detail).findById(1010L).getBuyNumber());
        assertEquals("2", detail.cartCountView.getText().toString());
        assertEquals(View.VISIBLE, detail.cartCountView.getVisibility());
    }

    @Test
    public void buyCountStaysWithinOneAndBuyMax() {
        ProductDetailActivity detail = detail(1010L);
        View header = row(detail.detailList, 0);
        TextView count = header.findViewById(R.id.product_buy_number);
        header.findViewById(R.id.product_decrease_number).performClick();
        // Decreasing below 1 is refused with a toast, and the product's limit of 2 stops the
        // second increase.
        assertEquals("1", count.getText().toString());
        assertEquals("最少购买1套", ShadowToast.getTextOfLatestToast());
        header.findViewById(R.id.product_increase_number).performClick();
        header.findViewById(R.id.product_increase_number).performClick();
        assertEquals("2", count.getText().toString());
        assertEquals("最多购买2套", ShadowToast.getTextOfLatestToast());
        // The chosen count is kept on the loaded product as well as shown.
        assertEquals(2, detail.productInfo.getBuyNumber());
    }

    @Test
    public void galleryNameAndServiceLinkOpenThePhotoAndImageScreens() {
        ProductDetailActivity detail = detail(1010L);
        PagerGalleryView gallery = row(detail.detailList, 0).findViewById(R.id.adgallery);
        // Tapping the shown gallery image opens the large photo screen with one image; tapping
        // that image closes the screen.
        gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
        ShowLargePhotoActivity photo = next(detail, ShowLargePhotoActivity.class);
        ViewPager pager = view(photo, R.id.large_photo_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(photo.imageUrls[0].endsWith("/img/goods-1010.png"));
        pager.findViewById(R.id.image).performClick();
        assertTrue(photo.isFinishing());

        // The product name opens the picture-and-text page.
        row(detail.detailList, 0).findViewById(R.id.product_name).performClick();
        ProductDetatilImageActivity explain = next(detail, ProductDetatilImageActivity.class);
        assertEquals("图文详情", title(explain));

        // Row 3 is the after-service text, the child of group 2 below its title.
        row(detail.detailList, 3).findViewById(R.id.detail_url).performClick();
        ProductDetatilImageActivity service = next(detail, ProductDetatilImageActivity.class);
        assertEquals("售后服务", title(service));
        WebView web = view(service, R.id.wvCaseInfo);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/pages/after-service.html"));

        // a spec row drawn in a view that showed a service link shows no link
        ProductDetailActivity oil = detail(1001L);
        ExpandableListAdapter adapter = oil.detailList.getExpandableListAdapter();
        // Draws a service-link child first, then passes it as the recycled view for a spec child;
        // the link must be hidden, not left over from the reuse.
        View linkRow = adapter.getChildView(2, 0, true, null, oil.detailList);
        View spec = adapter.getChildView(1, 0, false, linkRow, oil.detailList);
        assertEquals(View.GONE, spec.findViewById(R.id.detail_url).getVisibility());
    }

    @Test
    public void productSearchFindsGoodsAndKeepsThenClearsItsHistory() {
        PartsActivity parts = tree();
        view(parts, R.id.search_query_icon).performClick();
        ProductSearchActivity search = next(parts, ProductSearchActivity.class);
        ((EditText) view(search, R.id.et_search_keyword)).setText("刹车");
        view(search, R.id.btn_search).performClick();
        final ListView results = view(search, R.id.product_result_list);
        // Three goods match 刹车, and row 0 of the results opens 1010.
        until("results", () -> results.getAdapter().getCount() == 3);
        assertTrue(texts(results).contains("博世 DOT4 刹车油 1L"));
        tapRow(results, 0);
        assertEquals(1010L, shadowOf(search).getNextStartedActivity().getLongExtra("productId", 0));

        ProductSearchActivity again = launch(ProductSearchActivity.class, new Intent());
        ListView history = view(again, R.id.search_history_list);
        // The new search screen shows the last keyword as its only history line, and clearing
        // leaves no entries.
        assertEquals("刹车\n", texts(history));
        view(again, R.id.btn_clear_history).performClick();
        assertEquals(0, history.getAdapter().getCount());

        // 机油 goods of another area (1005, 长沙) or made for another model (1008) are left out.
        ((EditText) view(again, R.id.et_search_keyword)).setText("机油");
        view(again, R.id.btn_search).performClick();
        final ListView more = view(again, R.id.product_result_list);
        until("first page", () -> more.getAdapter().getCount() == 5);
        // Reaching row 4, the first page's last entry, loads the second page, and the count goes
        // from 5 to 9.
        row(more, 4);
        until("second page", () -> more.getAdapter().getCount() == 9);
        List<ProductInfo> found = new ArrayList<>();
        // The loop stops before the adapter's last entry, so eight product ids are compared out of
        // nine entries.
        for (int i = 0; i < more.getAdapter().getCount() - 1; i++) {
            found.add((ProductInfo) more.getAdapter().getItem(i));
        }
        assertEquals("[1001, 1002, 1003, 1004, 1006, 1007, 1012, 1013]", ids(found));
    }

    @Test
    public void maintenancePackageNameOpensThePackageGoods() {
        PartsActivity parts = tree();
        row((ListView) view(parts, R.id.parts_content), 0).findViewById(R.id.maintaim_name).performClick();
        final MaintainListActivity maintain = next(parts, MaintainListActivity.class);
        // Waits for the list to be set as well as filled, since products may be null before the
        // load.
        until("package goods", () -> maintain.products != null && maintain.products.size() == 2);
        assertEquals("[1012, 1013]", ids(maintain.products));
        // Position 1 is the first product, 1012, after the header; position 3 lies past the two
        // goods.
        tapRow(maintain.listView, 1);
        assertEquals(1012L, shadowOf(maintain).getNextStartedActivity().getLongExtra("productId", 0));
        // The blank footer row under the last package opens nothing.
        tapRow(maintain.listView, 3);
        assertNull(shadowOf(maintain).getNextStartedActivity());
    }

    private static PartsActivity tree() {
        final PartsActivity parts = launch(PartsActivity.class, new Intent());
        // The tree is ready once its three top-level directories are in.
        until("directory tree", () -> parts.adapter.getCount() == 3);
        return parts;
    }

    private static PartsListActivity oils() {
        final PartsListActivity oils = launch(PartsListActivity.class,
                new Intent().putExtra("directoryId", 21L).putExtra("directoryName", "机油"));
        // Waits for the four best sellers of the first page.
        until("first page", () -> oils.products.size() == 4);
        return oils;
    }

    private static ProductDetailActivity detail(final long id) {
        final ProductDetailActivity detail = launch(ProductDetailActivity.class, new Intent().putExtra("productId", id));
        until("product", () -> detail.productInfo.getId() == id);
        return detail;
    }

    private static String firstPage(final PartsListActivity list, final long first) {
        // Checks the head id too: the list already held four items before the re-sort, so checking
        // size alone would pass on the old order.
        until("reordered", () -> list.products.size() == 4 && list.products.get(0).getId() == first);
        return ids(list.products);
    }

    private static String ids(List<ProductInfo> products) {
        List<Long> ids = new ArrayList<>();
        for (ProductInfo p : products) {
            ids.add(p.getId());
        }
        return ids.toString();
    }

    private static String title(BaseActivity activity) {
        return ((TextView) view(activity, R.id.topbarTitle)).getText().toString();
    }

    private static void tapRow(AbsListView list, int position) {
        // ListView rows come through row; for a grid only the drawn children are reached, so the
        // position must be on screen. The click passes the adapter's id for that position.
        View row = list instanceof ListView ? row((ListView) list, position) : list.getChildAt(position);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }
}
