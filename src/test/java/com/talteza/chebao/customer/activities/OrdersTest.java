/*
 * Walks orders end to end under Robolectric against seeded server data. Cart goods go through the
 * confirm screen to a placed order. The order tab lists, pages and filters orders, and the detail
 * screen pays, cancels, deletes, returns and opens chat. The mine tab manages delivery addresses.
 * Replies come back asynchronously, so most checks poll with until, while requests() stop and
 * start hold replies back to test the moments when one is still pending.
 */
package com.talteza.chebao.customer.activities;

import static com.talteza.chebao.customer.activities.CartTest.FILTER;
import static com.talteza.chebao.customer.activities.CartTest.PADS;
import static com.talteza.chebao.customer.activities.CartTest.inCart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.talteza.chebao.AppTestBase;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.cart.CartDao;
import com.talteza.chebao.customer.model.OrderInfo;
import com.talteza.chebao.customer.view.CityPickerDialog;
import com.talteza.chebao.customer.view.pull2refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Order confirmation and payment, the order list and detail, and the delivery addresses. */
public class OrdersTest extends AppTestBase {

    @Test
    public void confirmingTwoCartGoodsCreatesAnUnpaidOrderThatTheOrderListShows() {
        // The default signed-in owner has two saved addresses, 张伟 first, which the confirm screen
        // and the address list below rely on.
        signIn();
        inCart(1010, PADS, 268, 2, 2);
        inCart(1007, FILTER, 35, 0, 1);
        inCart(1001, "美孚1号 5W-30 全合成机油 4L", 398, 0, 1);
        MainActivity main = mainScreen();
        click(decor(main), R.id.btn_menuShopCart);
        View cart = main.fragments.get(2).getView();
        ListView list = cart.findViewById(R.id.cart_content);
        ((CheckBox) row(list, 3).findViewById(R.id.product_select)).performClick();
        click(cart, R.id.add_to_chart);

        final OrderConfirmActivity confirm = next(main, OrderConfirmActivity.class);
        // 2 × 268 + 35 = 571, with no delivery fee for this owner.
        until("amount", () -> text(decor(confirm), R.id.order_total_price).equals("¥571.0"));
        assertEquals("¥0.0", text(decor(confirm), R.id.fee_price));
        assertEquals("张伟", text(decor(confirm), R.id.receiver_name));

        click(decor(confirm), R.id.order_confirm_receiver);
        final AddressListActivity addresses = next(confirm, AddressListActivity.class);
        final ListView rows = view(addresses, R.id.address_list);
        until("addresses", () -> rows.getCount() == 2);
        // Row 1 is the second address, so the receiver turns from 张伟 to 李娜.
        rows.performItemClick(row(rows, 1), 1, 1);
        finishInto(addresses, confirm);
        assertEquals("李娜", text(decor(confirm), R.id.receiver_name));

        click(decor(confirm), R.id.order_confirm_payment);
        PaymentMethodActivity payment = next(confirm, PaymentMethodActivity.class);
        click(decor(payment), R.id.ll_alipay);
        finishInto(payment, confirm);
        assertEquals("支付宝", text(decor(confirm), R.id.order_confirm_payment_text));

        click(decor(confirm), R.id.order_confirm_bill);
        BillInfoActivity bill = next(confirm, BillInfoActivity.class);
        ((EditText) view(bill, R.id.et_companyName)).setText("车宝科技");
        click(decor(bill), R.id.btn_confirm);
        finishInto(bill, confirm);
        assertEquals("车宝科技", text(decor(confirm), R.id.order_confirm_bill_text));

        click(decor(confirm), R.id.order_confirm_submit);
        // Submitting removes only the ordered goods from the cart; the unchecked oil 1001 stays.
        until("ordered goods out of the cart", () -> CartDao.getInstance(app()).getAll(false).size() == 1);
        assertEquals(1001L, CartDao.getInstance(app()).getAll(false).get(0).getId());
        // After the order is placed, the confirm screen stays open with submit enabled again.
        assertTrue(confirm.submitButton.isEnabled());
        assertFalse(confirm.isFinishing());

        click(decor(main), R.id.btn_menuOrder);
        final OrderFragment orders = (OrderFragment) main.fragments.get(1);
        // The new order heads the first page of four, and its id is above every seeded order id
        // (801 to 806).
        until("the new order", () -> orders.orders.size() == 4 && orders.orders.get(0).getId() > 900);
        OrderInfo order = orders.orders.get(0);
        assertEquals("PAY", order.getStatus());
        assertEquals(571.0, order.getTotalPrice(), 0.001);
        assertEquals("李娜", order.getReceiver().getName());
        // The Alipay choice made above is stored as pay type 101.
        assertEquals("101", order.getPayType());
        assertEquals(2, order.getGoods().size());
        // Row 0 of the pull-to-refresh list is not an order, so the new order is row 1.
        assertTrue(texts(row(orders.listView, 1)).contains("¥571.0"));
        // The PAY badge counts unpaid orders: seeded order 801 plus the new one.
        until("PAY badge", () -> "2".equals(orders.unreadNumberView.getText().toString()));
    }

    @Test
    public void anOwnerWithoutAddressesConfirmsWithANewOne() {
        // This owner has no saved addresses, so the receiver starts unset and tapping it opens the
        // add screen directly instead of the list.
        signIn("13900139000", "654321", 1002L);
        areas();
        inCart(1007, FILTER, 35, 0, 1);
        CartActivity cart = launch(CartActivity.class, null);
        click(decor(cart), R.id.add_to_chart);
        final OrderConfirmActivity confirm = next(cart, OrderConfirmActivity.class);
        // This owner pays a fee: 35 for the goods plus 10 makes 45.
        until("amount with the fee", () -> text(decor(confirm), R.id.order_total_price).equals("¥45.0"));
        assertEquals("请选择收货地址", text(decor(confirm), R.id.receiver_name));

        click(decor(confirm), R.id.order_confirm_receiver);
        AddAddressActivity add = next(confirm, AddAddressActivity.class);
        assertEquals("保存并使用", text(decor(add), R.id.save));
        ((EditText) view(add, R.id.receiver_name)).setText("王芳");
        ((EditText) view(add, R.id.receiver_phone_number)).setText("13900139000");
        ((EditText) view(add, R.id.receiver_address)).setText("五一大道8号");
        click(decor(add), R.id.receiver_city_province);
        // Confirming the picker untouched keeps the wheels' starting values, which show here as
        // 湖北省武汉江岸区.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_confirm);
        click(decor(add), R.id.save);
        finishInto(add, confirm);
        // The address line joins province, city, district and street with no separators.
        assertEquals("湖北省武汉江岸区五一大道8号", text(decor(confirm), R.id.receiver_address));

        click(decor(confirm), R.id.order_confirm_submit);
        // The only cart item was ordered, so the cart ends empty.
        until("ordered", () -> CartDao.getInstance(app()).getAll(false).isEmpty());
    }

    @Test
    public void orderTabsShowOnlyTheirOrdersPageOnRefreshAndOpenTheDetail() {
        MainActivity main = mainScreen();
        click(decor(main), R.id.btn_menuOrder);
        // Signed out, the order tab first asks for a login; after it, the pager stands on the
        // order page, index 1.
        LoginActivity login = next(main, LoginActivity.class);
        ((EditText) view(login, R.id.et_username)).setText("13800138000");
        ((EditText) view(login, R.id.et_password)).setText("123456");
        click(decor(login), R.id.btn_login);
        finishInto(login, main);
        final OrderFragment f = (OrderFragment) main.fragments.get(1);
        assertEquals(1, main.contentPager.getCurrentItem());
        // an order changed elsewhere: the list reloads its first page, once
        main.sendBroadcast(new Intent("updateOrderInfo"));
        settle();
        // Comparing the exact id list catches any extra rows a second load would leave.
        assertEquals("[801, 802, 803, 804]", ids(f));
        // Only 801 is unpaid in the seed, hence a badge of 1.
        until("PAY badge", () -> "1".equals(f.unreadNumberView.getText().toString()));
        assertEquals(View.VISIBLE, f.unreadNumberView.getVisibility());

        // Reaching the end appends page two (805 and 806); pulling down reloads and drops back to
        // page one.
        scrollToEnd(f.listView);
        until("second page", () -> ids(f).equals("[801, 802, 803, 804, 805, 806]"));
        pullDown(f.listView);
        until("first page again", () -> ids(f).equals("[801, 802, 803, 804]"));

        // Each tab pairs a status with the ids the seed holds for it; COMPLETED is the one tab
        // with two orders.
        String[][] tabs = {{"PAY", "[801]"}, {"DELIVERY", "[802]"}, {"RECEIVE", "[803]"}, {"COMPLETED", "[804, 805]"}};
        int[] radios = {R.id.rb_order_pay, R.id.rb_order_deliver, R.id.rb_order_receve, R.id.rb_order_complete};
        for (int i = 0; i < tabs.length; i++) {
            final String want = tabs[i][1];
            click(f.getView(), radios[i]);
            until(tabs[i][0], () -> ids(f).equals(want));
            for (OrderInfo o : f.orders) {
                assertEquals(tabs[i][0], o.getStatus());
            }
        }

        // Position 0 is the list's header and opens nothing; in the COMPLETED tab, position 2 is
        // the second order, 805.
        f.listView.performItemClick(row(f.listView, 0), 0, 0);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        f.listView.performItemClick(row(f.listView, 2), 2, 2);
        final OrderDetailActivity detail = next(main, OrderDetailActivity.class);
        until("order 805", () -> text(decor(detail), R.id.order_code).startsWith("订单号：CB"));
        assertEquals(805L, detail.orderInfo.getId());
        assertEquals("已完成", text(decor(detail), R.id.order_status));
        // A completed order offers delete but not cancel.
        assertEquals(View.VISIBLE, view(detail, R.id.order_delete).getVisibility());
        assertEquals(View.GONE, view(detail, R.id.order_cancel).getVisibility());
    }

    @Test
    public void aCancelledOrderLeavesThePayTabItsBadgeDropsAndAStaleCancelIsRefused() throws Exception {
        signIn();
        // Loaded before the cancel below, this detail still holds order 801, so its own cancel
        // later targets an order that is already cancelled and is refused.
        final OrderDetailActivity stale = detail(801);
        // Built through a controller so the test can take this screen through pause, stop and
        // destroy at the end.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity main = screen.get();
        click(decor(main), R.id.btn_menuOrder);
        final OrderFragment f = (OrderFragment) main.fragments.get(1);
        click(f.getView(), R.id.rb_order_pay);
        until("PAY tab", () -> ids(f).equals("[801]") && "1".equals(f.unreadNumberView.getText().toString()));

        // Row 1 is 801, the only PAY order.
        click(row(f.listView, 1), R.id.order_cancel);
        confirm();
        // Cancelling empties the PAY tab and hides its badge.
        until("PAY tab empty", () -> f.orders.isEmpty() && f.unreadNumberView.getVisibility() != View.VISIBLE);
        click(f.getView(), R.id.rb_order_all);
        until("all", () -> f.orders.size() == 4);
        // In the all tab, the cancelled 801 now reads 已取消.
        assertTrue(texts(row(f.listView, 1)).contains("已取消"));

        click(decor(stale), R.id.order_cancel);
        confirm();
        until("refused", () -> "取消订单失败".equals(ShadowToast.getTextOfLatestToast()));

        // The screen goes while a delete is on its way: its reply comes to no screen.
        requests().stop();
        // With replies held, the delete goes out and the screen is destroyed before settle lets
        // the reply through. Nothing is asserted afterwards, so the test passes as long as that
        // late reply throws nothing.
        click(row(f.listView, 1), R.id.order_delete);
        confirm();
        screen.pause().stop().destroy();
        requests().start();
        settle();
    }

    @Test
    public void onAnOrderPayAgainStaysUnpaidCancelDeleteReturnAndChatWork() {
        signIn();
        final OrderDetailActivity detail = detail(801);
        click(decor(detail), R.id.order_pay_now);
        final OrderConfirmActivity pay = next(detail, OrderConfirmActivity.class);
        // Paying again opens the confirm screen with order 801's amount and receiver, not the
        // cart's.
        until("order amount", () -> text(decor(pay), R.id.order_total_price).equals("¥433.0"));
        assertEquals("张伟", text(decor(pay), R.id.receiver_name));
        pay.submitButton.performClick();
        // Submit disables itself while the payment request is out, and it comes back once the main
        // looper has idled; the screen stays open.
        assertFalse(pay.submitButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.submitButton.isEnabled());
        assertFalse(pay.isFinishing());

        click(decor(detail), R.id.order_cancel);
        confirm();
        // After a cancel, the detail reloads its status and then offers delete.
        until("cancelled", () -> text(decor(detail), R.id.order_status).equals("已取消"));
        assertEquals(View.VISIBLE, view(detail, R.id.order_delete).getVisibility());
        click(decor(detail), R.id.order_delete);
        confirm();
        // Deleting finishes the detail screen.
        until("deleted", detail::isFinishing);

        final OrderDetailActivity done = detail(804);
        click(decor(done), R.id.order_exit);
        ProductDetatilImageActivity page = next(done, ProductDetatilImageActivity.class);
        // The return page URL is built from the order's code.
        assertTrue(page.getIntent().getStringExtra("serverceUrl").endsWith("/pages/reject-" + done.orderInfo.getCode() + ".html"));

        click(decor(done), R.id.bottom_advisory_customer_service);
        // Here until returns what its check yields, the chat intent, once it is there; 8002 is the
        // user id passed to the chat.
        Intent chat = until("chat", () -> shadowOf(done).getNextStartedActivity());
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("8002", chat.getStringExtra("userId"));
    }

    @Test
    public void addressesFromTheMineTabAreAddedWithThePickedAreaEditedAndDeleted() {
        signIn();
        areas();
        MainActivity main = mainScreen();
        click(decor(main), R.id.btn_menuMine);
        // Fragment index 3 is the mine tab.
        click(main.fragments.get(3).getView(), R.id.mine_address);
        final AddressListActivity list = next(main, AddressListActivity.class);
        final ListView rows = view(list, R.id.address_list);
        until("addresses", () -> rows.getCount() == 2);
        // Row 0 shows the full address, joined from province, city, district and street.
        assertTrue(texts(row(rows, 0)).contains("湖北省武汉江汉区解放大道100号"));

        click(decor(list), R.id.btn_add_address);
        AddAddressActivity add = next(list, AddAddressActivity.class);
        ((EditText) view(add, R.id.receiver_name)).setText("王强");
        ((EditText) view(add, R.id.receiver_phone_number)).setText("13600136000");
        ((EditText) view(add, R.id.receiver_address)).setText("岳麓大道1号");
        click(decor(add), R.id.receiver_city_province);
        CityPickerDialog picker = (CityPickerDialog) ShadowDialog.getLatestDialog();
        // Turns the province to index 1, the city to 0 and the area to 1, collecting the names the
        // wheels show; together they read 湖南省长沙岳麓区.
        String shown = spin(picker, R.id.province_picker, 1) + spin(picker, R.id.city_picker, 0)
                + spin(picker, R.id.area_picker, 1);
        assertEquals("湖南省长沙岳麓区", shown);
        click(picker.getWindow().getDecorView(), R.id.btn_confirm);
        // Confirm copies the picked names into the form field unchanged.
        assertEquals(shown, text(decor(add), R.id.receiver_city_province));
        click(decor(add), R.id.save);
        until("added", () -> rows.getCount() == 3);
        assertTrue(texts(row(rows, 2)).contains("湖南省长沙岳麓区岳麓大道1号"));

        click(row(rows, 2), R.id.mine_current_car_edit);
        AddAddressActivity edit = next(list, AddAddressActivity.class);
        // Editing opens the add screen filled with the row's saved receiver.
        assertEquals("王强", text(decor(edit), R.id.receiver_name));
        ((EditText) view(edit, R.id.receiver_address)).setText("岳麓大道2号");
        click(decor(edit), R.id.save);
        until("edited", () -> texts(row(rows, 2)).contains("湖南省长沙岳麓区岳麓大道2号"));

        click(row(rows, 2), R.id.mine_current_car_delete);
        confirm();
        // Deleting after the confirm dialog brings the list back to two.
        until("deleted", () -> rows.getCount() == 2);
    }

    // ---- helpers ----

    private static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static OrderDetailActivity detail(final long id) {
        // Launches the detail for one order id and waits until that order has loaded, so callers
        // can tap its buttons at once.
        final OrderDetailActivity detail = launch(OrderDetailActivity.class, new Intent().putExtra("orderId", id));
        until("order " + id, () -> detail.orderInfo.getId() == id);
        return detail;
    }

    private static String ids(OrderFragment f) {
        // Renders the ids in list order, in the bracketed comma-separated form the tests compare
        // against.
        List<Long> ids = new ArrayList<>();
        for (OrderInfo o : f.orders) {
            ids.add(o.getId());
        }
        return ids.toString();
    }

    /** Turns a wheel of the picker to a value, as a fling would; returns the name it shows. */
    private static String spin(CityPickerDialog dialog, int id, int value) {
        NumberPicker wheel = dialog.findViewById(id);
        int old = wheel.getValue();
        // setValue does not notify the wheel's change listener, so the private listener field is
        // read by reflection and called with the old and new values, as a user's turn would.
        wheel.setValue(value);
        try {
            Field listener = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
            listener.setAccessible(true);
            if (listener.get(wheel) != null) {
                ((NumberPicker.OnValueChangeListener) listener.get(wheel)).onValueChange(wheel, old, value);
            }
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test rather than silently skipping the listener.
            throw new AssertionError(e);
        }
        // Indexes the displayed values by the value itself, which matches only while the wheel's
        // minimum is 0.
        return wheel.getDisplayedValues()[value];
    }

    /** Scrolls the list back to its top, then drags it down by 400 px and lets go. */
    private static void pullDown(PullToRefreshListView list) {
        row(list, 0);
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp and x = 50, while y goes 10, 210, 410, so the move
        // lets the list see a drag under way before the release.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 210}, {MotionEvent.ACTION_UP, 410}}) {
            MotionEvent e = MotionEvent.obtain(t, t, step[0], 50, step[1], 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
