/*
 * Feeds an expandable list that puts an optional block of saved cars above the brand groups, and
 * each brand expands into its styles. getHeaderCount decides how many leading group positions
 * belong to that block, and the group methods subtract it to map a position back into the brands
 * list. getGroupType sorts positions into four view types: the saved-cars label, a saved car row,
 * the second label and a brand row. A car row ticks its checkbox when the car's model id equals
 * the current model id held by the app's customer manager.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.model.CarBrand;
import com.talteza.chebao.customer.model.CarInfo;
import com.talteza.chebao.customer.model.CarStyle;
import com.talteza.chebao.customer.util.ImageLoadUtil;

import java.util.List;

public class CarBrandAdapter extends BaseExpandableListAdapter {
    
    private Context context;
    private List<CarBrand> brands;
    private List<CarInfo> cars;
    private DisplayImageOptions imageOptions;
    
    // 设置绑定的数据源
    public CarBrandAdapter(Context context, List<CarBrand> brands, List<CarInfo> cars) {
        this.context = context;
        this.brands = brands;
        this.cars = cars;
        
        // Car logos and brand icons share these options: the stub, empty-URI and failure cases all
        // show the same placeholder drawable, and images are cached in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.minepic)
        .showImageForEmptyUri(R.drawable.minepic)
        .showImageOnFail(R.drawable.minepic)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .build();
    }
    
    /**
     * Gives the number of group positions before the first brand. It is zero with no saved cars;
     * otherwise it counts one label row, one row per car and a second label row. With 2 cars this
     * gives 4, so positions 0 to 3 are header rows and position 4 maps to brands index 0.
     */
    private int getHeaderCount() {
        return (cars == null || cars.size() == 0) ? 0 : cars.size() + 2;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Only valid for brand groups, since a header position would give a negative index here.
        groupPosition = groupPosition - getHeaderCount();
        return brands.get(groupPosition).getStyles().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        CarStyleHolder holder;
        // Child rows exist only under brand groups, so the header offset is removed before
        // indexing.
        CarStyle style = brands.get(groupPosition - getHeaderCount()).getStyles().get(childPosition);
        
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_car_style_item, null);
            holder = new CarStyleHolder(this);
            
            holder.nameView = (TextView) convertView.findViewById(R.id.car_style_name);
            
            convertView.setTag(holder);
        }
        else {
            holder = (CarStyleHolder) convertView.getTag();
        }

        holder.nameView.setText(style.getName());
        
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Header groups, null brands, a null brand or a null style list give zero children.
        groupPosition = groupPosition - getHeaderCount();
        return (brands == null || groupPosition < 0) ? 0 : 
            (brands.get(groupPosition) == null ? 0 : 
                (brands.get(groupPosition).getStyles() == null ? 0 : brands.get(groupPosition).getStyles().size()));
    }

    @Override
    public Object getGroup(int groupPosition) {
        groupPosition = groupPosition - getHeaderCount();
        return brands.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // Saved-car header rows still count when brands is null, so the list can show the cars
        // alone.
        if(brands == null){
            return 0 + getHeaderCount();
        }else{
            return brands.size()+getHeaderCount();
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    @Override
    public int getGroupTypeCount() {
        // Matches the four values, 0 to 3, that getGroupType can return.
        return 4;
    }
    @Override
    public int getGroupType(int groupPosition){
        // With no saved cars every position is a brand row. With 2 cars (header count 4), position
        // 0 is type 0, positions 1 and 2 are type 1, position 3 is type 2, and position 4 onward
        // is type 3.
        if(getHeaderCount() == 0){
            return 3;
        }else{
            if(groupPosition == 0){
                return 0;
            }else if(groupPosition < getHeaderCount() -1){
                return 1;
            }else if(groupPosition == getHeaderCount() - 1){
                return 2;
            }else{
                return 3;
            }
        }
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        View view;
        // Every branch inflates a fresh view on each call rather than reusing convertView.
        if(getGroupType(groupPosition) == 0){
            view = LayoutInflater.from(context).
                    inflate(R.layout.carinfo_name_item, null);
            TextView textView = (TextView) view.findViewById(R.id.carinfo_type_name);
            textView.setText("我的车型");
        }else if(getGroupType(groupPosition) == 1){
            view = LayoutInflater.from(context).inflate(R.layout.activity_car_info_item, null);
            
            // Car rows start at position 1 because position 0 is the first label, so position 1
            // shows cars index 0.
            CarInfo carInfo  = cars.get(groupPosition - 1);
            ImageView imageView = (ImageView) view.findViewById(R.id.car_info_icon);
            TextView plateView = (TextView) view.findViewById(R.id.car_info_plate);
            TextView frameView = (TextView) view.findViewById(R.id.car_info_frame);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.mine_car_select);
            //车牌number
            if(carInfo.getCode() != null && !"".equals(carInfo.getCode())){
                // Skipped for a null or empty code, so the view keeps whatever text the layout
                // defines.
                plateView.setText(carInfo.getCode());
            }
            //车型名称
            if(carInfo.getModelName() != null && !"".equals(carInfo.getModelName())){
                frameView.setText(carInfo.getModelName());
            }
            // Both branches set the checkbox, because a row must reflect the model currently
            // selected in the customer manager at each bind.
            if(carInfo.getModelId() == CheBao.getInstance().customerManager.currentModelId().get()){
                checkBox.setChecked(true);
            }else{
                checkBox.setChecked(false);
                
            }
            ImageLoadUtil.displayImage(carInfo.getLogoUrl(), imageView, imageOptions);
        }
        else if(getGroupType(groupPosition) == 2){
            view = LayoutInflater.from(context).
                    inflate(R.layout.carinfo_name_item2, null);
            TextView textView = (TextView) view.findViewById(R.id.carinfo_type_name);
            textView.setText("临时车型");
        }
        else{
            final CarBrand brand = brands.get(groupPosition - getHeaderCount());
            BrandHolder holder = new BrandHolder(this);
            view = LayoutInflater.from(context).inflate(R.layout.activity_brand_item, null);

            holder.nameView = (TextView)view.findViewById(R.id.car_brand_name);
            holder.iconView = (ImageView)view.findViewById(R.id.car_brand_icon);
            holder.arrowView = (ImageView)view.findViewById(R.id.car_brand_irrow);
            view.setTag(holder);
            
            // 品牌名称
            holder.nameView.setText(brand.getName());
            // 品牌图标
            ImageLoadUtil.displayImage(brand.getUrl(), holder.iconView, imageOptions);
            // The arrow points up while the group is expanded and down while it is collapsed.
            if (isExpanded) {
               holder.arrowView.setImageResource(R.drawable.arrow_up);
            } 
            else {
               holder.arrowView.setImageResource(R.drawable.arrow_down);
            }
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every style row can be selected, which the list needs in order to deliver child clicks.
        return true;
    }

}
