/*
 * Hosts the main screen: a four-page ViewPager with a bottom bar of menu buttons, and a top bar
 * whose title, cart edit button, message badge and city picker change with the selected page. The
 * highlighted button is tracked through previousTab by both the pager's page listener and
 * onTabClicked. Pages that need Flags.isLogin open LoginActivity for a result, and onActivityResult
 * then picks the page again from the request and result codes. A city chosen in the popup goes
 * through cityHandler into pending fields, which cityTextWatcher saves in the customer manager
 * before reloading home data; location results are checked by matchCity. Chat, command and
 * cart-count broadcasts are registered in onCreate and unregistered in onDestroy.
 */
package com.talteza.chebao.customer.activities;

import android.app.LocalActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.utils.CommonUtils;
import com.easemob.util.EasyUtils;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.activities.adapter.MainPagerAdapter;
import com.talteza.chebao.customer.cart.CartDao;
import com.talteza.chebao.customer.config.DataCache;
import com.talteza.chebao.customer.config.Flags;
import com.talteza.chebao.customer.entity.AlertDialogs;
import com.talteza.chebao.customer.entity.CityPopupWindow;
import com.talteza.chebao.customer.model.BannerInfo;
import com.talteza.chebao.customer.model.CityInfo;
import com.talteza.chebao.customer.model.GroupInfo;
import com.talteza.chebao.customer.service.CheckUpdateService;
import com.talteza.chebao.customer.util.JsonUtils;
import com.talteza.chebao.customer.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Page indexes 0 to 3 follow the order in which initViews adds the fragments, and they also index
 * menuButtons; onActivityResult and bannerListener cast fragments.get(i) on that basis.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends CommonActivity implements View.OnClickListener {

    private LinearLayout localPosLayout;
    TextView cityView;
    /**
     * Pending city values from the popup. cityHandler fills them before it changes cityView's
     * text, because cityTextWatcher reads them when it saves the choice.
     */
    long cityId, parentCityId;
    String cityName, parentCityName;

    private ImageView cityIcon, mineIcon, messageIcon;
    TextView topbarTitle;

    /**
     * One button per pager page, with the same index. Only one should be highlighted, which holds
     * because previousTab's button is deselected whenever a new index is selected.
     */
    Button[] menuButtons;
    TextView cartUnreadView, cartEditView;
    private TextView orderUnreadView, mineUnreadView;
    private MainCartCountReceiver cartCountReceiver;
    /**
     * selectedTab is the page a tab click or login result asks for; previousTab is the page whose
     * button is highlighted, starting at 0 to match the button selected in initViews.
     */
    private int selectedTab;
    int previousTab;
    /**
     * Starts false to match the "edit" label that initViews puts on cartEditView.
     */
    private boolean editing = false;
    FrameLayout messageLayout;
    private ChatMessageReceiver newMessageReceiver;
    TextView topbarUnreadView;
    TextView mineUnreadNumberView;

    /**
     * Registered with priority 3 for chat command messages; it shows a toast of a resource string
     * followed by the command's action.
     */
    private BroadcastReceiver cmdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // On an ordered broadcast this stops delivery to receivers of lower priority.
            abortBroadcast();

            String msgId = intent.getStringExtra("msgid");
            EMMessage message = intent.getParcelableExtra("message");
            CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
            String action = cmdMsgBody.action;

            String st4 = getResources().getString(
                    R.string.receive_the_passthrough);
            Toast.makeText(MainActivity.this, st4 + action, Toast.LENGTH_SHORT)
                    .show();
        }
    };
    Context context = null;
    LocalActivityManager localActivityManager = null;

    @Override
    public void onClick(View eventSource) {
        // Handles the views that initViews wires with setOnClickListener(this): the city layout,
        // the mine icon, the message icon and the cart edit button.
        switch (eventSource.getId()) {
            case R.id.ll_localPos:    //点击定位logo 和 城市选择
                cityPopup.showAsDropDown(findViewById(R.id.title));
                break;
            case R.id.ivMine:    //点击我的
                // If Flags.isLogin is set, settings opens; otherwise LoginActivity opens with
                // gotocode 107. It is started plainly, not for a result.
                if (Flags.isLogin) {
                    startActivity(new Intent(this, SettingActivity.class));
                } else {
                    Intent returnIntent = new Intent(MainActivity.this,
                            LoginActivity.class);
                    returnIntent.putExtra("gotocode", 107);
                    startActivity(returnIntent);
                }
                break;
            case R.id.topbarMessage:    //主页面右上角 message
                if (Flags.isLogin) {
                    // MessageActivity is started in both branches. When the chat SDK reports no
                    // login, the else branch first calls login with the chat id and code
                    // stored in the customer manager.
                    if (HXSDKHelper.getInstance().isLogined()) {
                        Intent intent = new Intent(MainActivity.this, MessageActivity.class);
                        startActivity(intent);
                    } else {
                        AccountApi.getInstance(MainActivity.this).login(MainActivity.this,
                                CheBao.getInstance().customerManager.imId()
                                        .get(), CheBao
                                        .getInstance().customerManager.imCode().get()
                        );
                        Intent intent = new Intent(MainActivity.this, MessageActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent returnIntent = new Intent(MainActivity.this,
                            LoginActivity.class);
                    returnIntent.putExtra("gotocode", 108);
                    startActivity(returnIntent);
                }

                break;
            case R.id.topbar_cart_edit:    //主页面购物车 编辑button
                // The fragment's mode and the label always change together, so the label names
                // what the next tap does: "edit" while not editing, "finish" while editing.
                if (editing) {
                    editing = false;
                    cartFragment.setEditMode(editing);
                    cartEditView.setText(getString(R.string.edit));
                } else {
                    editing = true;
                    cartFragment.setEditMode(editing);
                    cartEditView.setText(getString(R.string.finish));
                }
                break;

        }
    }

    /**
     * Asks the user before switching to a city that differs from the saved one. On OK, the pending
     * fields are filled from the city before setText, as cityHandler does, so cityTextWatcher makes
     * the whole change: the cart cleared when the area changes, the area saved, and its home data
     * loaded.
     */
    private void showChangeCityDialog(final CityInfo city) {
        AlertDialogs.showTwoButtonDialogByRes(this, R.string.confirm_change_city_title, R.string.confirm_change_city_message,
                R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        parentCityId = city.getParentId();
                        parentCityName = city.getParentName();
                        cityId = city.getId();
                        cityName = city.getName();
                        cityView.setText(city.getName());
                    }
                },
                R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                });
    }

    /**
     * The badge's tag holds the cart count as text, and a tag of "0" keeps the badge hidden. The
     * cart page passes false so the badge is hidden while the cart is on screen.
     */
    private void setCartBadgeVisible(Boolean visible) {
        if (visible && !cartUnreadView.getTag().toString().equals("0")) {
            cartUnreadView.setVisibility(View.VISIBLE);
        } else {
            cartUnreadView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every page change, whether from a swipe or from setCurrentItem. It sets the edit
     * button, message icon, title, badge and highlight for the new page. Pages 1 and 3 need
     * Flags.isLogin; without it, LoginActivity is started for a result with request code 110 or 107,
     * and onActivityResult handles the outcome.
     */
    private void initPageListener() {
        contentPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                switch (index) {
                    case 0: //主页中 首页，不显示编辑button
                        cartEditView.setVisibility(View.GONE);
                        messageLayout.setVisibility(View.VISIBLE);
                        menuButtons[0].setSelected(true);
                        menuButtons[previousTab].setSelected(false);
                        previousTab = 0;
                        topbarTitle.setText(getString(R.string.appName));
                        setCartBadgeVisible(true);
                        break;
                    case 1: //主页中 我的订单
                        if (Flags.isLogin) {
                            contentPager.setCurrentItem(1, false);
                            cartEditView.setVisibility(View.GONE);
                            messageLayout.setVisibility(View.VISIBLE);
                            menuButtons[1].setSelected(true);
                            menuButtons[previousTab].setSelected(false);
                            previousTab = 1;
                            topbarTitle.setText(getString(R.string.menuOrder_title));
                            setCartBadgeVisible(true);
                        } else {
                            Intent returnIntent = new Intent(
                                    MainActivity.this, LoginActivity.class);
                            returnIntent.putExtra("gotocode", 110);
                            startActivityForResult(returnIntent, 110);

                        }
                        break;
                    case 2://主页中 ，购物车，显示可编辑的BUtton
                        // The cart is the only page that shows the edit button. It hides the
                        // message icon and the cart badge.
                        cartEditView.setVisibility(View.VISIBLE);
                        messageLayout.setVisibility(View.GONE);
                        menuButtons[2].setSelected(true);
                        menuButtons[previousTab].setSelected(false);
                        previousTab = 2;
                        topbarTitle.setText(getString(R.string.menuCart));

                        setCartBadgeVisible(false);
                        break;
                    case 3:
                        if (Flags.isLogin) {
                            contentPager.setCurrentItem(3, false);
                            cartEditView.setVisibility(View.GONE);
                            messageLayout.setVisibility(View.VISIBLE);

                            menuButtons[3].setSelected(true);
                            menuButtons[previousTab].setSelected(false);
                            previousTab = 3;
                            topbarTitle.setText(getString(R.string.menuMine));
                            setCartBadgeVisible(true);
                        } else {

                            Intent returnIntent = new Intent(
                                    MainActivity.this, LoginActivity.class);
                            returnIntent.putExtra("gotocode", 107);
                            startActivityForResult(returnIntent, 107);

                        }
                        break;

                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Asks for high-accuracy fixes using GPS, with address details, and a scan span of 1000 ms for
     * repeated updates. This must run after locationClient is created and before start().
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setIsNeedAddress(true);
        option.setLocationMode(LocationMode.Hight_Accuracy);//设置定位模式
        option.setScanSpan(1000);
        this.locationClient.setLocOption(option);
    }

    /**
     * Builds the city popup, location client, pager and top and bottom bar views. onCreate calls
     * it after setContentView, because every findViewById here needs the layout.
     */
    protected void initViews() {
        cityPopup = new CityPopupWindow(this);
        String json = CheBao.getInstance().customerManager.cityListJson()
                .get();
        List<CityInfo> cities = JsonUtils.fromJsonList(json, CityInfo.class);
        // A null list leaves the popup without cities.
        if (null != cities) {
            cityPopup.showCities(cities, this.cityHandler);
        }
        //百度地图定位
        this.locationClient = new LocationClient(this);
        // The listener is registered before start() so that no location result arrives with nobody
        // listening.
        this.locationClient.registerLocationListener(this.locationListener);
        this.initLocation();
        this.locationClient.start();

        this.contentPager = (ViewPager) findViewById(R.id.main_content);
        this.fragments = new ArrayList<Fragment>();
        this.fragments.clear();

        // The order of these adds sets each fragment's page index: home 0, order 1, cart 2, mine
        // 3.
        this.homeFragment = new HomeFragment();
        this.fragments.add(this.homeFragment);
        this.orderFragment = new OrderFragment();
        this.fragments.add(orderFragment);
        this.cartFragment = new CartFragment();
        this.fragments.add(cartFragment);
        this.mineFragment = new MineFragment();
        this.fragments.add(mineFragment);

        this.pagerAdapter = new MainPagerAdapter(
                this.getSupportFragmentManager(), this.fragments);
        this.contentPager.setAdapter(this.pagerAdapter);
        // With four pages, a limit of 4 keeps every fragment alive, so none is destroyed and
        // rebuilt when the page changes.
        this.contentPager.setOffscreenPageLimit(4);
        this.contentPager.setCurrentItem(0);

        this.bottomLayout = findViewById(R.id.bottom_layout);
        this.menuButtons = new Button[4];
        this.menuButtons[0] = (Button) findViewById(R.id.btn_menuHome);
        this.menuButtons[1] = (Button) findViewById(R.id.btn_menuOrder);
        this.menuButtons[2] = (Button) findViewById(R.id.btn_menuShopCart);
        this.menuButtons[3] = (Button) findViewById(R.id.btn_menuMine);
        this.menuButtons[0].setSelected(true);
        cartUnreadView = (TextView) findViewById(R.id.unread_cart_number);
        orderUnreadView = (TextView) findViewById(R.id.unread_order_number);
        this.mineUnreadView = (TextView) findViewById(R.id.unread_mine_number);


        this.cityView = (TextView) this.findViewById(R.id.tvCity);
        // The watcher is attached before the stored name is set just below; it does fire, but the
        // text equals the saved name, so it does nothing.
        this.cityView.addTextChangedListener(cityTextWatcher);
        this.cityIcon = (ImageView) this.findViewById(R.id.imgCity);
        this.localPosLayout = (LinearLayout) this.findViewById(R.id.ll_localPos);
        this.localPosLayout.setOnClickListener(this);
        // A saved cityId of 0 means no city is stored, and tvCity keeps its layout text until a
        // location match or a popup pick.
        if (CheBao.getInstance().customerManager.cityId().get() != 0) {
            this.cityView.setText(CheBao
                    .getInstance().customerManager.cityName().get());
        }
        this.mineIcon = (ImageView) this.findViewById(R.id.ivMine);
        this.mineIcon.setOnClickListener(this);
        mineUnreadNumberView = (TextView) this
                .findViewById(R.id.tv_mineUnreadNumber);

        this.messageIcon = (ImageView) this
                .findViewById(R.id.topbarMessage);
        this.messageIcon.setOnClickListener(this);
        this.topbarUnreadView = (TextView) this
                .findViewById(R.id.topbarUnreadCount);
        this.messageLayout = (FrameLayout) this
                .findViewById(R.id.topbarMessagelayout);
        this.topbarTitle = (TextView) this.
                findViewById(R.id.topbarTitle);
        this.cartEditView = (TextView) this.findViewById(R.id.topbar_cart_edit);
        this.cartEditView.setText(getString(R.string.edit));
        this.cartEditView.setOnClickListener(this);
    }

    /**
     * 显示通知栏提示
     */
    @Override
    protected void showMessageNotification(EMMessage message) {
        // A notification is built only while the app is in the foreground.
        if (EasyUtils.isAppRunningForeground(this)) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                    this).setSmallIcon(this.getApplicationInfo().icon)
                    .setWhen(System.currentTimeMillis()).setAutoCancel(true);
            String ticker = CommonUtils.getMessageDigest(message, this);
            String st = getResources().getString(R.string.expression);
            if (message.getType() == Type.TXT) {
                // In text messages, bracketed tokens of 2 or 3 characters are swapped for the
                // expression string. For example, "hi [ab]" becomes "hi " followed by that string.
                ticker = ticker.replaceAll("\\[.{2,3}\\]", st);
            }
            mBuilder.setTicker(message.getFrom() + ": " + ticker);

            // Tapping the notification opens MainActivity with FLAG_ACTIVITY_NEW_TASK. The pending
            // intent uses request code 11 and FLAG_ONE_SHOT, so it can fire only once.
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 11, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            mBuilder.setContentIntent(pendingIntent);
            Notification notification = mBuilder.build();
            notificationManager.notify(11, notification);
            notificationManager.cancel(11);
        }
    }

    /**
     * Looks for a child city whose name occurs anywhere in currentCity, using a substring test.
     * For example, "XY District" matches a child named "XY". With no city saved (id 0), the match
     * is stored with its parent and shown at once; the watcher does nothing because the name is
     * already saved. If the saved id differs, the change dialog asks first. An equal id changes
     * nothing. If no child matches anywhere, a dialog says the city is not served.
     */
    public void matchCity(String currentCity) {
        boolean flag = false;
        String json = CheBao.getInstance().customerManager.cityListJson()
                .get();
        List<CityInfo> cities = JsonUtils.fromJsonList(json, CityInfo.class);
        // Without a stored city list there is nothing to match against yet.
        if (cities == null) {
            return;
        }
        for (CityInfo city : cities) {
            for (int i = 0; i < city.getChildren().size(); i++) {

                if (currentCity.indexOf(city.getChildren().get(i).getName()) != -1) {
                    flag = true;
                    CheBao.getInstance().customerManager.locatedCityId()
                            .put(city.getChildren().get(i).getId());

                    if (CheBao.getInstance().customerManager.cityId()
                            .get() == 0) {
                        CheBao.getInstance().customerManager.parentCityId()
                                .put(city.getId());
                        CheBao.getInstance().customerManager.parentCityName()
                                .put(city.getName());
                        CheBao.getInstance().customerManager.cityId()
                                .put(city.getChildren().get(i).getId());
                        CheBao.getInstance().customerManager.cityName()
                                .put(city.getChildren().get(i).getName());
                        this.cityView.setText(city.getChildren().get(i)
                                .getName());
                    } else if (CheBao.getInstance().customerManager.cityId()
                            .get() != city.getChildren().get(i).getId()) {

                        showChangeCityDialog(city.getChildren().get(i));
                    }
                    // This leaves only the inner loop, so the remaining parent cities are still
                    // scanned.
                    break;
                }
            }
        }
        if (!flag) {
            AlertDialogs.showDialog(this, "提示", "你所在的城市我们暂未提供服务", "确定", null);
        }
    }

    /**
     * Shows the chat unread count on the top-bar badge; a count of 0 or less hides it.
     */
    public void updateUnreadCount() {
        int count = getUnreadCount();
        if (count > 0) {
            topbarUnreadView.setText(String.valueOf(count));
            topbarUnreadView.setVisibility(View.VISIBLE);
        } else {
            topbarUnreadView.setVisibility(View.GONE);
        }
    }

    public int getUnreadCount() {
        return EMChatManager.getInstance().getUnreadMsgsCount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // While page 0 is shown, every result is also passed to the home fragment, whatever the
        // request code; the branch for 13 below then does not pass it on a second time.
        if (contentPager.getCurrentItem() == 0) {
            fragments.get(0).onActivityResult(requestCode, resultCode, data);
        }
        // For the login-gated pages, RESULT_OK (-1) moves to the page and refreshes its fragment,
        // and RESULT_CANCELED (0) goes back to home. Any other result keeps selectedTab, but the
        // highlight is still moved. Example: not logged in, the user taps Mine, which highlights
        // button 3 and starts login with 107. If login is cancelled, the result 0 sets the page to
        // 0, deselects button 3 and selects button 0.
        if (requestCode == 110) {
            switch (resultCode) {
                case RESULT_OK:
                    this.contentPager.setCurrentItem(1);
                    this.selectedTab = 1;
                    ((OrderFragment) this.fragments.get(1)).setupList();
                    break;
                case RESULT_CANCELED:
                    this.contentPager.setCurrentItem(0);
                    this.selectedTab = 0;
                    break;
            }
            this.menuButtons[this.previousTab].setSelected(false);
            this.menuButtons[this.selectedTab].setSelected(true);
            this.previousTab = this.selectedTab;
        } else if (requestCode == 111) {
            switch (resultCode) {
                case RESULT_OK:
                    this.contentPager.setCurrentItem(2);
                    this.selectedTab = 2;
                    ((CartFragment) this.fragments.get(2)).setUpCart();
                    break;
                case RESULT_CANCELED:
                    this.contentPager.setCurrentItem(0);
                    this.selectedTab = 0;
                    break;
            }
            this.menuButtons[this.previousTab].setSelected(false);
            this.menuButtons[this.selectedTab].setSelected(true);
            this.previousTab = this.selectedTab;
        } else if (requestCode == 107) {
            switch (resultCode) {
                case RESULT_OK:
                    this.contentPager.setCurrentItem(3);
                    this.selectedTab = 3;
                    ((MineFragment) this.fragments.get(3)).refresh();
                    break;
                case RESULT_CANCELED:
                    this.contentPager.setCurrentItem(0);
                    this.selectedTab = 0;
                    break;
            }
            this.menuButtons[this.previousTab].setSelected(false);
            this.menuButtons[this.selectedTab].setSelected(true);
            this.previousTab = this.selectedTab;
        } else if (requestCode == 13 && contentPager.getCurrentItem() != 0) {

            homeFragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 101) {
            mineFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * what == 1 carries the CityInfo picked in the popup. The pending fields are filled before
     * setText, because setText triggers cityTextWatcher, which saves them. Other what values are
     * ignored.
     */
    Handler cityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    CityInfo city = (CityInfo) msg.obj;
                    parentCityId = city.getParentId();
                    parentCityName = city.getParentName();
                    cityId = city.getId();
                    cityName = city.getName();
                    cityView.setText(city.getName());
                    cityPopup.dismiss();
                    break;
            }
        }
    };

    /**
     * Saves a popup pick when cityView's text differs from the saved city name. If the parent city
     * changed, the cart is cleared first; then all four values are saved and home data is reloaded
     * for the parent city. Example: saved parent 5, and the pick has parent 7; the cart is
     * cleared, 7 is saved, and loadHome(7, bannerListener) runs.
     */
    TextWatcher cityTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable arg0) {
            if (!arg0.toString().equals(
                    CheBao.getInstance().customerManager.cityName()
                            .get())) {
                if (parentCityId != CheBao.getInstance().customerManager
                        .parentCityId().get()) {
                    CartDao.getInstance(MainActivity.this).clearAll();
                }
                CheBao.getInstance().customerManager
                        .parentCityId().put(parentCityId);
                CheBao.getInstance().customerManager
                        .parentCityName().put(parentCityName);
                CheBao.getInstance().customerManager
                        .cityId().put(cityId);
                CheBao.getInstance().customerManager
                        .cityName().put(cityName);
                loadHome(
                        CheBao.getInstance().customerManager
                                .parentCityId().get(),
                        bannerListener);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
        }
    };

    /**
     * Stores the parsed banners in DataCache and redraws the home banner when the list is not
     * empty. Any exception while parsing or using the list shows the raw response in a toast.
     */
    Response.Listener<String> bannerListener = new Response.Listener<String>() {

        @Override
        public void onResponse(String arg0) {
            try {
                DataCache.banners = JsonUtils.fromJsonList(
                        arg0, BannerInfo.class);

                // An empty list leaves the current banner as it is.
                if (DataCache.banners.size() != 0) {
                    ((HomeFragment) fragments.get(0)).initBanner(1);
                }
            } catch (Exception ex) {
                Toast.makeText(MainActivity.this, arg0,
                        Toast.LENGTH_SHORT).show();
            }

        }
    };
    List<View> views = new ArrayList<View>();
    ViewPager contentPager;
    private HomeFragment homeFragment;
    private OrderFragment orderFragment;
    private CartFragment cartFragment;
    private MineFragment mineFragment;
    private MainPagerAdapter pagerAdapter;
    /**
     * Listed in page order; this is the list given to MainPagerAdapter.
     */
    List<Fragment> fragments;
    private View bottomLayout;

    CityPopupWindow cityPopup;

    /**
     * Created in initViews. The listener below is built when the activity is constructed and holds
     * a reference to this activity.
     */
    public LocationClient locationClient = null;

    public BaiduLocationListener locationListener = new BaiduLocationListener(
            this);

    /**
     * Inflates the layout, builds views and the page listener, starts the update check service,
     * registers the broadcast receivers, and loads cached groups on a background thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logErrorMessage("MainActivity", "onCreate....");
        this.setContentView(R.layout.activity_main);

        // initViews must run first, because initPageListener uses contentPager, which initViews
        // creates.
        this.initViews();
        this.initPageListener();

        DisplayMetrics dm = getResources().getDisplayMetrics();

        Intent intent = new Intent(MainActivity.this,
                CheckUpdateService.class);
        intent.putExtra("type", 1);
        intent.putExtra("isForceUpdate", false);
        startService(intent);

        LogUtil.logErrorMessage("MainActivity", "屏幕 宽度%1$d,高度%2$d,密度%3$f",
                dm.widthPixels, dm.heightPixels, dm.density);
        // 注册一个接收消息的TextMessage的BroadcastReceiver
        newMessageReceiver = new ChatMessageReceiver(this);
        IntentFilter intentFilter = new IntentFilter(EMChatManager
                .getInstance().getNewMessageBroadcastAction());
        // Both chat receivers use priority 3 on these broadcasts; cmdReceiver also aborts the
        // broadcast it handles.
        intentFilter.setPriority(3);
        this.registerReceiver(newMessageReceiver, intentFilter);

        IntentFilter cmdIntentFilter = new IntentFilter(EMChatManager
                .getInstance().getCmdMessageBroadcastAction());
        cmdIntentFilter.setPriority(3);
        this.registerReceiver(cmdReceiver, cmdIntentFilter);

        // The receiver is created only if the field is null, so an existing instance is reused.
        if (cartCountReceiver == null) {
            cartCountReceiver = new MainCartCountReceiver(this);
        }
        this.registerReceiver(cartCountReceiver, new IntentFilter(
                "cartCount"));
        // Runs after the cart receiver is registered, so the current cart count reaches this
        // activity's badge.
        CartDao.getInstance(MainActivity.this).broadcastCount();

        // Parses the cached group JSON off the main thread into DataCache.groups. A null or empty
        // string leaves DataCache.groups unchanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String groupsJson = CheBao.getInstance().customerManager
                        .groupsJson().get();
                if (groupsJson != null && !"".equals(groupsJson)) {
                    List<GroupInfo> grouplist = JsonUtils.fromJsonList(groupsJson,
                            GroupInfo.class);
                    DataCache.groups = grouplist;
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering, such as for a receiver that is not registered, is
        // swallowed so teardown continues.
        try {
            this.unregisterReceiver(newMessageReceiver);
        } catch (Exception e) {
        }
        try {
            this.unregisterReceiver(cmdReceiver);
        } catch (Exception e) {
        }
        if (cartCountReceiver != null) {
            this.unregisterReceiver(cartCountReceiver);
        }
    }

    /**
     * The back key is always consumed here and handed to exitOnDoubleBack; other keys go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            this.exitOnDoubleBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Tells the chat manager the activity has resumed, then refreshes the badge so it counts
     * messages received while away.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EMChatManager.getInstance().activityResumed();
        this.updateUnreadCount();
    }

    /**
     * Click handler for the bottom menu buttons, matched by view id. It records selectedTab and
     * shows the cart badge on every tab except the cart. For pages 1 and 3 without Flags.isLogin,
     * LoginActivity is started for a result and the pager stays where it was. The highlight below
     * still moves to selectedTab, and onActivityResult corrects it if login is cancelled.
     */
    public void onTabClicked(View eventSource) {
        switch (eventSource.getId()) {
            case R.id.btn_menuHome:
                this.selectedTab = 0;
                this.setCartBadgeVisible(true);
                this.contentPager.setCurrentItem(0, false);
                break;
            case R.id.btn_menuOrder:
                this.selectedTab = 1;
                this.setCartBadgeVisible(true);
                if (Flags.isLogin) {
                    this.contentPager.setCurrentItem(1, false);

                } else {

                    Intent returnIntent = new Intent(MainActivity.this,
                            LoginActivity.class);
                    returnIntent.putExtra("gotocode", 110);
                    startActivityForResult(returnIntent, 110);

                }
                break;
            case R.id.btn_menuShopCart:
                this.selectedTab = 2;
                this.setCartBadgeVisible(false);
                this.contentPager.setCurrentItem(2, false);
                break;
            case R.id.btn_menuMine:
                this.selectedTab = 3;
                this.setCartBadgeVisible(true);
                if (Flags.isLogin) {
                    this.contentPager.setCurrentItem(3, false);

                } else {

                    Intent returnIntent = new Intent(MainActivity.this,
                            LoginActivity.class);
                    returnIntent.putExtra("gotocode", 107);
                    startActivityForResult(returnIntent, 107);

                }
                break;
        }
        this.menuButtons[this.previousTab].setSelected(false);
        this.menuButtons[this.selectedTab].setSelected(true);
        this.previousTab = this.selectedTab;
    }
}
