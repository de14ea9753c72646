package com.talteza.chebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.activities.ChatActivity;
import com.talteza.chebao.customer.activities.MainActivity;
import com.talteza.chebao.customer.config.DataCache;
import com.talteza.chebao.customer.config.Flags;
import com.talteza.chebao.customer.model.BannerInfo;
import com.talteza.chebao.customer.model.CarInfo;
import com.talteza.chebao.customer.model.GroupInfo;
import com.talteza.chebao.customer.service.CoreService;
import com.talteza.chebao.customer.view.pull2refresh.PullToRefreshListView;
import com.talteza.chebao.server.ServerTestBase;

import org.junit.Before;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Runs the app as Android would against the shop server stand-in: started activities and services
 * are brought up in turn, and replies that Volley delivers on the main looper are waited for.
 */
@Config(shadows = AppTestBase.RealAnimationTime.class)
public abstract class AppTestBase extends ServerTestBase {

    /**
     * Animation time runs with the real clock, as on a device. The looper's clock stands still
     * while it idles, so an animation that posts itself until its time is up (the banner
     * gallery's fling) would otherwise never end.
     */
    @Implements(AnimationUtils.class)
    public static class RealAnimationTime {
        @Implementation
        protected static long currentAnimationTimeMillis() {
            return System.nanoTime() / 1000000;
        }
    }

    /**
     * Each test is a new process: the singletons that keep an earlier test's Context and the
     * memory-only state start over.
     */
    @Before
    public void newProcess() throws Exception {
        for (String type : new String[]{"com.talteza.chebao.customer.cart.CartDao",
                "com.talteza.chebao.customer.cart.CartDatabase", "com.easemob.chat.db.DbOpenHelper"}) {
            Field instance = Class.forName(type).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // A reply that the last test left in flight would never be delivered to this one.
        Field queue = AccountApi.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        RequestQueue old = (RequestQueue) queue.get(null);
        if (old != null) {
            old.stop();
            queue.set(null, null);
        }
        Flags.isLogin = false;
        ChatActivity.activeChat = null;
        shadowOf(app()).clearNextStartedActivities();
        shadowOf(app()).clearStartedServices();
        DataCache.banners = new ArrayList<BannerInfo>();
        DataCache.cars = new ArrayList<CarInfo>();
        DataCache.groups = new ArrayList<GroupInfo>();
    }

    protected static CheBao app() {
        return (CheBao) RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper and runs started services until the condition holds (10 s at most). */
    protected static <T> T until(String what, Callable<T> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            try {
                T value = condition.call();
                if (value != null && !Boolean.FALSE.equals(value)) {
                    return value;
                }
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError(what, e);
                }
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Idles until every HTTP request the app has sent is answered and its reply delivered. */
    protected static void settle() {
        until("the replies delivered", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                final int[] open = {0};
                requests().cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(Request<?> request) {
                        open[0]++;
                        return false;
                    }
                });
                return open[0] == 0;
            }
        });
    }

    /** The app's request queue; a test stops it to hold requests back and starts it again. */
    protected static RequestQueue requests() throws ReflectiveOperationException {
        AccountApi.getInstance(app());
        Field queue = AccountApi.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        return (RequestQueue) queue.get(null);
    }

    /** Runs each service the app has started, as the system would. */
    @SuppressWarnings("unchecked")
    protected static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(type)) {
                    Robolectric.buildIntentService((Class<? extends IntentService>) type, intent).create().handleIntent().destroy();
                } else {
                    Robolectric.buildService(type, intent).create().startCommand(0, 1);
                }
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <A extends Activity> A launch(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until {@code from} starts an activity of the given type, then brings it up. */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A next(final Activity from, Class<A> type) {
        Intent intent = until(type.getSimpleName() + " started", new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(from).getNextStartedActivity();
            }
        });
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    /** The visible texts of a view tree, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    protected static <V extends View> V view(Activity activity, int id) {
        V view = activity.findViewById(id);
        assertNotNull(view);
        return view;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the positive button of the latest alert dialog. */
    protected static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row view at a list position, scrolled into view. */
    protected static View row(ListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Scrolls to the last row and lets the scroll come to rest there. */
    protected static void scrollToEnd(PullToRefreshListView list) {
        row(list, list.getCount() - 1);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    protected static void finished(final Activity activity) {
        until(activity.getClass().getSimpleName() + " finished", activity::isFinishing);
    }

    /** Hands the result of a finished activity back to the one that started it. */
    protected static void finishInto(Activity from, Activity to) {
        finished(from);
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs an owner in through the app's own login call. */
    protected static void signIn(String phone, String password, final long ownerId) {
        AccountApi.getInstance(app()).autoLogin(phone, password);
        until("signed in", () -> Flags.isLogin && CheBao.getInstance().customerManager.ownerId().get() == ownerId);
    }

    /** Signs the seed owner 13800138000 in. */
    protected static void signIn() {
        signIn("13800138000", "123456", 1001L);
    }

    /** The area tree, fetched as the splash screen has CoreService do. */
    protected static void areas() {
        app().startService(new Intent(app(), CoreService.class).setAction("getCityData"));
        until("areas", () -> !CheBao.getInstance().customerManager.cityData().get().isEmpty());
    }

    /**
     * The main screen once its start-up requests are answered; the update offer that it brings up
     * (the seed has version 1.1) is the start job's and is left aside.
     */
    protected static MainActivity mainScreen() {
        MainActivity main = launch(MainActivity.class, null);
        settle();
        shadowOf(app()).clearNextStartedActivities();
        return main;
    }
}
