/*
 * Backs the cart list with a header row, one row per product and a blank footer, so a list
 * position is one more than its product index. The checkboxes write the checked flag into the
 * ProductInfo objects. The minus and plus views change the buy count in the row, in the product
 * and in the CartDao store. Each change calls the CartChangeListener with the read-only flag.
 * Bound row holders are kept in holders so the header's select-all can reach the visible boxes,
 * and notifyDataSetChanged empties that list.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.cart.CartDao;
import com.talteza.chebao.customer.model.ProductInfo;
import com.talteza.chebao.customer.util.CommonUtils2;
import com.talteza.chebao.customer.util.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

public class CartAdapter extends BaseAdapter {
	/**
	 * Product icons show product_default while loading, for an empty URI and on failure; they are
	 * cached in memory and on disc, decoded as RGB_565 and drawn with a corner radius of 15.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.product_default)
	.showImageForEmptyUri(R.drawable.product_default)
	.showImageOnFail(R.drawable.product_default).cacheInMemory(true)
	.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(15))
	.resetViewBeforeLoading(true).build();
	
	Context context;
	List<ProductInfo> products;
	/**
	 * Holders of item rows bound since the last notifyDataSetChanged, each kept once; the
	 * select-all listener walks it to flip the visible boxes.
	 */
	List<CartItemHolder> holders;
	CartChangeListener listener;
	/**
	 * When true, the header box starts unchecked and the minus and plus views are made
	 * unclickable; the flag is also passed on in every listener call.
	 */
	boolean readOnly = false;
	
	public CartAdapter(Context context, List<ProductInfo> products, CartChangeListener listener) {
		this.context = context;
		this.products = products;
		this.listener = listener;
		holders = new ArrayList<CartItemHolder>();
	}
	
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	
	@Override
	public int getCount() {
		if (products != null && products.size() > 0) {
			// The header at 0 and the footer at the end frame the products: 3 products give a
			// count of 5, positions 1 to 3 show products 0 to 2 and position 4 is the footer. A
			// null or empty list gives 0, which hides the header and footer too.
			return products.size() + 2;
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		if (position == 0) {
			// Header and footer views are built anew on each call and carry no holder tag, so the
			// item branch must check a recycled view's tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_cart_title_item, null);
			CheckBox selectAll = (CheckBox) convertView.findViewById(R.id.product_select_all);
			if (readOnly) {
				selectAll.setChecked(false);
			} else {
				selectAll.setChecked(true);
			}
			selectAll.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					// The model is set first, then each visible box; a box whose state changes
					// also fires its row listener, which calls the listener again.
					for (ProductInfo info : products) {
						info.setChecked(isChecked);
					}
					for (CartItemHolder holder : holders) {
						holder.selectBox.setChecked(isChecked);
					}
					listener.onSelectChanged(readOnly);
				}
			});
			
		} else if (position == getCount() - 1) {
			convertView = new View(context);
			convertView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 200));
			convertView.setBackgroundResource(R.color.white);
			convertView.setClickable(false);
		} else {
			CartItemHolder holder;
			if (convertView == null) {
				holder = new CartItemHolder(this);
				convertView = LayoutInflater.from(context).inflate(R.layout.fragment_cart_content_item, null);
				holder.iconView = (ImageView) convertView.findViewById(R.id.product_icon);
				holder.nameView = (TextView) convertView.findViewById(R.id.product_name);
				holder.descView = (TextView) convertView.findViewById(R.id.product_desc);
				holder.buyNumberView = (TextView) convertView.findViewById(R.id.product_buy_number);
				holder.decreaseView = (ImageView) convertView.findViewById(R.id.product_decrease_number);
				holder.increaseView = (ImageView) convertView.findViewById(R.id.product_increase_number);
				holder.totalPriceView = (TextView) convertView.findViewById(R.id.total_price);
				holder.selectBox = (CheckBox) convertView.findViewById(R.id.product_select);
				convertView.setTag(holder);
			} else {
				holder = (CartItemHolder) convertView.getTag();	
				// A recycled view can be the header or footer, whose tag is null, so a fresh item
				// row is inflated in its place.
				if (holder == null || !(holder instanceof CartItemHolder)) {
					holder = new CartItemHolder(this);
					convertView = LayoutInflater.from(context).inflate(R.layout.fragment_cart_content_item, null);
					holder.iconView = (ImageView) convertView.findViewById(R.id.product_icon);
					holder.nameView = (TextView) convertView.findViewById(R.id.product_name);
					holder.descView = (TextView) convertView.findViewById(R.id.product_desc);
					holder.buyNumberView = (TextView) convertView.findViewById(R.id.product_buy_number);
					holder.decreaseView = (ImageView) convertView.findViewById(R.id.product_decrease_number);
					holder.increaseView = (ImageView) convertView.findViewById(R.id.product_increase_number);
					holder.totalPriceView = (TextView) convertView.findViewById(R.id.total_price);
					holder.selectBox = (CheckBox) convertView.findViewById(R.id.product_select);
					convertView.setTag(holder);
				}
			}
			if (!holders.contains(holder)) {
				holders.add(holder);
			}
			if (products.get(position - 1).getAssetUrl() != null) {
				ImageLoadUtil.displayImage(products.get(position - 1).getAssetUrl(), holder.iconView, imageOptions);
			}
			// detach the recycled row's listener so restoring the state does not touch another product
			holder.selectBox.setOnCheckedChangeListener(null);
			holder.selectBox.setChecked(products.get(position - 1).isChecked());
			holder.nameView.setText(products.get(position - 1).getName());
			holder.descView.setText(products.get(position - 1).getDiscription());
			holder.buyNumberView.setText(String.valueOf(products.get(position - 1).getBuyNumber()));
			// The total is read back from the count just written to the text; for example, a price
			// of 10 and a buy number of 3 shows 30 through the dollar_str format.
			holder.totalPriceView.setText(context.getString(R.string.dollar_str, products.get(position - 1).getPrice() * Integer.parseInt(holder.buyNumberView.getText().toString())));
			final TextView buyNumberView = holder.buyNumberView;
			final TextView totalPriceView = holder.totalPriceView;
			holder.decreaseView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The count is read from the row's text; 1 is the floor, so at 1 a press only
					// shows the minimum hint with the unit, or with an empty string when the
					// product has no unit.
					Integer buyNumber = Integer.parseInt(buyNumberView.getText().toString());
					if (buyNumber > 1) {
						buyNumber -= 1;
						buyNumberView.setText(String.valueOf(buyNumber));
						totalPriceView.setText(context.getString(R.string.dollar_str, products.get(position - 1).getPrice() * buyNumber));
						products.get(position - 1).setBuyNumber(buyNumber);
						listener.onSelectChanged(readOnly);
						
						// The order is view, model, listener, then the stored cart entry for this
						// product id.
						CartDao.getInstance(context).updateBuyNumber(buyNumber, products.get(position - 1).getId());
					} else {
						CommonUtils2.showToast(context, context.getString(R.string.buy_min_hint, 
								1, products.get(position - 1).getUnit() == null ? "" : products.get(position - 1).getUnit()),
								Toast.LENGTH_SHORT);
					}
				}
			});
			holder.increaseView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Integer buyNumber = Integer.parseInt(buyNumberView.getText().toString());
					
					// A buy maximum of 0 means no limit and is replaced by Integer.MAX_VALUE; with
					// a maximum of 5 and a count of 5 the press shows the maximum hint instead of
					// raising the count.
					if (buyNumber < (products.get(position - 1).getBuyMax() == 0 ? Integer.MAX_VALUE :
							products.get(position - 1).getBuyMax())) {
						buyNumber += 1;
						totalPriceView.setText(context.getString(R.string.dollar_str, products.get(position - 1).getPrice() * buyNumber));
						buyNumberView.setText(String.valueOf(buyNumber));
						products.get(position - 1).setBuyNumber(buyNumber);
						listener.onSelectChanged(readOnly);
						
						CartDao.getInstance(context).updateBuyNumber(buyNumber, products.get(position - 1).getId());
					} else {
						CommonUtils2.showToast(context, context.getString(R.string.buy_max_hint, 
								products.get(position - 1).getBuyMax(), products.get(position - 1).getUnit() == null ? "" : products.get(position - 1).getUnit()),
								Toast.LENGTH_SHORT);
					}
				}
			});
			// setOnClickListener makes the views clickable again, so disable them afterwards
			if (readOnly) {
				holder.decreaseView.setClickable(false);
				holder.increaseView.setClickable(false);
			}
			
			holder.selectBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					products.get(position - 1).setChecked(isChecked);
					listener.onSelectChanged(readOnly);
				}
			});
		}
		
		return convertView;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Views are rebound after the change, so the holders list is emptied and the following
		// getView calls refill it.
		holders.clear();
	}
}
