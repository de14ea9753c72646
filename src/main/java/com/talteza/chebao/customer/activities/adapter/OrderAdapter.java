/*
 * Lists orders, each as a row with its creation time, status text, total price and a grid of its
 * goods, followed by one blank white spacer row. getView fills the grid through a new
 * ProductAdapter and collapses it to two goods plus a count label until the order's showAllGoods
 * flag is set; tapping the label sets that flag, so later binds keep the grid open. The status
 * decides which of four controls show: cancel and delete go to the OrderActionListener, pay opens
 * OrderConfirmActivity, and the last control calls loadRejectInfo, which GETs the order's reject
 * info and opens ProductDetatilImageActivity with the response text.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.Uri.Builder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.activities.ProductDetatilImageActivity;
import com.talteza.chebao.customer.activities.OrderConfirmActivity;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.model.OrderInfo;
import com.talteza.chebao.customer.util.CommonUtils2;
import com.talteza.chebao.customer.util.LogUtil;
import com.talteza.chebao.customer.view.MyGridView;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

    String TAG = "OrderAdapter";
    Context context;
    List<OrderInfo> orders;
    /**
     * Overwritten on every bind and every expand tap, so it holds only the latest ProductAdapter;
     * each grid keeps its own through setAdapter.
     */
    ProductAdapter goodsAdapter = null;
    /**
     * Receives cancel and delete taps; the adapter itself does not change orders for them.
     */
    OrderActionListener listener;

    public OrderAdapter(Context context, List<OrderInfo> orders, OrderActionListener listener) {
        super();
        this.context = context;
        this.orders = orders;
        this.listener = listener;
    }

    /**
     * Builds ordersUrl/{id}/rejectinfo, so order 7 asks for .../7/rejectinfo; a non-empty body is
     * passed on as the serverceUrl extra, while an empty body or an error is only logged and the
     * user sees nothing.
     */
    final void loadRejectInfo(long orderId){
        Builder builder = Uri.parse(ApiEndpoints.ordersUrl).buildUpon();
        builder.appendPath(String.valueOf(orderId));
        builder.appendPath("rejectinfo");

        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An exception while starting the activity is caught and the body is logged
                // instead.
                try{
                    if(response != null && !"".equals(response)){
                        LogUtil.logInfo(TAG, "order response :"+response, "");
                        Intent intent = new Intent(context, ProductDetatilImageActivity.class);
                        intent.putExtra("serverceUrl", response);
                        intent.putExtra("index", 5);
                        context.startActivity(intent);
                    }
                }catch(Exception e){
                    LogUtil.logInfo(TAG, response);
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(error != null && error.networkResponse != null && error.networkResponse.data != null){
                    LogUtil.logErrorMessage(TAG, "error:"+(new String(error.networkResponse.data)), "");
                }
            }
        };
        LogUtil.logInfo(TAG, "order body :"+builder.toString(), "");

        AccountApi.getInstance(context)
                .sendGet(TAG, builder.toString(), successListener, errorListener);
    }
    @Override
    public int getCount() {
        // One more than the order count to leave room for the spacer: 3 orders give 4 rows, an
        // empty list gives only the spacer, and a null list gives no rows at all.
        return orders == null ? 0 : orders.size() + 1;
    }

    @Override
    public Object getItem(int arg0) {
        return orders.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // blank spacer row after the last order
        if(position == getCount() -1){
            // The spacer is a new plain View on each call, full width and 200 pixels high, with no
            // tag; convertView is not reused for it.
            convertView = new View(context);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 200));

            convertView.setBackgroundResource(R.color.white);
            convertView.setClickable(false);
        } else {
            OrderViewHolder holder;
            if (convertView == null) {
                // A fresh row gets its controls looked up once, and the holder is stored in its
                // tag.
                holder = new OrderViewHolder(this);
                convertView = LayoutInflater.from(context).inflate(R.layout.fragment_order_content_item, null);
                holder.orderTime = (TextView) convertView.findViewById(R.id.order_time);
                holder.orderStatus = (TextView) convertView.findViewById(R.id.order_status);
                holder.productRest = (TextView) convertView.findViewById(R.id.order_product_rest);
                holder.totalPrice = (TextView) convertView.findViewById(R.id.total_price);
                holder.orderCancel = (TextView) convertView.findViewById(R.id.order_cancel);
                holder.orderPayNow = (TextView) convertView.findViewById(R.id.order_pay_now);
                holder.orderDelete = (TextView) convertView.findViewById(R.id.order_delete);
                holder.orderExit = (TextView) convertView.findViewById(R.id.order_exit);
                holder.productList = (MyGridView) convertView.findViewById(R.id.order_product_list);

                convertView.setTag(holder);
            } else{
                holder = (OrderViewHolder) convertView.getTag();

                // A recycled spacer has no tag, so a null holder means the view is replaced by a
                // freshly inflated order row.
                if(holder == null){
                    holder = new OrderViewHolder(this);
                    convertView = LayoutInflater.from(context).inflate(R.layout.fragment_order_content_item, null);
                    holder.orderTime = (TextView) convertView.findViewById(R.id.order_time);
                    holder.orderStatus = (TextView) convertView.findViewById(R.id.order_status);
                    holder.productRest = (TextView) convertView.findViewById(R.id.order_product_rest);
                    holder.totalPrice = (TextView) convertView.findViewById(R.id.total_price);
                    holder.orderCancel = (TextView) convertView.findViewById(R.id.order_cancel);
                    holder.orderPayNow = (TextView) convertView.findViewById(R.id.order_pay_now);
                    holder.orderDelete = (TextView) convertView.findViewById(R.id.order_delete);
                    holder.orderExit = (TextView) convertView.findViewById(R.id.order_exit);
                    holder.productList = (MyGridView) convertView.findViewById(R.id.order_product_list);

                    convertView.setTag(holder);
                }
            }

            // The goods grid is made inert on every bind: a transparent selector and no click,
            // press or enabled state, so its items show no highlight.
            holder.productList.setSelector(new ColorDrawable(0));
            holder.productList.setClickable(false);
            holder.productList.setPressed(false);
            holder.productList.setEnabled(false);

            // For 5 goods not yet expanded, the grid gets subList(0, 2) and the label shows the
            // remaining count 3; an order with 2 or fewer goods, or one already expanded, shows
            // all of them and hides the label.
            if(orders.get(position).isShowAllGoods()){
                holder.productRest.setVisibility(View.GONE);
                goodsAdapter = new ProductAdapter(context, orders.get(position).getGoods(), false);
            } else{
                if(orders.get(position).getGoods().size() > 2){
                    holder.productRest.setVisibility(View.VISIBLE);
                    // subList is a view of the order's goods, not a copy.
                    goodsAdapter = new ProductAdapter(context, orders.get(position).getGoods().subList(0, 2), false);
                    holder.productRest.setText(context.getString(R.string.order_product_rest, orders.get(position).getGoods().size()-2));
                } else{
                    holder.productRest.setVisibility(View.GONE);
                    goodsAdapter = new ProductAdapter(context, orders.get(position).getGoods(), false);
                }
            }
            holder.productList.setAdapter(goodsAdapter);
            holder.orderTime.setText(context.getString(R.string.order_create, CommonUtils2.formatDateTime(orders.get(position).getCreateAt())));
            // The status text is looked up in a map keyed by the raw status string.
            holder.orderStatus.setText(CommonUtils2.getOrderStatusMap(context).get(orders.get(position).getStatus()));
            holder.totalPrice.setText(context.getString(R.string.dollar_str, orders.get(position).getTotalPrice()));
            // Final copy for the label's click handler, which swaps this grid's adapter.
            final MyGridView productList = holder.productList;
            holder.productRest.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Shows every good, hides the label and stores the flag on the order so the
                    // next bind of this position stays expanded.
                    goodsAdapter = new ProductAdapter(context, orders.get(position).getGoods(), false);
                    productList.setAdapter(goodsAdapter);
                    v.setVisibility(View.GONE);
                    orders.get(position).setShowAllGoods(true);
                }
            });
            // Each branch sets all four controls: PAY shows cancel and pay, COMPLETED shows delete
            // and the reject-info control, CANCELLED shows delete, and any other status shows only
            // the reject-info control.
            if("PAY".equals(orders.get(position).getStatus())){
                holder.orderCancel.setVisibility(View.VISIBLE);
                holder.orderPayNow.setVisibility(View.VISIBLE);
                holder.orderDelete.setVisibility(View.GONE);
                holder.orderExit.setVisibility(View.GONE);
            } else if("COMPLETED".equals(orders.get(position).getStatus())){
                holder.orderCancel.setVisibility(View.GONE);
                holder.orderPayNow.setVisibility(View.GONE);
                holder.orderDelete.setVisibility(View.VISIBLE);
                holder.orderExit.setVisibility(View.VISIBLE);
            } else if("CANCELLED".equals(orders.get(position).getStatus())){
                holder.orderCancel.setVisibility(View.GONE);
                holder.orderPayNow.setVisibility(View.GONE);
                holder.orderDelete.setVisibility(View.VISIBLE);
                holder.orderExit.setVisibility(View.GONE);
            } else {
                holder.orderCancel.setVisibility(View.GONE);
                holder.orderPayNow.setVisibility(View.GONE);
                holder.orderDelete.setVisibility(View.GONE);
                holder.orderExit.setVisibility(View.VISIBLE);
            }
            // Handlers call orders.get(position) when tapped, not when bound, so they act on
            // whatever order sits at that index at that moment.
            holder.orderCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCancel(orders.get(position));
                }
            });

            holder.orderPayNow.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderConfirmActivity.class);
                    intent.putExtra("sourceType", "order");
                    intent.putExtra("orderId", orders.get(position).getId());
                    context.startActivity(intent);
                }
            });

            holder.orderDelete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDelete(orders.get(position));
                }
            });

            holder.orderExit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fetches and shows the reject info; nothing changes on screen until the reply
                    // arrives.
                    loadRejectInfo(orders.get(position).getId());
                }
            });
        }

        return convertView;
    }
}
