/*
 * Drives an ExpandableListView in which each group is a check item and its children are that
 * item's results, shown as "name:value" lines. The count and getter methods return 0 or null for a
 * null list, a null group or a null result list, and the view methods are called for the positions
 * those counts allow. Group rows hide the deal text unless the service type given at construction
 * is "repair". They show an up or down arrow only when the group has results.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talteza.chebao.R;
import com.talteza.chebao.customer.model.CheckReportItem;
import com.talteza.chebao.customer.model.CheckReportSubItem;

import java.util.List;

/**
 * 检测列表适配器.
 */
public class CheckReportExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<CheckReportItem> groups;

    /**
     * Compared with "repair" in getGroupView to decide whether each group row keeps its deal text.
     */
    private String serviceType;

    public CheckReportExpandableAdapter(Context context, List<CheckReportItem> groups, String serviceType) {
        this.context = context;
        this.groups = groups;
        this.serviceType = serviceType;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groups == null) {
            return null;
        }
        if (groups.get(groupPosition) == null) {
            return null;
        }
        if (groups.get(groupPosition).getResults() == null) {
            return null;
        }
        // childPosition is used as given; for a group with 3 results, positions 0 to 2 are valid.
        return groups.get(groupPosition).getResults() == null ? null : groups.get(groupPosition).getResults().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The list view asks only for children counted by getChildrenCount, so the group, its
        // results and this position exist here.
        CheckReportSubItem subItem = groups.get(groupPosition).getResults().get(childPosition);
        ChildViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.checkreport_subitem, null);
            holder = new ChildViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_subItemName);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // For example, name "oil" and value "ok" give "oil:ok"; string concatenation writes a null
        // part as the text null.
        holder.nameView.setText(subItem.getName() + ":" + subItem.getValue());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groups == null) {
            return 0;
        }
        if (groups.get(groupPosition) == null) {
            return 0;
        }
        if (groups.get(groupPosition).getResults() == null) {
            return 0;
        }
        // A group with 4 results gets 4 child rows.
        return groups.get(groupPosition).getResults().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups == null ? null : groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CheckReportItem item = groups.get(groupPosition);
        GroupViewHolder holder = null;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.checkreport_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_checkItem);
            holder.dealView = (TextView) convertView.findViewById(R.id.tv_checkItemDeal);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_checkItemArrow);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // For any service type other than "repair", the deal text is taken out of the layout with
        // GONE.
        if (!serviceType.equals("repair")) {
            holder.dealView.setVisibility(View.GONE);
        }
        holder.nameView.setText(item.getName());
        // Null or empty results hide the arrow, since there is nothing to expand.
        if (item.getResults() != null && item.getResults().size() > 0) {
            // a recycled view may have had its arrow hidden
            holder.arrowView.setVisibility(View.VISIBLE);
            // isExpanded comes from the list view: arrow_up is shown while the group is open and
            // arrow_down while it is closed.
            if (isExpanded) {
                holder.arrowView.setImageResource(R.drawable.arrow_up);
            } else {
                holder.arrowView.setImageResource(R.drawable.arrow_down);
            }
        } else {
            holder.arrowView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they do not follow an entry when the groups list changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows ignore taps and show no selection.
        return false;
    }
}
