/*
 * Drives an expandable product detail page with five fixed groups: group 0 is a header with an
 * image gallery, prices, stock counts and a buy-quantity stepper, and groups 1 to 4 are
 * collapsible sections titled spec, after service, quality service and distribution.
 * getChildrenCount sets how many rows each group has, and getChildView fills them from the same
 * ProductInfo. That product object is shared state: the stepper writes the chosen quantity back
 * with setBuyNumber, and every tap handler reads URLs or image lists from it when tapped. Each
 * service section's link opens ProductDetatilImageActivity with that section's URL and its own
 * index.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.activities.ProductDetatilImageActivity;
import com.talteza.chebao.customer.activities.ShowLargePhotoActivity;
import com.talteza.chebao.customer.entity.ItemClickListener;
import com.talteza.chebao.customer.entity.PagerGalleryView;
import com.talteza.chebao.customer.model.ProductInfo;
import com.talteza.chebao.customer.util.CommonUtils2;

public class ProductDetailAdapter extends BaseExpandableListAdapter {

	Context context;
	ProductInfo product;
	/**
	 * Filled while building group 0 and read later by the gallery click listener; if the product
	 * has no outward URLs it keeps its earlier value, null when never filled.
	 */
	String[] imageUrls;
	/**
	 * Built once in the constructor: stub, empty-URI and failure all show the same placeholder,
	 * with memory and disk caching on.
	 */
	private DisplayImageOptions imageOptions;

	public ProductDetailAdapter(Context context, ProductInfo product) {
		super();
		this.context = context;
		this.product = product;
		imageOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.minepic)
		.showImageForEmptyUri(R.drawable.minepic)
		.showImageOnFail(R.drawable.minepic).cacheInMemory(true)
		.cacheOnDisc(true).build();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Only one child layout serves every group; a spec row hides the link that a view recycled from
	 * another group may show.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final ProductChildHolder holder;
		if (convertView == null) {
			holder = new ProductChildHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_product_detail_child_item, null);
			holder.text = (TextView) convertView.findViewById(R.id.car_style_name);
			holder.link = (TextView) convertView.findViewById(R.id.detail_url);
			convertView.setTag(holder);
		} else {
			holder = (ProductChildHolder) convertView.getTag();
		}
		// Group 1 has one row per spec entry, so childPosition indexes getSpec(); each other
		// section has a single row.
		if (groupPosition == 1) {
			holder.text.setText(product.getSpec().get(childPosition).getItemName()+" : "+product.getSpec().get(childPosition).getValue());
			holder.text.setLineSpacing(0, 1f);
			holder.link.setVisibility(View.GONE);
		}else if (groupPosition == 2) {
			// These three sections show one text block plus a visible link, undoing the GONE a
			// spec row may have left on a recycled view.
			holder.text.setText(product.getAfterService());
			holder.text.setLineSpacing(0, 1f);
			holder.link.setVisibility(View.VISIBLE);
			// The section name is formatted into product_detail_desc and wrapped in <u> so
			// Html.fromHtml underlines it.
			holder.link.setText(Html.fromHtml("<u>"+context.getString(R.string.product_detail_desc, context.getString(R.string.product_after_service))+"</u>"));
			// A new listener replaces the old one on a recycled link view, so a tap opens the URL
			// of the section now shown.
			holder.link.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ProductDetatilImageActivity.class);
					intent.putExtra("serverceUrl", product.getAfterServiceUrl());
					intent.putExtra("index", 1);
					context.startActivity(intent);
				}
				
			});
			
		}else if (groupPosition == 4) {
			holder.text.setText(product.getDistribution());
			holder.text.setLineSpacing(0, 1f);
			holder.link.setVisibility(View.VISIBLE);
			holder.link.setText(Html.fromHtml("<u>"+context.getString(R.string.product_detail_desc, context.getString(R.string.product_distrabution))+"</u>"));
			holder.link.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ProductDetatilImageActivity.class);
					intent.putExtra("serverceUrl", product.getDistributionUrl());
					intent.putExtra("index", 3);
					context.startActivity(intent);
				}
				
			});
			
		}else if (groupPosition == 3) {
			holder.text.setText(product.getQualityService());
			holder.text.setLineSpacing(0, 1f);
			holder.link.setVisibility(View.VISIBLE);
			holder.link.setText(Html.fromHtml("<u>"+context.getString(R.string.product_detail_desc, context.getString(R.string.product_quality_service))+"</u>"));
			holder.link.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ProductDetatilImageActivity.class);
					intent.putExtra("serverceUrl", product.getQualityServiceUrl());
					intent.putExtra("index", 4);
					context.startActivity(intent);
				}
				
			});
			
		}
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Example: three spec entries give 3 for group 1, groups 2 to 4 give 1, and group 0 falls
		// through to 0, so the header never expands.
		int size = 0;
		if (groupPosition == 1) {
			size = product.getSpec() == null ? 0 : product.getSpec().size();
		}else if (groupPosition == 2) {
			size = 1;
		}else if (groupPosition == 3) {
			size = 1;
		}else if (groupPosition == 4) {
			size = 1;
		}
		return size;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		// Fixed at five, a header and four sections; getGroupView, getChildView and
		// getChildrenCount all branch on these positions.
		return 5;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Both branches inflate a new view on every call and ignore convertView, so the header and
		// section titles are rebuilt on each redraw.
		final ProductHeaderHolder holder = new ProductHeaderHolder(this);
		if(groupPosition == 0){
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_product_detail_top, null);
			if ((product.getOutwardUrls() != null) && (product.getOutwardUrls().size() > 0)) {
				// The array is passed both to setupGallery and as the ShowLargePhotoActivity
				// extra.
				imageUrls = new String[product.getOutwardUrls().size()];
				for (int i = 0; i < product.getOutwardUrls().size(); i++) {
					imageUrls[i] = product.getOutwardUrls().get(i);
				}
			}
			int[] imgs = new int[]{
					R.drawable.product_detail_default
			};
			holder.adGallery = (PagerGalleryView) convertView.findViewById(R.id.adgallery);
			holder.indicatorLayout = (LinearLayout) convertView.findViewById(R.id.ovalLayout1);
			holder.galleryText = (TextView) convertView.findViewById(R.id.adgallerytxt);
			holder.adGallery.setupGallery(context,imageUrls,imgs,3000, holder.indicatorLayout, R.drawable.dot_focus, R.drawable.dot_blur,  
					holder.galleryText,null,true);  
			  
			holder.adGallery.setMyOnItemClickListener(new ItemClickListener() {  
			  
			    @Override
			    public void onItemClick(int position,View v) {  
			    	Intent intent = new Intent(context, ShowLargePhotoActivity.class);
					// The gallery supplies position, and the whole URL array is sent with it.
					intent.putExtra("curIndex", position);
					intent.putExtra("imageUrls", imageUrls);
					context.startActivity(intent);
			    }
			  
			});
			
			holder.productName = (TextView) convertView.findViewById(R.id.product_name);
			
			holder.productDesc = (TextView) convertView.findViewById(R.id.product_desc);
			holder.productPrice = (TextView) convertView.findViewById(R.id.product_price);
			holder.originalPrice = (TextView) convertView.findViewById(R.id.product_original_price);
			holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线;
			holder.sellNumber = (TextView) convertView.findViewById(R.id.product_sell_number);
			holder.restNumber = (TextView) convertView.findViewById(R.id.product_rest_number);
			holder.buyNumber = (TextView) convertView.findViewById(R.id.product_buy_number);
			holder.decreaseButton = (ImageView) convertView.findViewById(R.id.product_decrease_number);
			
			holder.decreaseButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The quantity is parsed back from the text view, so the shown number is the
					// working value; the bind below starts it at 1 or more.
					Integer num = Integer.parseInt(holder.buyNumber.getText().toString());
					// Quantity never goes below 1: at 1 a tap only shows the minimum hint.
					if (num > 1) {
						num--;
						holder.buyNumber.setText(String.valueOf(num));
						product.setBuyNumber(num);
					} else {
						CommonUtils2.showToast(context, context.getString(R.string.buy_min_hint, 1, (product.getUnit() == null ? "" : product.getUnit())), Toast.LENGTH_SHORT);
					}
				}
				
			});
			
			holder.increaseButton = (ImageView) convertView.findViewById(R.id.product_increase_number);
			
			holder.increaseButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Integer num = Integer.parseInt(holder.buyNumber.getText().toString());
					// A buyMax of 0 means no limit and maps to Integer.MAX_VALUE. Example: with
					// buyMax 5, quantity 4 steps to 5, and a further tap shows the max hint with 5
					// and the unit.
					if (num < (product.getBuyMax() == 0 ? Integer.MAX_VALUE : product.getBuyMax())) {
						num++;
						holder.buyNumber.setText(String.valueOf(num));
						product.setBuyNumber(num);
					} else {
						CommonUtils2.showToast(context, context.getString(R.string.buy_max_hint, product.getBuyMax(), (product.getUnit() == null ? "" : product.getUnit())), Toast.LENGTH_SHORT);
					}
				}
				
			});
			
			// A stored quantity of 0 or less shows as 1, but product keeps its value until a
			// stepper tap calls setBuyNumber.
			holder.buyNumber.setText(String.valueOf(product.getBuyNumber() <= 0 ? 1 : product.getBuyNumber()));
			holder.productName.setText(product.getName());
			holder.productDesc.setText(product.getDiscription());
			holder.productPrice.setText(context.getString(R.string.dollar_str, product.getPrice()));
			holder.originalPrice.setText(context.getString(R.string.dollar_str, product.getOriginalPrice()));
			// A null unit is passed as an empty string so the formatted text never shows null.
			holder.sellNumber.setText(context.getString(R.string.sell_quantity_str, product.getSellQuantity(), (product.getUnit() == null ? "" : product.getUnit())));
			holder.restNumber.setText(context.getString(R.string.rest_quantity_str, product.getQuantity(), (product.getUnit() == null ? "" : product.getUnit())));
			// Tapping the name opens the product's explanation images instead of a service URL.
			holder.productName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ProductDetatilImageActivity.class);
					intent.putStringArrayListExtra("explainImages", product.getExplainImages());
					context.startActivity(intent);
				}
			});
			
		}else{
			ProductGroupHolder groupHolder = new ProductGroupHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_product_detail_parent_item, null);
			groupHolder.title = (TextView) convertView.findViewById(R.id.car_brand_name);
			groupHolder.arrow = (ImageView) convertView.findViewById(R.id.car_brand_irrow);
			if(groupPosition==1){
				groupHolder.title.setText(R.string.product_spec);
			}
			if(groupPosition==2){
				groupHolder.title.setText(R.string.product_after_service);
			}
			if(groupPosition==4){
				groupHolder.title.setText(R.string.product_distrabution); 
			}
			if(groupPosition==3){
				groupHolder.title.setText(R.string.product_quality_service); 
			}
			
			// The arrow points up while the section is expanded and down while it is collapsed.
			if (groupHolder != null && groupPosition > 0 && groupPosition < this.getGroupCount()) {
				if (isExpanded) {
					groupHolder.arrow.setImageResource(R.drawable.arrow_up);
				} else {
					groupHolder.arrow.setImageResource(R.drawable.arrow_down);
				}
			}
		}
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are not reported as stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows can't be selected; their only action is the link's own click listener.
		return false;
	}

}
