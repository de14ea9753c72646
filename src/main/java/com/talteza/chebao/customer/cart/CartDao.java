/*
 * Keeps the shopping cart in the local SQLite table cart, opened through the CartDatabase
 * singleton, and maps its rows to ProductInfo objects. Reads go through findById and getAll.
 * Writes go through insert, update, updateBuyNumber, removeById and removeAll. add uses findById
 * to choose between update and insert, so quantities for the same product are merged. Each write
 * then calls broadcastCount, which re-reads the whole table and broadcasts the total buyNumber, so
 * listeners see the new count after every change. Database errors are caught and logged, so
 * callers get null, an empty or partial list, or a zero count instead of an exception.
 */
package com.talteza.chebao.customer.cart;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talteza.chebao.customer.model.ProductInfo;
import com.talteza.chebao.customer.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CartDao {

    private final String tag = "CartDao";

    /**
     * Created by the first getInstance call and reused by all later calls.
     */
    private static CartDao instance = null;
    private CartDatabase dbHelper;
    /**
     * The context passed to the first getInstance call; broadcastCount sends its intent through
     * it.
     */
    private Context context;

    private CartDao(Context context) {
        this.context = context;
        dbHelper = CartDatabase.getInstance(context);
    }

    /**
     * 获取CartDao实例
     *
     * @param context
     * @return
     */
    public static CartDao getInstance(Context context) {
        // Only the first caller's context is kept. Later calls get the existing instance, whatever
        // context they pass.
        if (instance == null)
            return instance = new CartDao(context);
        return instance;
    }

    /**
     * 删除cartItems里的所有ProductInfo对象
     *
     * @param cartItems
     */
    public int removeAll(List<ProductInfo> cartItems) {
        int affectRows = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            if (db.isOpen()) {
                // A null or empty list deletes nothing, but the current total is still broadcast.
                if (cartItems != null && cartItems.size() > 0) {
                    for (ProductInfo cartItem : cartItems) {
                        // Deletes every row with this id and adds the count. For example, items
                        // with ids 5 and 7, one row each, return 2. A repeated id deletes 0 rows
                        // the second time.
                        affectRows += db.delete("cart", "id = ?", new String[]{String.valueOf(cartItem.getId())});
                    }
                }
            }
            // Sent once after all deletes rather than once per item. A failure here is logged, and
            // the rows counted so far are still returned.
            broadcastCount();
        } catch (Exception ex) {
            LogUtil.logErrorMessage(this.tag, ex.getMessage(), "");
        }
        return affectRows;
    }

    /**
     * 根据id查找购物车对象
     *
     * @param productId
     * @return
     */
    public ProductInfo findById(long productId) {
        ProductInfo productInfo = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            if (db.isOpen()) {
                String sql = "select * from cart where id = ?";
                // The table has no key on id, so several rows can share one. The loop breaks after
                // reading the first.
                Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(productId)});
                while (cursor.moveToNext()) {
                    productInfo = new ProductInfo();
                    productInfo.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    productInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                    productInfo.setCode(cursor.getString(cursor.getColumnIndex("code")));
                    productInfo.setBuyNumber(cursor.getInt(cursor.getColumnIndex("buyNumber")));
                    productInfo.setBuyMax(cursor.getInt(cursor.getColumnIndex("buyMax")));
                    productInfo.setQuantity(cursor.getInt(cursor.getColumnIndex("quantity")));
                    productInfo.setDiscription(cursor.getString(cursor.getColumnIndex("discription")));
                    productInfo.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
                    productInfo.setAssetUrl(cursor.getString(cursor.getColumnIndex("assetUrl")));
                    break;
                }
                cursor.close();
            }
        } catch (Exception ex) {
            LogUtil.logErrorMessage(this.tag, ex.getMessage(), "");
        }
        // Null when no row matches, the database is not open, or the query throws.
        return productInfo;
    }

    /**
     * 查询购物车中所有商品信息
     *
     * @param isChecked 是否选中
     * @return
     */
    public List<ProductInfo> getAll(boolean isChecked) {
        // Starts empty and is returned as is when there are no rows or the query fails, so the
        // result is never null.
        List<ProductInfo> productInfoList = new ArrayList<ProductInfo>();
        Cursor cursor = null;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            if (db.isOpen()) {
                String sql = "select * from cart";
                cursor = db.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    ProductInfo productInfo = new ProductInfo();
                    productInfo.setId(cursor.getLong(cursor.getColumnIndex("id")));
                    productInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                    productInfo.setCode(cursor.getString(cursor.getColumnIndex("code")));
                    productInfo.setBuyNumber(cursor.getInt(cursor.getColumnIndex("buyNumber")));
                    productInfo.setBuyMax(cursor.getInt(cursor.getColumnIndex("buyMax")));
                    productInfo.setQuantity(cursor.getInt(cursor.getColumnIndex("quantity")));
                    productInfo.setDiscription(cursor.getString(cursor.getColumnIndex("discription")));
                    productInfo.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
                    productInfo.setAssetUrl(cursor.getString(cursor.getColumnIndex("assetUrl")));
                    // The checked state is not stored in the table; every item gets the value the
                    // caller passes.
                    productInfo.setChecked(isChecked);
                    productInfoList.add(productInfo);
                }
            }
        } catch (Exception ex) {
            LogUtil.logErrorMessage(this.tag, ex.getMessage(), "");
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return productInfoList;
    }

    /**
     * 清空购物车
     */
    public void clearAll() {
        List<ProductInfo> productInfos = new ArrayList<ProductInfo>();
        // Reads every row, then removeAll deletes them one id at a time and broadcasts once at the
        // end.
        productInfos = getAll(false);
        if (productInfos != null)
            removeAll(productInfos);
    }

    /**
     * 更新购买数量
     *
     * @param buyNumber
     * @param productId
     */
    public void updateBuyNumber(int buyNumber, long productId) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                // Changes only buyNumber, on every row with this id. When no row matches, nothing
                // changes, but the total is still broadcast.
                values.put("buyNumber", buyNumber);
                db.update("cart", values, "id = ?", new String[]{String.valueOf(productId)});
            }
            broadcastCount();
        } catch (Exception ex) {
            LogUtil.logErrorMessage(this.tag, ex.getMessage(), "");
        }
    }

    /**
     * 添加ProductInfo对象，如果已存在，则更新
     *
     * @param productInfo
     */
    public void add(ProductInfo productInfo) {
        try {
            // Null products and id 0 are ignored, so such a product never reaches the table.
            if (productInfo != null && productInfo.getId() != 0) {
                ProductInfo dbProductInfo = findById(productInfo.getId());
                int addNumber = productInfo.getBuyNumber();
                if (dbProductInfo != null) {
                    // Stores the sum of the stored and the added quantity. For example, 2 in the
                    // cart plus 3 added gives 5. The other fields are overwritten with the
                    // caller's values.
                    productInfo.setBuyNumber(dbProductInfo.getBuyNumber() + addNumber);
                    update(productInfo);
                    // Puts back the caller's own quantity (3 in the example), so the passed object
                    // is left as it came in.
                    productInfo.setBuyNumber(addNumber);
                } else {
                    insert(productInfo);
                }
            }
        } catch (Exception ex) {
            LogUtil.logErrorMessage(this.tag, ex.getMessage(), "");
        }
    }

    /**
     * 根据productid删除数据
     *
     * @param productId
     * @return
     */
    public int removeById(long productId) {
        int affectRows = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            if (db.isOpen()) {
                // Returns the number of rows deleted, 0 when none had this id.
                affectRows = db.delete("cart", "id = ?", new String[]{String.valueOf(productId)});
            }
            broadcastCount();
        } catch (Exception ex) {
            LogUtil.logErrorMessage(this.tag, ex.getMessage(), "");
        }
        return affectRows;
    }

    /**
     * 发送广播与购物车的数据
     */
    public void broadcastCount() {
        // Sums buyNumber over all rows. For example, rows holding 2 and 3 broadcast 5, and an
        // empty cart broadcasts 0.
        List<ProductInfo> cartList = getAll(false);
        int buyNumberCount = 0;
        if (cartList != null) {
            for (ProductInfo productInfo : cartList) {
                buyNumberCount += productInfo.getBuyNumber();
            }
        }
        // The action and the extra key are both cartCount, so a receiver registers for that action
        // and reads that int extra.
        Intent intent = new Intent("cartCount");//广播 Action
        intent.putExtra("cartCount", buyNumberCount);
        context.sendBroadcast(intent);
    }

    /**
     * 添加
     *
     * @param productInfo
     */
    public void insert(ProductInfo productInfo) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                // Always adds a new row, even if this id is already stored. add is the path that
                // checks first.
                values.put("id", productInfo.getId());
                values.put("name", productInfo.getName());
                values.put("code", productInfo.getCode());
                values.put("buyNumber", productInfo.getBuyNumber());
                values.put("buyMax", productInfo.getBuyMax());
                values.put("quantity", productInfo.getQuantity());
                values.put("discription", productInfo.getDiscription());
                values.put("price", productInfo.getPrice());
                values.put("assetUrl", productInfo.getAssetUrl());
                // status is written as an empty string here and in update.
                values.put("status", "");
                db.insert("cart", null, values);
            }
            broadcastCount();
        } catch (Exception ex) {
            LogUtil.logErrorMessage(this.tag, ex.getMessage(), "");
        }
    }

    /**
     * 更新
     *
     * @param productInfo
     */
    public void update(ProductInfo productInfo) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db.isOpen()) {
                ContentValues values = new ContentValues();
                // Rewrites every column of each row with this id from the object, not only the
                // quantity.
                values.put("id", productInfo.getId());
                values.put("name", productInfo.getName());
                values.put("code", productInfo.getCode());
                values.put("buyNumber", productInfo.getBuyNumber());
                values.put("buyMax", productInfo.getBuyMax());
                values.put("quantity", productInfo.getQuantity());
                values.put("discription", productInfo.getDiscription());
                values.put("price", productInfo.getPrice());
                values.put("assetUrl", productInfo.getAssetUrl());
                values.put("status", "");
                db.update("cart", values, "id = ?", new String[]{String.valueOf(productInfo.getId())});
            }
            broadcastCount();
        } catch (Exception ex) {
            LogUtil.logErrorMessage(this.tag, ex.getMessage(), "");
        }
    }
}
