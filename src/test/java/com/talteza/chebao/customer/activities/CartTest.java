/*
 * Drives the cart through its real screens under Robolectric. inCart seeds the cart store the way
 * the product screen does. Each test then launches MainActivity or CartActivity, taps views by id
 * with the base class helpers, and reads back the rows, totals, checkout and delete counts and the
 * badge. Every expected total is worked out from the seeded prices and counts, so changing a seed
 * price or count means recomputing those strings.
 */
package com.talteza.chebao.customer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.talteza.chebao.AppTestBase;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.cart.CartDao;
import com.talteza.chebao.customer.model.ProductInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The cart: its rows and totals, quantities, edit mode and the badge. */
public class CartTest extends AppTestBase {

    /**
     * Package-visible so OrdersTest can seed and match the same two products through static
     * imports.
     */
    static final String PADS = "博世 前刹车片 0986AB1234", FILTER = "博世 机油滤清器 0986AF0052";

    /** Puts a seed product in the cart, as the product screen does. */
    static void inCart(long id, String name, double price, int buyMax, int count) {
        ProductInfo p = new ProductInfo();
        p.setId(id);
        p.setName(name);
        p.setPrice(price);
        p.setBuyMax(buyMax);
        p.setBuyNumber(count);
        // The stored count comes from setBuyNumber, so the badge and checkout counts add up these
        // counts, not the number of products.
        CartDao.getInstance(app()).add(p);
    }

    @Test
    public void cartTabListsTheGoodsOpensOneAndDeletesTheCheckedOnesAfterConfirm() {
        inCart(1010, PADS, 268, 2, 1);
        inCart(1007, FILTER, 35, 0, 2);
        MainActivity main = launch(MainActivity.class, null);
        TextView badge = view(main, R.id.unread_cart_number);
        // One set of pads plus two filters gives a badge of 3.
        assertEquals("3", badge.getText().toString());

        click(main.getWindow().getDecorView(), R.id.btn_menuShopCart);
        // Index 2 of the fragment list is the cart tab that the menu button just showed.
        View cart = main.fragments.get(2).getView();
        ListView list = cart.findViewById(R.id.cart_content);
        // Row 0 holds the select-all header, so the goods start at row 1.
        assertTrue(texts(row(list, 1)).contains(PADS));
        assertTrue(texts(row(list, 2)).contains(FILTER));
        // Every row starts checked: 268 × 1 + 35 × 2 = 338.
        assertEquals("合计：¥338.00", text(cart, R.id.bottom_desc));
        assertEquals("结算(3)", text(cart, R.id.add_to_chart));

        // not signed in: checking out asks for the login
        click(cart, R.id.add_to_chart);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Passing position 2 with the filter's row view opens its detail with productId 1007.
        list.performItemClick(row(list, 2), 2, 2);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1007L, detail.getLongExtra("productId", 0));

        click(main.getWindow().getDecorView(), R.id.topbar_cart_edit);
        // Edit mode starts with the rows unchecked; checking only the filter makes the delete
        // label count its 2 pieces.
        assertFalse(((CheckBox) row(list, 2).findViewById(R.id.product_select)).isChecked());
        ((CheckBox) row(list, 2).findViewById(R.id.product_select)).performClick();
        assertEquals("删除(2)", text(cart, R.id.cart_delete));
        click(cart, R.id.cart_delete);
        confirm();
        // Only the pads remain, both in the store and as row 1, and the badge drops to their count
        // of 1.
        assertEquals(1, CartDao.getInstance(main).getAll(false).size());
        assertTrue(texts(row(list, 1)).contains(PADS));
        assertEquals(3, list.getCount());
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void aRecreatedCartScreenHoldsOneCartThatTheEditButtonDrives() {
        inCart(1007, FILTER, 35, 0, 1);
        // After recreate the cart container must hold exactly one child, and the edit button must
        // still reach that cart and show its delete button.
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().recreate().get();
        assertEquals(1, ((ViewGroup) view(cart, R.id.cart_fragment)).getChildCount());
        click(cart.getWindow().getDecorView(), R.id.topbar_cart_edit);
        assertEquals(View.VISIBLE, view(cart, R.id.cart_delete).getVisibility());
    }

    @Test
    public void totalsCountOnlyCheckedRowsAndQuantitiesStayWithinOneAndBuyMax() {
        inCart(1010, PADS, 268, 2, 1);
        inCart(1007, FILTER, 35, 0, 1);
        CartActivity activity = launch(CartActivity.class, null);
        ListView list = view(activity, R.id.cart_content);
        TextView total = view(activity, R.id.bottom_desc);
        // Both rows start checked: 268 + 35 = 303.
        assertEquals("合计：¥303.00", total.getText().toString());

        ((CheckBox) row(list, 2).findViewById(R.id.product_select)).performClick();
        assertEquals("合计：¥268.00", total.getText().toString());
        click(row(list, 2), R.id.product_increase_number);
        // Raising the unchecked filter to 2 leaves the total alone; that raised count matters
        // again at the end.
        assertEquals("合计：¥268.00", total.getText().toString());

        View pads = row(list, 1);
        click(pads, R.id.product_increase_number);
        click(pads, R.id.product_increase_number);
        assertEquals("2", text(pads, R.id.product_buy_number));
        // The second increase is refused at buyMax 2 with a toast; 2 × 268 = 536, and checkout
        // counts 2.
        assertEquals("最多购买2", ShadowToast.getTextOfLatestToast());
        assertEquals("合计：¥536.00", total.getText().toString());
        assertEquals("结算(2)", text(activity.getWindow().getDecorView(), R.id.add_to_chart));
        // The new count is written to the store, not only shown on screen.
        assertEquals(2, CartDao.getInstance(activity).findById(1010).getBuyNumber());

        click(pads, R.id.product_decrease_number);
        click(pads, R.id.product_decrease_number);
        assertEquals("1", text(pads, R.id.product_buy_number));
        // Decreasing from 2 reaches 1, and the second tap is then refused.
        assertEquals("最少购买1", ShadowToast.getTextOfLatestToast());

        CheckBox all = row(list, 0).findViewById(R.id.product_select_all);
        all.performClick();
        // Unchecking all gives 0; checking all again adds the filter at its raised count: 268 + 2
        // × 35 = 338.
        assertEquals("合计：¥0.00", total.getText().toString());
        all.performClick();
        assertEquals("合计：¥338.00", total.getText().toString());
    }
}
