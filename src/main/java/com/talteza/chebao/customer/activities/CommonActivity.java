/*
 * Base activity that gives subclasses shared progress-dialog handling, server calls for banners
 * and brand chat groups, chat notifications and double-back exit. onCreate registers the activity
 * with the application object and onDestroy removes it. loadFaultChat shows the dialog and hands
 * the reply to faultChatSuccessListener, which stores the group, opens ChatActivity and records
 * the group through addGroupChat. Both fault-chat listeners close the dialog.
 */
package com.talteza.chebao.customer.activities;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.utils.CommonUtils;
import com.easemob.util.EasyUtils;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.config.DataCache;
import com.talteza.chebao.customer.model.GroupInfo;
import com.talteza.chebao.customer.util.JsonUtils;
import com.talteza.chebao.customer.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class CommonActivity extends FragmentActivity implements Runnable {
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long lastBackPressTime = 0;
    public ProgressDialog progressDialog = null;
    public Handler handler = new Handler();
    protected NotificationManager notificationManager;
    /**
     * Goes up by 10 on each run of the run method and is never reset, so once it is past 500 later
     * runs stop at once.
     */
    private int progressCounter = 0;
    public void loadFaultChat(long brandId){
        showProgress("请等待...");
        AccountApi.getInstance(CommonActivity.this).sendGet("FaultChat", ApiEndpoints.imGroupsUrl + "?brandId=" + brandId,
                faultChatSuccessListener,faultChatErrorListener);
    }

    public void loadHome(long customerId,Response.Listener<String> successListener){
        // customerId is appended directly to bannerUrl, so that URL must end where the id belongs.
        // The caller supplies the success handler, and failures are only logged.
        AccountApi.getInstance(CommonActivity.this).sendGet("Home", ApiEndpoints.bannerUrl + customerId,
                successListener,bannerErrorListener);
    }

    Response.Listener<String> faultChatSuccessListener=new Response.Listener<String>() {
        @Override
        public void onResponse(String s) {
            // Any failure in parsing, storing, starting the chat or recording the group is logged
            // and skipped. If addGroupChat throws, the chat screen has already been started.
            try{
                String id=JsonUtils.getJsonString(s, "id");
                String name=JsonUtils.getJsonString(s, "name");
                CheBao.getInstance().customerManager.chatGroupId().put(id);
                CheBao.getInstance().customerManager.chatGroupName().put(name);
                Intent intent = new Intent(CommonActivity.this,
                        ChatActivity.class);
                intent.putExtra("chatType",ChatActivity.CHATTYPE_GROUP);
                intent.putExtra("groupId", id);
                intent.putExtra("title", name);
                intent.putExtra("firstMSG", AccountApi.getInstance(CommonActivity.this).filterChangedValue(id,"model", CheBao.getInstance().customerManager.modelName().get()));
                startActivity(intent);
                addGroupChat(id,name);
            }catch (Exception e){
                LogUtil.logErrorMessage("FaultChat", "error:" + e.toString(), "");
            }

            dismissProgress();
        }
    };
    Response.ErrorListener faultChatErrorListener=new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            dismissProgress();
            if(volleyError!=null&&volleyError.networkResponse!=null&&volleyError.networkResponse.data!=null){
                LogUtil.logErrorMessage("FaultChat", "error:" + volleyError.networkResponse.statusCode+new String(volleyError.networkResponse.data), "");

            }
        }
    };

    /**
     * Banner failures are logged at info level and leave the progress dialog alone, since loadHome
     * never shows one.
     */
    Response.ErrorListener bannerErrorListener=new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if(volleyError!=null)
                LogUtil.logInfo("banner",volleyError.toString());
        }
    };

    public void openMainActivity(Context mContext) {
        Intent i = new Intent(mContext, MainActivity.class);
        // With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
        // finished.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    protected void showMessageNotification(EMMessage message) {
        // 判断app是否在前台运行
        if (EasyUtils.isAppRunningForeground(this)) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    this);
            int iconId = getApplicationInfo().icon;
            builder.setSmallIcon(iconId);
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);

            String messageDigest = CommonUtils.getMessageDigest(message, this);// 获取消息摘要
            String pushMessage = getResources().getString(R.string.expression);
            String change_face = pushMessage;
            // Matches bracketed tokens of two or three characters. In text messages each such
            // token is replaced with the expression string; other message types keep the digest
            // unchanged.
            Pattern pattern = Pattern.compile("\\[.{2,3}\\]");
            CharSequence inputString = messageDigest
                    .subSequence(0, messageDigest.length());
            Matcher matcher = pattern.matcher(inputString);

            if (message.getType() == EMMessage.Type.TXT) {
                pushMessage = matcher.replaceAll(change_face);
            } else {
                pushMessage = messageDigest;
            }

            builder.setTicker(message.getFrom() + ": " + pushMessage);
            Notification notification = builder.build();
            // The notification is posted and then cancelled at once under the same id 11, so only
            // the ticker text is used and no entry stays behind.
            notificationManager.notify(11, notification);
            notificationManager.cancel(11);
        }
    }

    /**
     * groupId must parse as a long, or Long.valueOf throws NumberFormatException. The group is
     * appended with no duplicate check, then the whole list is saved as JSON, so the cache and the
     * stored copy match after each call.
     */
    protected void addGroupChat(String groupId,String groupName){
        GroupInfo groupInfo=new GroupInfo();
        groupInfo.setBrandId(CheBao.getInstance().customerManager.brandId().get());
        groupInfo.setGroupId(Long.valueOf(groupId));
        groupInfo.setGroupName(groupName);
        groupInfo.setLogo(CheBao.getInstance().customerManager.logo().get());
        groupInfo.setLogoUrl(CheBao.getInstance().customerManager.logoUrl().get());
        groupInfo.setModelId(CheBao.getInstance().customerManager.modelId().get());
        if(DataCache.groups==null)
            DataCache.groups=new ArrayList<GroupInfo>();
        DataCache.groups.add(groupInfo);
        CheBao.getInstance().customerManager.groupList().put(JsonUtils.toJson(DataCache.groups));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // 添加该activity到activitis.
        CheBao.getInstance().addActivity(this);
        progressDialog = new ProgressDialog(this);
    }

    /**
     * Reuses one dialog per activity, so a second call only swaps the message; the user can cancel
     * it with the back key.
     */
    public void showProgress(String message) {
        if (progressDialog == null)
            progressDialog = new ProgressDialog(this);
        // 设置进度条风格 
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        //设置ProgressDialog 提示信息 
        progressDialog.setMessage(message);
        // 设置ProgressDialog 的进度条是否不明确 
        progressDialog.setIndeterminate(true);
        // 设置ProgressDialog 是否可以按退回按键取消 
        progressDialog.setCancelable(true);
        // 让ProgressDialog显示 
        progressDialog.show();
    }

    @Override
    protected void onDestroy() {
        CheBao.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EMChatManager.getInstance().activityResumed();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 事件处理
     */
    @Override
    public void run() {
        // Sleeps 50 ms on whatever thread runs it; the reposts go through handler, so later runs
        // execute on that handler's thread. Starting from 0, the run that sees 500 raises it to
        // 510 and posts once more, and the next run stops, so there are 51 reposts in all.
        try {
            //休眠50毫秒 
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if(progressCounter>500)
        {
            handler.removeCallbacks(this);
        }else {
            progressCounter += 10;
            handler.post(this);
        }
    }
    
    public void back(View v) {
        finish();
    }

    /**
     * Does nothing when no dialog is showing, so callers can call it on every path.
     */
    public void dismissProgress(){
        if(progressDialog!=null&&progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public  void exitOnDoubleBack() {
        // A press more than 2000 ms after the last recorded one shows the toast and starts a new
        // window; a second press inside that window finishes this activity.
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }else{
            finish();
        }
    }

}
