/*
 * Binds a list of GoodsInfo to item rows, each showing a preview image, the name, the price
 * through the dollar_str resource, the quantity and an optional arrow. OrderAdapter builds one for
 * each order grid with the arrow off, and the arrow setting stays fixed once the adapter is built.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.model.GoodsInfo;

import java.util.List;

public class ProductAdapter extends BaseAdapter {
    private List<GoodsInfo> goods;
    private Context context;
    private boolean showArrow = false;
    private DisplayImageOptions imageOptions;

    public ProductAdapter(Context context, List<GoodsInfo> goods, boolean showArrow) {
        super();
        this.context = context;
        this.goods = goods;
        this.showArrow = showArrow;
        // Built per adapter: product_default stands in while loading, for an empty address and on
        // failure, and corners are rounded with radius 15; each new OrderAdapter bind therefore
        // builds a new options set.
        imageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.product_default)
                .showImageForEmptyUri(R.drawable.product_default)
                .showImageOnFail(R.drawable.product_default).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(15)).resetViewBeforeLoading(true).build();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never called for it.
        return goods == null ? 0 : goods.size();
    }

    @Override
    public Object getItem(int arg0) {
        return goods == null ? 0 : goods.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the holder from a recycled row's tag or inflates the row and stores a new holder,
        // then sets every field so no old values remain.
        final GoodsInfo info = goods.get(position);
        ImageTextHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_product_item, null);
            viewHolder = new ImageTextHolder(ProductAdapter.this);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_productDefaultIcon);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_productName);
            viewHolder.detail = (TextView) convertView.findViewById(R.id.tv_order_productNum);
            viewHolder.subtitle = (TextView) convertView.findViewById(R.id.tv_productPrice);
            viewHolder.arrow = (ImageView) convertView.findViewById(R.id.tv_arrow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ImageTextHolder) convertView.getTag();
        }
        // 设置文字和图片

        // A null preview address also goes to the loader, which shows the default picture.
        ImageLoader.getInstance().displayImage(info.getPreviewUrl(), viewHolder.image, imageOptions);
        viewHolder.title.setText(info.getGoodsName());
        viewHolder.subtitle.setText(context.getString(R.string.dollar_str, info.getGoodsPrice()));
        // A quantity of 3 shows as X3.
        viewHolder.detail.setText("X"+info.getQuantity());
        // Set on every bind either way, so a recycled row always matches this adapter's flag.
        if(showArrow)
            viewHolder.arrow.setVisibility(View.VISIBLE);
        else
            viewHolder.arrow.setVisibility(View.GONE);
        return convertView;
    }
}
