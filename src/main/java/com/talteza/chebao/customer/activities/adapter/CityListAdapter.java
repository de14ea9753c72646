/*
 * Renders one row per parent CityInfo: its name above a three-column grid of its child cities,
 * filled by a CityItemAdapter. A tap on a child city reaches the supplied Handler as a message
 * with what set to 1 and the chosen city as obj. If the parent differs from the customer manager's
 * current city and the cart read through CartDao is not empty, a confirm dialog comes first and
 * the message is sent only on OK.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.cart.CartDao;
import com.talteza.chebao.customer.entity.AlertDialogs;
import com.talteza.chebao.customer.model.CityInfo;
import com.talteza.chebao.customer.view.MyGridView;

import java.util.List;

public class CityListAdapter extends BaseAdapter {

    Context context;
    Handler handler;
    private List<CityInfo> cities;
    
    // 设置绑定的数据源
    public CityListAdapter(Context context, List<CityInfo> cities, Handler handler) {
        this.context = context;
        this.cities = cities;
        this.handler = handler;
    }

    /**
     * The OK button sends the same what-1 message as a direct tap, while Cancel only closes the
     * dialog, so no message is sent.
     */
    final void showSwitchCityConfirm(final CityInfo info) {
        AlertDialogs.showTwoButtonDialogByRes(context, R.string.switch_city_confirm_title,
                R.string.switch_city_confirm_message,
                R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        handler.sendMessage(Message.obtain(handler, 1, info));
                    }
                }, 
                R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }
    
    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityGridHolder holder;
        // Final so the grid listener can read this row's parent entry and its children.
        final CityInfo info = cities.get(position);
        
        if (convertView == null) {
            holder = new CityGridHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.service_city_gridview, null);
            
            holder.provinceView = (TextView)convertView.findViewById(R.id.tv_province);
            holder.cityGrid = (MyGridView) convertView.findViewById(R.id.gv_service_city);
            holder.cityGrid.setNumColumns(3);   // 每行的城市个数
            holder.cityGrid.setGravity(Gravity.CENTER);
            
            convertView.setTag(holder);
        }
        else {
            holder = (CityGridHolder) convertView.getTag();
        }
        
        holder.provinceView.setText(info.getName());

        if (holder.cityGrid != null) {
            // 设置适配器
            // A fresh adapter and listener on every bind, since a recycled row may show another
            // parent entry.
            CityItemAdapter cityItemAdapter = new CityItemAdapter(context, info.getChildren());
            holder.cityGrid.setAdapter(cityItemAdapter);
            
            // 设置GridView的item监听事件
            holder.cityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // The parent's name is copied onto the chosen child before it is sent, so the
                    // Handler receives both names in one object.
                    info.getChildren().get(position).setParentName(info.getName());
                    // A confirmation is shown only when both conditions hold: the tapped child's
                    // parent id differs from the current city id, and the cart has at least one
                    // entry. With an empty cart, or when the parent is already current, the
                    // message goes out at once.
                    if (info.getId() != CheBao.getInstance().customerManager.currentCityId().get()
                            && CartDao.getInstance(context).getAll(false).size() > 0) {
                        showSwitchCityConfirm(info.getChildren().get(position));
                    }
                    else {
                        handler.sendMessage(Message.obtain(handler, 1, info.getChildren().get(position)));
                    }
                }
            });  
        }
        return convertView;
    }
    
}
