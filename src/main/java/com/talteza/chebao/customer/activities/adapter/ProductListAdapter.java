/*
 * Shows products in a ListView with one extra row at the end, a 200-pixel blank spacer in the main
 * background color. Product rows come from maintain_list_item and reuse a ProductViewHolder taken
 * from the recycled view's tag. When the recycled view is the spacer, which has no tag, a fresh
 * product row is inflated instead. Each product row loads its image through ImageLoadUtil with
 * shared rounded, cached options and renders the name and description as HTML. It formats both
 * prices and the sale quantity from string resources, with the original price struck through.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.model.ProductInfo;
import com.talteza.chebao.customer.util.ImageLoadUtil;

import java.util.List;

/**
 * 商品列表适配器.
 */
public class ProductListAdapter extends BaseAdapter {

    private Context context;
    private List<ProductInfo> products;
    /**
     * Built once per adapter and shared by every row. product_default shows while loading, for an
     * empty URI and on failure. Images are cached in memory and on disk, decoded as RGB_565 at 2
     * bytes per pixel, and drawn with corners of radius 15. The view is reset before each load, so
     * a recycled row does not show its previous image meanwhile.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.product_default)
            .showImageForEmptyUri(R.drawable.product_default)
            .showImageOnFail(R.drawable.product_default)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new RoundedBitmapDisplayer(15))
            .resetViewBeforeLoading(true)
            .build();

    public ProductListAdapter(Context context, List<ProductInfo> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public int getCount() {
        // The extra 1 is the spacer: 5 products give 6 rows, with indices 0 to 4 for products and
        // 5 for the spacer; a null list gives 0 rows and no spacer.
        return products == null ? 0 : products.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With 5 products getCount is 6, so position 5 is the spacer; it is built fresh on every
        // call and never reuses convertView.
        if (position == getCount() - 1) {
            convertView = new View(context);
            // AbsListView.LayoutParams takes sizes in pixels, so the spacer is 200 pixels tall at
            // any screen density.
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, 200
            ));
            convertView.setBackgroundResource(R.color.main_bg_color);
            convertView.setClickable(false);
            return convertView;
        }
        ProductViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.maintain_list_item, null);
            holder = new ProductViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_productIcon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_productName);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_productDesc);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
            holder.originalPriceView = (TextView) convertView.findViewById(R.id.tv_originalPrice);
            holder.quantityView = (TextView) convertView.findViewById(R.id.tv_sellQuantity);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
            // The spacer carries no tag, so when the list passes it back for a product position
            // this is null and a product row is inflated in its place.
            if (holder == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.maintain_list_item, null);
                holder = new ProductViewHolder();
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_productIcon);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_productName);
                holder.descView = (TextView) convertView.findViewById(R.id.tv_productDesc);
                holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
                holder.originalPriceView = (TextView) convertView.findViewById(R.id.tv_originalPrice);
                holder.quantityView = (TextView) convertView.findViewById(R.id.tv_sellQuantity);
                convertView.setTag(holder);
            }
        }
        ProductInfo info = products.get(position);
        if (info.getAssetUrl() != null) {
            ImageLoadUtil.displayImage(info.getAssetUrl(), holder.iconView, imageOptions);
        }
        // Html.fromHtml turns markup and entities in the name into styled text.
        holder.nameView.setText(Html.fromHtml(info.getName()));
        if (info.getDiscription() != null) {
            holder.descView.setText(Html.fromHtml(info.getDiscription()));
        } else {
            holder.descView.setText("");
        }
        // dollar_str formats the price; the original price below uses the same resource.
        holder.priceView.setText(context.getString(R.string.dollar_str, info.getPrice()));
        holder.originalPriceView.setText(context.getString(R.string.dollar_str, info.getOriginalPrice()));
        // The strike-through flag is set on every bind, so it is present however the row was
        // recycled.
        holder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // sell_quantity_str receives the quantity and the unit, and a null unit is passed as an
        // empty string.
        holder.quantityView.setText(context.getString(R.string.sell_quantity_str, info.getSellQuantity(), info.getUnit() == null ? "" : info.getUnit()));
        return convertView;
    }
}
