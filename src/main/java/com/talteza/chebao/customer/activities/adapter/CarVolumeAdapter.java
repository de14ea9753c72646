/*
 * Backs an expandable list whose groups are engine volumes and whose children are each volume's
 * model years. Every group row shows the logo URL given at construction next to the volume name,
 * with an arrow that follows the expanded state. Model years can arrive later through
 * updateModelYears, which stores them on the matching volume objects; getChildrenCount and
 * getChildView then read them from there.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.model.CarModelYear;
import com.talteza.chebao.customer.model.CarVolume;
import com.talteza.chebao.customer.util.ImageLoadUtil;

import java.util.List;

public class CarVolumeAdapter extends BaseExpandableListAdapter {
    private String logoUrl;
    private Context context;
    private List<CarVolume> volumes;
    private DisplayImageOptions imageOptions;
    
    public CarVolumeAdapter(Context context, String logoUrl, List<CarVolume> volumes) {
        this.context = context;
        this.logoUrl = logoUrl;
        this.volumes = volumes;
        // No stub, empty-URI or failure image is configured; only memory and disk caching are
        // turned on.
        imageOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .build();
    }
    
    /**
     * Assigns the years to every volume whose name equals the given one, so volumes with duplicate
     * names all receive the same list. volume must be non-null because equals is called on it.
     * Nothing here notifies the list, so the caller has to refresh it before the new children
     * appear.
     */
    public void updateModelYears(String volume, List<CarModelYear> modelYears){
        for(int i=0; i<volumes.size(); i++){
            if(volume.equals(volumes.get(i).getName())){
                volumes.get(i).setModelYears(modelYears);
            }
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
       return volumes.get(groupPosition).getModelYears().get(childPosition);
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
        ModelYearHolder holder;
        CarModelYear year = volumes.get(groupPosition).getModelYears().get(childPosition);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_car_style_item, null);
            holder = new ModelYearHolder(this);
            holder.nameView = (TextView) convertView.findViewById(R.id.car_style_name);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.car_style_irrow);
            convertView.setTag(holder);
        }else {
            holder = (ModelYearHolder) convertView.getTag();
        }
        // The shared style-row layout has an arrow, and it is hidden on every bind because
        // model-year rows never expand.
        holder.arrowView.setVisibility(View.GONE);
        holder.nameView.setText(year.getName());
        
        return convertView; 
        
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null volumes list, a null volume, or a volume whose years have not been loaded yet all
        // report zero children, so a group can be shown before updateModelYears fills it.
        return volumes == null ? 0 : 
            (volumes.get(groupPosition) == null ? 0 : 
                (volumes.get(groupPosition).getModelYears() == null ? 0 : volumes.get(groupPosition).getModelYears().size()));
    }

    @Override
    public Object getGroup(int groupPosition) {
        return volumes.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return volumes == null ? 0 : volumes.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        VolumeHolder holder;
        CarVolume volume = volumes.get(groupPosition);
        if (convertView == null) {
            holder = new VolumeHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_brand_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.car_brand_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.car_brand_icon);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.car_brand_irrow);
            convertView.setTag(holder);
        }else {
            holder = (VolumeHolder) convertView.getTag();
            
        }
        // Every group shows the same logo, since the adapter holds one URL for all volumes.
        ImageLoadUtil.displayImage(logoUrl, holder.iconView, imageOptions);
        holder.nameView.setText(volume.getName());
        // Set on each bind because a recycled row may still carry the arrow of another group.
        if (isExpanded) {
            holder.arrowView.setImageResource(R.drawable.arrow_up);
         } 
         else {
            holder.arrowView.setImageResource(R.drawable.arrow_down);
         }
        return convertView; 
        
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
