/*
 * Feeds a ListView with one row per check report, filling five text fields of an inflated row
 * layout from each report. A null list counts as empty, and getView reuses a recycled row by
 * reading the CheckReportViewHolder stored in its tag, so the view lookups run only when a row is
 * first inflated.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talteza.chebao.R;
import com.talteza.chebao.customer.model.CheckReport;
import com.talteza.chebao.customer.util.CommonUtils2;

import java.util.List;

/**
 * 检测报告列表适配器.
 */
public class CheckReportAdapter extends BaseAdapter {

    private Context context;
    private List<CheckReport> reports;

    public CheckReportAdapter(Context context, List<CheckReport> reports) {
        this.context = context;
        this.reports = reports;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the ListView shows nothing rather than calling get on
        // null.
        return reports == null ? 0 : reports.size();
    }

    @Override
    public Object getItem(int position) {
        return reports.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows a row's place in the list, not the
        // report it shows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckReport report = reports.get(position);
        CheckReportViewHolder holder = null;
        if (convertView == null) {
            holder = new CheckReportViewHolder();
            // Inflated with a null parent, so the layout_* attributes on the row layout's root are
            // not applied by the inflater.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_check_report_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.check_report_name);
            holder.levelView = (TextView) convertView.findViewById(R.id.check_report_level);
            holder.descView = (TextView) convertView.findViewById(R.id.check_report_desc);
            holder.dateView = (TextView) convertView.findViewById(R.id.check_report_date);
            holder.reporterView = (TextView) convertView.findViewById(R.id.check_report_reporter);
            // Storing the holder in the tag lets a later call that gets this view back as
            // convertView skip all five findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (CheckReportViewHolder) convertView.getTag();
        }
        // A null value clears its field, so a recycled row keeps no text of the report it showed.
        if (report.getName() != null) {
            holder.nameView.setText(report.getName());
        } else {
            holder.nameView.setText("");
        }
        if (report.getRank() != null) {
            holder.levelView.setText(report.getRank());
        } else {
            holder.levelView.setText("");
        }
        if (report.getSummary() != null) {
            holder.descView.setText(report.getSummary());
        } else {
            holder.descView.setText("");
        }
        if (report.getCheckAt() != null) {
            // checkAt is a numeric string parsed with Long.parseLong before
            // CommonUtils2.formatDate formats it; for example "1500000000000" becomes that long
            // value, while a non-numeric string makes parseLong throw NumberFormatException.
            holder.dateView.setText(CommonUtils2.formatDate(Long.parseLong(report.getCheckAt())));
        } else {
            holder.dateView.setText("");
        }
        if (report.getOperator() != null) {
            holder.reporterView.setText(report.getOperator());
        } else {
            holder.reporterView.setText("");
        }
        return convertView;
    }
}
