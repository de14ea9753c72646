/*
 * Lets a signed-in user change the password. The three fields are read when the confirm button is
 * pressed, checked locally, and sent with the stored user id as a POST request. A progress dialog
 * covers the request; success shows a toast and closes the screen, while a server error shows the
 * message field of the error body. The phone number from the launching intent is only displayed,
 * in a disabled view.
 */
package com.talteza.chebao.customer.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.util.CommonUtils2;
import com.talteza.chebao.customer.util.JsonUtils;
import com.talteza.chebao.customer.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText confirmPasswordView;
    private EditText oldPasswordView;

    private EditText newPasswordView;
    private Button confirmButton;
    private ImageView backButton;
    private TextView titleView;
    private TextView usernameView;
    private String phoneNumber;

    /**
     * Used both as the log tag and as the request tag passed to sendPost.
     */
    String tag = "ResetPasswordActivity";

    private void initViews() {
        oldPasswordView = (EditText) findViewById(R.id.user_old_password);
        confirmPasswordView = (EditText) findViewById(R.id.user_confirm_password);
        confirmButton = (Button) findViewById(R.id.btn_reset_confirm);
        confirmButton.setOnClickListener(this);

        newPasswordView = (EditText) findViewById(R.id.user_new_password);

        backButton = (ImageView) findViewById(R.id.topbarBack);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.topbarTitle);
        titleView.setText(getResources().getString(R.string.update_password));

        usernameView = (TextView) findViewById(R.id.et_reset_username);
        // Filled from the "phonenumber" extra, which onCreate reads before initViews, and disabled
        // so it cannot be edited.
        usernameView.setText(phoneNumber);
        usernameView.setEnabled(false);
    }

    /**
     * Checks run in order; the first failure shows one long toast and returns false, and an empty
     * old or new password gets the same message. Example: new "abc" with confirmation "abd" passes
     * the empty checks and fails on the equality check.
     */
    private boolean validateInputs(String oldPassword, String password1, String password2) {
        boolean validate = false;
        if ("".equals(oldPassword)) {
            CommonUtils2.showToast(this, getString(R.string.Password_cannot_be_empty), Toast.LENGTH_LONG);
        } else if ("".equals(password1)) {
            CommonUtils2.showToast(this, getString(R.string.Password_cannot_be_empty), Toast.LENGTH_LONG);
        } else if ("".equals(password2)) {
            CommonUtils2.showToast(this, getString(R.string.Confirm_password_cannot_be_empty), Toast.LENGTH_LONG);
        } else if (!password1.equals(password2)) {
            CommonUtils2.showToast(this, getString(R.string.Two_input_password), Toast.LENGTH_LONG);
        } else {
            validate = true;
        }

        return validate;
    }

    private void resetPassword(String id, String oldPassword, String newPassword) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("id", id);
        parameters.put("pwd", oldPassword);
        parameters.put("newPwd", newPassword);
        // The builder adds nothing to the URL; the three values travel in the parameters map given
        // to sendPost.
        Uri.Builder ub = Uri.parse(ApiEndpoints.updatePasswordUrl).buildUpon();

        // The "操作" argument fills the placeholder of the progress text; both callbacks dismiss the
        // progress before anything else.
        showProgress(getString(R.string.doing_operation_waitting, "操作"));

        AccountApi.getInstance(this).sendPost(tag, ub.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissProgress();
                // A null response leaves the screen open with no message.
                if (response != null) {
                    LogUtil.logInfo(tag, "response: %s", response);
                    CommonUtils2.showToast(UpdatePasswordActivity.this, getString(R.string.reset_password_success), Toast.LENGTH_SHORT);
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                // An error without a response body, such as a failed connection, only dismisses
                // the progress and shows no toast.
                if (error != null && error.networkResponse != null
                        && error.networkResponse.data != null) {
                    String errorString = new String(error.networkResponse.data);
                    LogUtil.logErrorMessage(tag, "error: %s", errorString);
                    // The toast shows the message field of the JSON error body.
                    CommonUtils2.showToast(UpdatePasswordActivity.this, JsonUtils.getJsonString(errorString, "message"), Toast.LENGTH_SHORT);
                }
            }
        }, parameters);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset_confirm://确定
                String oldPassword = oldPasswordView.getText().toString();
                String confirmPassword = confirmPasswordView.getText().toString();
                String newPassword = newPasswordView.getText().toString();

                // The arguments are passed as (old, new, confirmation) to match validateInputs.
                if (validateInputs(oldPassword, newPassword, confirmPassword)) {
                    // The id sent is the stored user id as a string; the displayed phone number is
                    // not sent.
                    resetPassword(String.valueOf(CheBao.getInstance().customerManager.userId().get()), oldPassword, newPassword);
                }
                break;

            case R.id.topbarBack:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        phoneNumber = getIntent().getStringExtra("phonenumber");
        initViews();
    }
}
