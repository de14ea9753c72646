/*
 * Settings screen with four actions: back, a service description page, a change-password page and
 * logout. The service entry opens an image page for ServerUrls.serviceUrl. Change-password passes
 * the stored phone number under "phonenumber". Logout asks for confirmation and then calls
 * chatHelper.logout. On success it keeps twelve local values (city, car model, brand, logo,
 * first-run flag and the cached city and model lists), clears customerManager, marks the user
 * logged out, writes those twelve back and exits the app.
 */
package com.talteza.chebao.customer.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.config.Flags;
import com.talteza.chebao.customer.config.ServerUrls;
import com.talteza.chebao.customer.entity.AlertDialogs;
import com.talteza.chebao.customer.util.LogUtil;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout serviceLayout, updatePasswordLayout;
    private Button logoutButton;
    private ImageView backButton;
    private TextView titleView;
    private SettingActivity self;

    private void initViews() {
        self = this;
        // 服务说明
        serviceLayout = (LinearLayout) this.findViewById(R.id.llMineService);
        serviceLayout.setOnClickListener(this);
        // 修改密码板块
        updatePasswordLayout = (LinearLayout) this.findViewById(R.id.update_password_layout);
        updatePasswordLayout.setOnClickListener(this);
        // 退出登录按钮
        logoutButton = (Button) this.findViewById(R.id.btnLogout);
        logoutButton.setOnClickListener(this);
        // 顶部返回按钮与标题
        backButton = (ImageView) this.findViewById(R.id.topbarBack);
        backButton.setOnClickListener(this);
        titleView = (TextView) this.findViewById(R.id.topbarTitle);
        titleView.setText(this.getResources().getString(R.string.set));
    }

    private void initData() {

    }

    /**
     * OK starts logout; Cancel only dismisses the dialog.
     */
    private void showLogoutDialog() {
        AlertDialogs.showTwoButtonDialogByRes(SettingActivity.this, R.string.logout,
                R.string.exit_hint, R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                }, R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * A progress dialog that cannot be closed by touching outside covers the logout. onSuccess
     * dismisses it and ends the app; after an error it is dismissed and a toast says the logout
     * failed, so the user can try again.
     */
    final void logout() {
        // Declared final so both logout callbacks can dismiss the same dialog.
        final ProgressDialog dialog = new ProgressDialog(SettingActivity.this);
        String loggingOutText = getResources().getString(R.string.Are_logged_out);

        dialog.setMessage(loggingOutText);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // onError moves to the UI thread before touching the dialog and showing a toast, while
        // onSuccess dismisses it directly.
        CheBao.chatHelper.logout(new EMCallBack() {

            @Override
            public void onSuccess() {
                // 清除前保留的本地设置，清除后写回
                long cityId = CheBao.getInstance().customerManager.cityId().get();
                String cityName = CheBao.getInstance().customerManager.cityName().get();
                long modelId = CheBao.getInstance().customerManager.modelId().get();
                String modelName = CheBao.getInstance().customerManager.modelName()
                        .get();
                long brandId = CheBao.getInstance().customerManager.brandId().get();
                String logo = CheBao.getInstance().customerManager.logo().get();
                String logoUrl = CheBao.getInstance().customerManager.logoUrl()
                        .get();
                boolean isFirst = CheBao.getInstance().customerManager
                        .isFirst().get();
                // Logged before the clear so the kept first-run value can be compared with what is
                // written back.
                LogUtil.logErrorMessage("SettingActivity", "isFirst temp:"
                        + isFirst, "");
                
                String lastModifyCity = CheBao.getInstance().customerManager
                        .lastModifyCity().get();
                String allServiceCity = CheBao.getInstance().customerManager
                        .allServiceCity().get();
                String lastModifyModel = CheBao.getInstance().customerManager
                        .lastModifyModel().get();
                String allCarModel = CheBao.getInstance().customerManager
                        .allCarModel().get();

                // Only the twelve values read above are put back after this clear; other keys,
                // such as the phoneNumber read by the change-password entry, are not re-put.
                CheBao.getInstance().customerManager.clear();
                // Other screens read this flag to tell whether a user is signed in.
                Flags.isLogin = false;
                // All twelve puts go in one editor chain committed by a single apply().
                CheBao.getInstance().customerManager.edit().cityId().put(cityId)
                        .cityName().put(cityName).modelId().put(modelId)
                        .modelName().put(modelName).brandId().put(brandId)
                        .logo().put(logo).logoUrl().put(logoUrl).isFirst()
                        .put(isFirst).lastModifyCity().put(lastModifyCity)
                        .allServiceCity().put(allServiceCity)
                        .lastModifyModel().put(lastModifyModel).allCarModel()
                        .put(allCarModel).apply();

                dialog.dismiss();
                // The app exits only after the dialog is closed, and only on success.
                CheBao.getInstance().exitApp();
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        Toast.makeText(SettingActivity.this, getString(R.string.doing_operation_fail, "退出登录"),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.topbarBack: // 返回按钮
            finish();
            break;
        case R.id.llMineService: // 服务说明
            Intent viewImageIntent = new Intent(SettingActivity.this, ProductDetatilImageActivity.class);
            // The URL goes under the key "serverceUrl", which the target activity must read under
            // that same spelling.
            viewImageIntent.putExtra("serverceUrl", ServerUrls.serviceUrl);
            startActivity(viewImageIntent);
            break;
        case R.id.btnLogout: // 退出登录按钮
            showLogoutDialog();
            break;
        case R.id.update_password_layout:// 修改密码按钮
        	Intent updatePasswordIntent = new Intent(this, UpdatePasswordActivity.class);
        	// Same "phonenumber" key that the reset screens use, filled from customerManager.
        	updatePasswordIntent.putExtra("phonenumber", CheBao.getInstance().customerManager.phoneNumber().get());
        	this.startActivity(updatePasswordIntent);
        	break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_settings);
        initViews();
        initData();
    }
}
