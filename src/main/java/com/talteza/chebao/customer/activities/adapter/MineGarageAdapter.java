/*
 * Shows the user's cars as list rows and lets each row open its check report, edit the car or
 * delete it. getView fills a fresh or recycled row from the CarInfo at that position and binds
 * three buttons to that car. Delete goes from confirmDelete to a two-button dialog to deleteCar,
 * which sends an HTTP DELETE for the car's id behind one progress dialog shared by every delete.
 * The list in cars is never changed here; a successful delete only shows a toast and sends the
 * "updateMineCarInfo" broadcast, so whatever holds the list must reload it and pass it back.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.Uri.Builder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.activities.AddCarActivity;
import com.talteza.chebao.customer.activities.CheckReportActivity;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.entity.AlertDialogs;
import com.talteza.chebao.customer.model.CarInfo;
import com.talteza.chebao.customer.util.CommonUtils2;
import com.talteza.chebao.customer.util.ImageLoadUtil;
import com.talteza.chebao.customer.util.LogUtil;

import java.util.List;

public class MineGarageAdapter extends BaseAdapter {

    /**
     * Used both as the log tag and as the tag passed with each delete request.
     */
    static String TAG = "MineGarageAdapter";
    Context context;
    /**
     * Held by reference, not copied; getCount reads 0 when it is null, but getItem and getView
     * index it directly.
     */
    private List<CarInfo> cars;
    /**
     * One options set for both the car logo and the VIN image: minepic stands in while loading,
     * for an empty address and on failure, and a corner radius of 0 leaves the bitmap square.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.minepic)
            .showImageForEmptyUri(R.drawable.minepic)
            .showImageOnFail(R.drawable.minepic).cacheInMemory(true)
            .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new RoundedBitmapDisplayer(0)).resetViewBeforeLoading(true).build();

    /**
     * Created once per adapter on its context, then restyled and shown again by each deleteCar
     * call.
     */
    ProgressDialog progressDialog;
    public MineGarageAdapter(Context context, List<CarInfo> cars) {
        super();
        this.context = context;
        this.cars = cars;
        if(progressDialog == null){
            progressDialog = new ProgressDialog(context);
        }
    }

    /**
     * Appends the id as one path segment, so id 42 targets ownerCarsUrl followed by /42.
     */
    private void deleteCar(long id){
        Builder builder = Uri.parse(ApiEndpoints.ownerCarsUrl).buildUpon();
        builder.appendPath(String.valueOf(id));

        // Final so the success callback can log how many milliseconds the delete took.
        final long startTime = System.currentTimeMillis();
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getResources().getString(R.string.doing_operation_waitting, "删除"));
        progressDialog.setIndeterminate(true);
        // Cancelable, so the user can close the spinner with back; the callbacks still call
        // dismiss, which then has no visible effect.
        progressDialog.setCancelable(true);
        progressDialog.show();
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // A null body still dismisses the dialog above, but then gives neither a toast nor
                // a broadcast.
                if(response != null){
                    LogUtil.logInfo(TAG, "response: "+response.toString(), "");
                    long endTime = System.currentTimeMillis();
                    LogUtil.logErrorMessage(TAG, "time:"+(endTime-startTime), "");
                    CommonUtils2.showToast(context, context.getResources().getString(R.string.doing_operation_success, "删除"), Toast.LENGTH_SHORT);
                    Intent updateIntent = new Intent("updateMineCarInfo");
                    // The row is not removed here; this broadcast is the only success signal that
                    // leaves the adapter.
                    context.sendBroadcast(updateIntent);
                }
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Every failure shows the toast, timeouts and connection errors too; the error is
                // logged only when the server returned a body.
                CommonUtils2.showToast(context, context.getResources().getString(R.string.doing_operation_fail, "删除"), Toast.LENGTH_SHORT);
                if(error != null && error.networkResponse != null && error.networkResponse.data != null){
                    LogUtil.logErrorMessage(TAG, "error:"+(error.networkResponse.data == null?"null": new String(error.networkResponse.data)), "");
                }
            }
        };
        // Sent after both listeners exist; apart from the user cancelling, they hold the only
        // calls that close the progress dialog.
        AccountApi.getInstance(context).sendRequest(
                Method.DELETE, TAG, builder.toString(),
                successListener, errorListener, null);
    }

    /**
     * The parameter is final so the OK listener deletes the car whose button was tapped, even if
     * the row is recycled while the dialog is open; cancel only closes the dialog.
     */
    private void confirmDelete(final CarInfo info){
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteCar(info.getId());
            }
        };

        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        AlertDialogs.showTwoButtonDialogByRes(context, R.string.confirm_to_delete_title, R.string.confirm_to_delete_message,  R.string.ok, okListener, R.string.cancel, cancelListener);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is then never asked for a row.
        return cars == null ? 0 : cars.size();
    }

    @Override
    public Object getItem(int arg0) {
        return cars.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The row position doubles as the id; the car's own id is read from CarInfo where it is
        // needed.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads the car first, then either reuses the holder stored in a recycled row's tag or
        // inflates a row and stores a new holder.
        final CarInfo info = cars.get(position);
        MineGarageViewHolder viewHolder;

        if (convertView == null) {
            // Inflated without a parent, so the layout root's own width and height attributes are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_mine_garage_item, null);

            viewHolder = new MineGarageViewHolder(MineGarageAdapter.this);
            viewHolder.plateNumber = (TextView) convertView.findViewById(R.id.mine_plate_number);
            viewHolder.frameNumber = (TextView) convertView.findViewById(R.id.mine_frame_number);
            viewHolder.mileage = (TextView) convertView.findViewById(R.id.mine_mileage_number);
            viewHolder.registerTime = (TextView) convertView.findViewById(R.id.mine_register_time);
            viewHolder.reportButton = (Button) convertView.findViewById(R.id.mine_car_report);
            viewHolder.carName = (TextView) convertView.findViewById(R.id.mine_current_car_name);
            viewHolder.carIcon = (ImageView) convertView.findViewById(R.id.mine_car_icon);
            viewHolder.editButton = (ImageButton) convertView.findViewById(R.id.mine_current_car_edit);
            viewHolder.deleteButton = (ImageButton) convertView.findViewById(R.id.mine_current_car_delete);
            viewHolder.frameNumberImage = (ImageView) convertView.findViewById(R.id.frame_number_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MineGarageViewHolder) convertView.getTag();
        }
        // 设置文字和图片

        if(info.getModelName()!= null && !"".equals(info.getModelName()))
            viewHolder.carName.setText(info.getModelName());
        else
            viewHolder.carName.setText("");
        // A null logo URL also goes to the loader, which shows the placeholder and drops a load
        // still running for another car in a recycled row.
        ImageLoader.getInstance().displayImage(info.getLogoUrl(), viewHolder.carIcon, imageOptions);
        // Plate and VIN are set without checks; a null value leaves the view empty.
        viewHolder.plateNumber.setText(info.getCode());
        viewHolder.frameNumber.setText(info.getVin());
        // Mileage shows when positive and the register date when the purchase time is; otherwise
        // each is cleared, so a recycled row keeps no old text.
        if(info.getKilo() > 0)
            viewHolder.mileage.setText(String.valueOf(info.getKilo()));
        else
            viewHolder.mileage.setText("");
        if(info.getBuyAt() > 0)
            viewHolder.registerTime.setText(CommonUtils2.formatDate(info.getBuyAt()));
        else
            viewHolder.registerTime.setText("");
        // The VIN image appears only for a non-empty address and is otherwise set GONE, so a
        // recycled row does not keep the previous car's picture visible.
        if(info.getVinAssetUrl() != null && !"".equals(info.getVinAssetUrl())){
            viewHolder.frameNumberImage.setVisibility(View.VISIBLE);
            ImageLoadUtil.displayImage(info.getVinAssetUrl(), viewHolder.frameNumberImage, imageOptions);
        } else {
            viewHolder.frameNumberImage.setVisibility(View.GONE);
        }

        // All three listeners are replaced on every bind, so a recycled row's buttons act on the
        // car now shown and not the one it showed before.
        viewHolder.reportButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CheckReportActivity.class);
                // Sent under the key carid as a long.
                intent.putExtra("carid", info.getId());
                context.startActivity(intent);
            }
        });

        viewHolder.editButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddCarActivity.class);
                // The whole CarInfo goes into the extra, which compiles only because CarInfo is
                // Serializable or Parcelable.
                intent.putExtra("carinfo", info);
                context.startActivity(intent);
            }
        });
        viewHolder.deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only opens the confirmation; nothing is sent until OK is pressed.
                MineGarageAdapter.this.confirmDelete(info);
            }

        });
        return convertView;
    }


}
