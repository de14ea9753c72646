/*
 * Runs the launch screen. It shows the app version under a fade-in, and if the device has a
 * network it requests a token, stores it and asks CoreService for city data. A worker thread then
 * runs auto-login when enabled, polls the stored city data until it appears, and requests home
 * data with bannerListener. That listener caches the banners and calls navigateNext, which keeps
 * the screen up for at least 3 s from startTime before opening WelcomedActivity on first launch or
 * MainActivity otherwise. Failures along this chain show errorLayout, and a tap on the root layout
 * while it is visible restarts from the token request.
 */
package com.talteza.chebao.customer.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.util.NetUtils;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.config.DataCache;
import com.talteza.chebao.customer.model.BannerInfo;
import com.talteza.chebao.customer.model.CityInfo;
import com.talteza.chebao.customer.service.CoreService;
import com.talteza.chebao.customer.util.JsonUtils;
import com.talteza.chebao.customer.util.LogUtil;

public class SplashActivity extends CommonActivity {
    private LinearLayout rootLayout;
    private TextView versionView;
    /**
     * Set in onCreate just before the first checkNetwork; navigateNext measures the time on screen
     * from it.
     */
    long startTime;

    /**
     * Shown on each failure in the start chain; its visibility also decides whether a tap on the
     * root layout retries.
     */
    public RelativeLayout errorLayout;
    public TextView errorText;

    /**
     * Handles the token response: with a token it stores it, starts the city data download and
     * runs loadInitialData, and with no token it shows the error layout.
     */
    Response.Listener<String> tokenListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                if (JsonUtils.getJsonString(response, "token") != "") {
                    CheBao.getInstance().customerManager.token().put(JsonUtils.getJsonString(response, "token"));
                    LogUtil.logInfo("SplashToken", "token saved");
                    // The download starts here, before loadInitialData, so the polling there may
                    // find the city data already stored.
                    Intent intent = new Intent(SplashActivity.this, CoreService.class);
                    intent.setAction("getCityData");
                    startService(intent);
                    loadInitialData();
                } else {
                    errorText.setText("无法连接服务器，请检测网络后再试！");
                    errorLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // A failure anywhere in this block, including in the service start or in
                // loadInitialData, shows the error layout; a tap on the screen tries again.
                LogUtil.logInfo("SplashToken", response);
                errorText.setText("无法连接服务器，请检测网络后再试！");
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    Response.ErrorListener tokenErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // A network or server failure shows the error layout; a tap on the root layout
            // tries again.
            LogUtil.logInfo("SplashToken", error.toString());
            errorText.setText("无法连接服务器，请检测网络后再试！");
            errorLayout.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The request carries the tag "Home", so the cancel in onDestroy also drops a token request
     * still in flight.
     */
    private void fetchToken(String mToken) {
        AccountApi.getInstance(this).sendGet("Home", ApiEndpoints.tokenUrl, tokenListener, tokenErrorListener);
    }


    /**
     * Receives the home data response: it stores the parsed BannerInfo list in DataCache.banners
     * and then leaves the splash through navigateNext.
     */
    Response.Listener<String> bannerListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                LogUtil.logInfo("banner", "response .." + response);
                DataCache.banners = JsonUtils.fromJsonList(response, BannerInfo.class);
                navigateNext();
            } catch (Exception e) {
                // A response that does not parse is shown raw in a toast and the screen stays
                // open, since navigateNext is not reached.
                Toast.makeText(SplashActivity.this, response, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 自动登录，等待城市数据就绪后请求首页数据
     */
    final void loadInitialData() {

        // The work runs off the main thread because the polling loop below sleeps between reads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Auto-login runs only when it is enabled and a non-empty user name is stored, and
                // it is started before the wait for city data.
                if (CheBao.getInstance().customerManager.autoLoginEnabled().get() && !"".equals(CheBao.getInstance().customerManager.userName().get())) {
                    AccountApi.getInstance(SplashActivity.this).autoLogin(CheBao.getInstance().customerManager.userName().get(), CheBao.getInstance().customerManager.password().get());
                }

                //如果城市信息还没有下载下来，那么等待
                try {
                    // This polls every 500 ms, for 10 s at most and only while the splash is open.
                    // Each empty pass clears the stored version and asks CoreService for the data
                    // again. Without the data the error layout is shown, and a tap tries again.
                    int passes = 0;
                    while (true) {
                        String cacheString = CheBao.getInstance().customerManager.cityData().get();
                        if (cacheString == null || "".equals(cacheString)) {
                            // Once the splash is closing, the loop stops with no further service
                            // starts or UI updates.
                            if (isFinishing()) {
                                return;
                            }
                            // The post-increment compares the old count, so passes 0 to 19 each
                            // start a download and sleep, and the 21st empty read, after about 10
                            // s, gives up.
                            if (passes++ == 20) {
                                // This code runs on the worker thread, so the views are changed
                                // through runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        errorText.setText("无法连接服务器，请检测网络后再试！");
                                        errorLayout.setVisibility(View.VISIBLE);
                                    }
                                });
                                return;
                            }
                            CheBao.getInstance().customerManager.cityDataVersion().put("");
                            Intent intent = new Intent(SplashActivity.this, CoreService.class);
                            intent.setAction("getCityData");
                            startService(intent);
                            Thread.sleep(500);
                        } else {
                            // A stored string that fails to parse throws here; the catch below
                            // only prints the trace, and loading goes on to the home request.
                            JsonUtils.fromJsonList(CheBao.getInstance().customerManager.cityData().get(), CityInfo.class);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //请求首页数据
                if (CheBao.getInstance().customerManager.locatedCityId().get() != 0) {
                    //如果之前定位过了，定位城市的farmgroupId
                    loadHome(CheBao.getInstance().customerManager.farmGroupId().get(), bannerListener);
                } else {
                    //没有定位过，默认farmgroupId
                    loadHome(225l, bannerListener);
                }
            }
        }).start();
    }

    /**
     * Returns the installed package's versionName, or the Version_number_is_wrong text when the
     * package lookup fails.
     */
    private String getVersionName() {
        String versionName = getResources().getString(R.string.Version_number_is_wrong);
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 导航到下一个页面
     */
    final void navigateNext() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long endTime = System.currentTimeMillis();
                long duration = endTime - startTime;
                Intent intent;

                LogUtil.logErrorMessage("SettingActivity", "isFirst get:" + CheBao.getInstance().customerManager.isFirstLaunch().get(), "");
                // Example: if the home data arrives 1200 ms after startTime, the thread sleeps
                // 1800 ms; at 3000 ms or more it navigates at once.
                if (3000 - duration > 0) {
                    try {
                        Thread.sleep(3000 - duration);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // The first-launch flag is cleared before WelcomedActivity opens, so the next
                    // start goes straight to MainActivity; finish then removes the splash from the
                    // back stack.
                    if (CheBao.getInstance().customerManager.isFirstLaunch().get()) {
                        CheBao.getInstance().customerManager.isFirstLaunch().put(false);
                        intent = new Intent(SplashActivity.this, WelcomedActivity.class);
                        startActivity(intent);
                    } else {
                        intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                    finish();
                } else {
                    // Same choice as above, made without waiting.
                    if (CheBao.getInstance().customerManager.isFirstLaunch().get()) {
                        CheBao.getInstance().customerManager.isFirstLaunch().put(false);
                        intent = new Intent(SplashActivity.this, WelcomedActivity.class);
                        startActivity(intent);
                    } else {
                        intent = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }

            }
        }).start();
    }

    /**
     * This is also the tap-to-retry handler: a tap on the root layout sends a new token request
     * while the error layout is shown.
     */
    protected void checkNetwork() {
        if (!NetUtils.hasNetwork(this)) {
            String errorMessage = getResources().getString(R.string.the_current_network);
            errorText.setText(errorMessage);
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            errorLayout.setVisibility(View.GONE);
            fetchToken("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash);
        super.onCreate(savedInstanceState);
        errorLayout = (RelativeLayout) findViewById(R.id.rl_error_item_splash);
        // The message view is looked up inside errorLayout, so the error texts set later appear
        // within that layout.
        errorText = (TextView) errorLayout.findViewById(R.id.tv_connect_errormsg);
        rootLayout = (LinearLayout) findViewById(R.id.splash_root);
        versionView = (TextView) findViewById(R.id.tv_version);
        // A failed home-data request shows the error layout too, as a failed token request does.
        bannerErrorListener = tokenErrorListener;
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a failed start is retried, so a tap during the load starts no second one.
                if (errorLayout.getVisibility() == View.VISIBLE) {
                    checkNetwork();
                }
            }
        });

        versionView.setText(getVersionName());
        //设置淡入动画
        final AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
        // The root layout fades from 30% to full opacity over 1.5 s, half of the 3 s minimum that
        // navigateNext keeps.
        animation.setDuration(1500);
        rootLayout.startAnimation(animation);

        //记录开始时间
        startTime = System.currentTimeMillis();

        // Starts the chain: a network check, then the token request whose listener leads on to the
        // city data, the home data and navigation.
        checkNetwork();
    }

    @Override
    protected void onDestroy() {
        // After the superclass teardown, requests tagged "Home", such as the token request from
        // fetchToken, are cancelled so their listeners do not run for a closed screen.
        super.onDestroy();
        //取消首页标签下的网络请求，不需要取消所有的请求
        AccountApi.getInstance(this).cancelRequest("Home");
    }


    @Override
    protected void onStart() {
        super.onStart();
    }
}
