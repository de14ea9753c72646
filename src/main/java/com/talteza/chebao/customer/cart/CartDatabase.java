/*
 * Opens the database file chebao.db at version 1 through one shared SQLiteOpenHelper. On first
 * creation it builds the cart table whose column names CartDao reads and writes.
 */
package com.talteza.chebao.customer.cart;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CartDatabase extends SQLiteOpenHelper {

    private static CartDatabase instance = null;

    private CartDatabase(Context context) {
        super(context, "chebao.db", null, 1);
    }

    public static CartDatabase getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's, because the helper lives as
            // long as the process.
            instance = new CartDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column has no key or unique constraint, so duplicate ids are allowed.
        db.execSQL("CREATE TABLE cart (id integer, name text, code text, status integer, buyNumber integer, buyMax integer, quantity integer, discription text, assetUrl text, price double); ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
