/*
 * Checks how CartDao merges and broadcasts. Adding a product whose id is already in the cart
 * raises that entry's buy number instead of adding a row. The last cartCount broadcast carries the
 * total of all buy numbers.
 */
package com.talteza.chebao.customer.cart;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.talteza.chebao.AppTestBase;
import com.talteza.chebao.customer.model.ProductInfo;

import org.junit.Test;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class CartDaoTest extends AppTestBase {

    /**
     * Builds a cart product with a buy maximum of 10, above the summed 5 reached below.
     */
    private static ProductInfo product(long id, int buyNumber) {
        ProductInfo p = new ProductInfo();
        p.setId(id);
        p.setName("机油" + id);
        p.setBuyNumber(buyNumber);
        p.setBuyMax(10);
        p.setPrice(12.5);
        return p;
    }

    @Test
    public void addingAProductAlreadyInTheCartAddsToItsBuyNumberAndBroadcastsTheSum() {
        Application app = app();
        CartDao dao = CartDao.getInstance(app);

        dao.add(product(1, 2));
        dao.add(product(2, 1));
        // Same id as the first add: 2 plus 3 gives 5, and with product 2's 1 the broadcast total
        // is 6.
        dao.add(product(1, 3));

        List<ProductInfo> all = dao.getAll(false);
        assertEquals(2, all.size());
        assertEquals(5, dao.findById(1).getBuyNumber());

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("cartCount", last.getAction());
        assertEquals(6, last.getIntExtra("cartCount", -1));
    }
}
