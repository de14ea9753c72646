/*
 * Tests the messages list, the customer-service and adviser chats, and the unread counts. Messages
 * are fed through EMChatManager.receiveMessage, and the tests check what list rows and chat rows
 * show. Simple tests use AppTestBase's launch and next. Where back navigation or listener
 * lifetimes matter, the tests hold ActivityControllers and move them through over and back, so
 * only the front screen is resumed. Receiving messages and refreshing lists are posted, so every
 * helper that reads the screen first runs the main looper for 300 ms through idle. The helpers are
 * package-visible, and CallTest reuses idle.
 */
package com.talteza.chebao.customer.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.db.InviteMessgeDao;
import com.talteza.chebao.AppTestBase;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.activities.AdvisoryActivity;
import com.talteza.chebao.customer.activities.ChatActivity;
import com.talteza.chebao.customer.activities.ContextMenu;
import com.talteza.chebao.customer.activities.GroupDetailsActivity;
import com.talteza.chebao.customer.activities.MainActivity;
import com.talteza.chebao.customer.activities.MessageActivity;
import com.talteza.chebao.customer.activities.ProductDetailActivity;
import com.talteza.chebao.customer.config.DataCache;
import com.talteza.chebao.customer.model.GroupInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The messages screen, the customer-service and adviser chats, and messages that arrive through
 * the chat stand-in while one screen or another is in front.
 */
public class ChatTest extends AppTestBase {

    /**
     * The group conversation takes its name and logo from DataCache.groups, and user 8001 shows
     * under its service name rather than its id. Each row is read as name, unread count and last
     * message.
     */
    @Test
    public void messageListShowsTheConversationsWithNameLastMessageAndUnreadAndARowOpensTheChat() {
        MainActivity main = signedInMain();
        GroupInfo adviser = new GroupInfo();
        adviser.setGroupId(8101L);
        adviser.setGroupName("大众车主顾问");
        // This points the logo at the test API host by swapping the /restapi part of apiBase for
        // an image path.
        adviser.setLogoUrl(apiBase.replace("/restapi", "/img/brand-1.png"));
        DataCache.groups.add(adviser);
        receive("8001", null, "您的保养预约已确认");
        receive("adviser1", "8101", "建议更换机油");

        view(main, R.id.topbarMessage).performClick();
        MessageActivity messages = next(main, MessageActivity.class);
        ListView list = view(messages, R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // The group message was received after 8001's, and it is the first row.
        assertEquals("大众车主顾问|1|建议更换机油", conversation(list, 0));
        assertEquals("保养客服|1|您的保养预约已确认", conversation(list, 1));

        // A network error shows the connection bar until the connection comes back.
        EMChatManager.getInstance().disconnect(-1003);
        idle();
        assertEquals(View.VISIBLE, view(messages, R.id.rl_error_item).getVisibility());
        EMChatManager.getInstance().reconnect();
        idle();
        assertEquals(View.GONE, view(messages, R.id.rl_error_item).getVisibility());

        // The search box filters the full current list, with a conversation that came after the
        // list was built, and not what the last word left; an empty box shows that list.
        receive("8002", null, "机油到货了");
        EditText query = view(messages, R.id.query);
        // Typing "80z" and then clearing the box must bring back all three rows, including 8002,
        // which arrived after the list was built. Typing "80z" and then "8001" checks that each
        // filter starts from the full list rather than from the empty result of the previous word.
        // until polls because filtering may finish later.
        query.setText("80z");
        query.setText("");
        until("the full list", () -> list.getAdapter().getCount() == 3);
        query.setText("80z");
        query.setText("8001");
        until("8001 alone", () -> list.getAdapter().getCount() == 1);
        // The click passes a freshly built row view for position 0, which is enough for the list's
        // item-click listener.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ChatActivity chat = next(messages, ChatActivity.class);
        assertEquals("保养客服", ((TextView) view(chat, R.id.topbarTitle)).getText().toString());
        assertEquals("您的保养预约已确认\n", shown(chat));

        // A long press offers what the chat screen does with a message.
        ListView shown = view(chat, R.id.list);
        // The long-click listener is called directly with the first visible row. ContextMenu is
        // the activity it starts, and its window lists one option per line.
        shown.getOnItemLongClickListener().onItemLongClick(shown, shown.getChildAt(0), 0, 0);
        assertEquals("复制\n删除\n", texts(next(chat, ContextMenu.class).getWindow().getDecorView()));

        // Contact and group-application events are kept while the message list is open.
        EMContactManager.getInstance().contactInvited("u9", "加个好友");
        EMGroupManager.getInstance().applicationReceived("8101", "大众车主顾问", "u8", "申请加入");
        assertEquals(2, new InviteMessgeDao(messages).getMessagesList().size());
        assertEquals(1, CheBao.getInstance().getContacts().get("item_new_friends").getUnreadMsgCount());
        EMContactManager.getInstance().contactAdded(Arrays.asList("u9"));
        assertTrue(CheBao.getInstance().getContacts().containsKey("u9"));
        EMContactManager.getInstance().contactDeleted(Arrays.asList("u9"));
        // The deletion's effect is checked only after idle, because removing the contact may be
        // posted.
        idle();
        assertFalse(CheBao.getInstance().getContacts().containsKey("u9"));
        assertEquals("u8", new InviteMessgeDao(messages).getMessagesList().get(0).getFrom());
    }

    /**
     * Controllers give the screens a real back stack. The badge counts 2 messages while main is in
     * front. The row then counts 3 while the list is open and the chat is closed. Opening the chat
     * clears the unread count, and going back down to main hides the badge.
     */
    @Test
    public void aMessageForAClosedChatCountsUnreadUntilThatChatIsOpened() {
        signIn();
        // setup() creates, starts and resumes main, and started() then drops the intent of the
        // update-check screen.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        started();
        TextView badge = view(main.get(), R.id.topbarUnreadCount);
        receive("8002", null, "机油到货了");
        receive("8002", null, "明天可以安装");
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        view(main.get(), R.id.topbarMessage).performClick();
        ActivityController<MessageActivity> messages = over(main, MessageActivity.class);
        ListView list = view(messages.get(), R.id.list);
        receive("8002", null, "请到店");
        assertEquals("配件导购|3|请到店", conversation(list, 0));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ActivityController<ChatActivity> chat = over(messages, ChatActivity.class);
        assertEquals(0, EMChatManager.getInstance().getConversation("8002").getUnreadMsgCount());
        ((EditText) view(chat.get(), R.id.et_sendmessage)).setText("好的，明天到");
        view(chat.get(), R.id.btn_send).performClick();
        back(chat, messages);
        // After the reply the middle field is empty, because conversation reads an unread counter
        // that is not visible as "".
        assertEquals("配件导购||好的，明天到", conversation(list, 0));
        back(messages, main);
        assertEquals(View.GONE, badge.getVisibility());

        // The list opened again takes a group invitation once: the list left before no longer listens.
        view(main.get(), R.id.topbarMessage).performClick();
        over(main, MessageActivity.class);
        // The list opened earlier was destroyed by back, so only the new list handles the
        // invitation. A second listener would leave 2 messages in 8101.
        EMGroupManager.getInstance().invitationReceived("8101", "大众车主顾问", "adviser1", "");
        assertEquals(1, EMChatManager.getInstance().getConversation("8101").getAllMessages().size());
    }

    /**
     * Customer service opened from product detail fills the input with product text starting with
     * the product-name label. Sending stores it as the newest SEND message of 8002. A reply then
     * shows in the chat, and the total unread count stays 0 even though the product screen beneath
     * also counts messages.
     */
    @Test
    public void customerServiceFromProductDetailSendsTheReadyMessageAndTheReplyShowsInTheChat() {
        signedInMain();
        Activity product = launch(ProductDetailActivity.class, new Intent().putExtra("productId", 1001L));
        // settle lets the product screen's pending work finish before its customer-service button
        // is clicked.
        settle();
        view(product, R.id.bottom_advisory_customer_service).performClick();
        ChatActivity chat = next(product, ChatActivity.class);
        assertEquals("配件导购", ((TextView) view(chat, R.id.topbarTitle)).getText().toString());
        String ready = ((EditText) view(chat, R.id.et_sendmessage)).getText().toString();
        assertTrue(ready, ready.startsWith("商品名称:"));

        view(chat, R.id.btn_send).performClick();
        EMMessage sent = EMChatManager.getInstance().getConversation("8002").getLastMessage();
        assertEquals(ready, ((TextMessageBody) sent.getBody()).getMessage());
        assertEquals(EMMessage.Direct.SEND, sent.direct);

        // The product screen beneath counts new messages too; the chat in front must still get it.
        receive("8002", null, "这款机油适合您的车");
        // shown reads only laid-out rows, so the test checks the tail: the sent text, then the
        // reply.
        assertTrue(shown(chat), shown(chat).endsWith(ready + "\n这款机油适合您的车\n"));
        assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
    }

    /**
     * 25 messages arrive, but a new session loads only the newest 20. A scroll to the top that
     * comes to rest loads the other 5, and position 0 then holds the oldest, "消息1".
     */
    @Test
    public void olderMessagesPageInAtTheTopOfTheChat() {
        signedInMain();
        for (int i = 1; i <= 25; i++) {
            receive("8001", null, "消息" + i);
        }
        // A new session loads only the newest 20.
        AccountApi.getInstance(app()).login(app(), "owner1001", "im1001");
        ChatActivity chat = launch(ChatActivity.class, new Intent().putExtra("userId", "8001"));
        ListView list = view(chat, R.id.list);
        assertEquals(20, list.getCount());

        list.setSelection(0);
        idle();
        // setSelection does not fire scroll callbacks here, so the test calls the registered
        // OnScrollListener with SCROLL_STATE_IDLE itself.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(25, list.getCount());
        assertEquals("消息1", ((TextMessageBody) ((EMMessage) list.getItemAtPosition(0)).getBody()).getMessage());
    }

    /**
     * The car model id, brand id and model name are stored in customerManager before the adviser
     * entry is clicked. The chat must then open group 8101 with the model name prefilled. The
     * group is cached once in DataCache.groups, and its name is added to groupList.
     */
    @Test
    public void adviserChatOpensTheGroupOfTheCarBrandAndCachesIt() {
        MainActivity main = signedInMain();
        CheBao.getInstance().customerManager.carModelId().put(10101L);
        CheBao.getInstance().customerManager.brandId().put(1L);
        CheBao.getInstance().customerManager.modelName().put("大众 朗逸 1.6L 2014款");

        view(main, R.id.advisory_layout).performClick();
        AdvisoryActivity advisory = next(main, AdvisoryActivity.class);
        // AdvisoryActivity starts the chat by itself, without any input, so next reads that intent
        // straight from it.
        ChatActivity chat = next(advisory, ChatActivity.class);
        assertEquals("大众车主顾问", ((TextView) view(chat, R.id.topbarTitle)).getText().toString());
        assertEquals("大众 朗逸 1.6L 2014款", ((EditText) view(chat, R.id.et_sendmessage)).getText().toString());
        assertEquals(1, DataCache.groups.size());
        assertEquals(8101L, (long) DataCache.groups.get(0).getGroupId());
        assertTrue(CheBao.getInstance().customerManager.groupList().get().contains("大众车主顾问"));

        view(chat, R.id.btn_send).performClick();
        EMMessage sent = EMChatManager.getInstance().getConversation("8101").getLastMessage();
        assertEquals(EMMessage.ChatType.GroupChat, sent.getChatType());
        receive("adviser1", "8101", "朗逸建议5000公里保养");
        assertTrue(shown(chat), shown(chat).endsWith("朗逸建议5000公里保养\n"));
        assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());

        view(chat, R.id.btn_group_details).performClick();
        GroupDetailsActivity details = next(chat, GroupDetailsActivity.class);
        assertEquals("大众车主顾问", ((TextView) view(details, R.id.tv_group_name)).getText().toString());
    }

    // ---- helpers ----

    /** The seed owner signed in; the main screen logs in to chat with the owner's chat id. */
    static MainActivity signedInMain() {
        // signIn comes from AppTestBase. MainActivity then logs in to chat by itself, and started
        // checks that login.
        signIn();
        MainActivity main = launch(MainActivity.class, new Intent());
        started();
        return main;
    }

    /** The main screen has logged in to chat and its update check is done (its screen left aside). */
    static void started() {
        // The chat login must already hold the owner's id. After settle, the pending activity
        // starts are cleared so that later next and over calls see only the screens the test
        // opens.
        assertEquals("owner1001", EMChatManager.getInstance().getCurrentUser());
        settle();
        shadowOf(app()).clearNextStartedActivities();
    }

    /** Brings up the activity that the one in front started; the one in front goes behind it. */
    static <A extends Activity> ActivityController<A> over(final ActivityController<?> front, Class<A> type) {
        // The front screen's started intent is polled because the start may be posted. The order
        // mirrors Android: the front screen pauses, the new screen is created, started and
        // resumed, and only then does the front screen stop.
        Intent intent = until(type.getSimpleName() + " started", new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(front.get()).getNextStartedActivity();
            }
        });
        assertEquals(type.getName(), intent.getComponent().getClassName());
        front.pause();
        ActivityController<A> next = Robolectric.buildActivity(type, intent).setup();
        front.stop();
        return next;
    }

    /** The user goes back from front to the screen beneath. */
    static void back(ActivityController<?> front, ActivityController<?> beneath) {
        // Going back follows Android's order: finish and pause the front screen, restart and
        // resume the one beneath, then stop and destroy the front. The destroy is what lets the
        // group-invitation check count a single listener.
        front.get().finish();
        front.pause();
        beneath.restart().resume();
        front.stop().destroy();
    }

    /** A text message from the other side through the chat stand-in; group is a group id or null. */
    static EMMessage receive(String from, String group, String text) {
        // With a null group this is a one-to-one message, so its conversation is keyed by from.
        // With a group, the chat type becomes GroupChat and to holds the group id, so the
        // conversation is keyed by the group. idle runs the posted handling before the message is
        // returned.
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(from);
        if (group != null) {
            message.setChatType(EMMessage.ChatType.GroupChat);
            message.setTo(group);
        }
        message.addBody(new TextMessageBody(text));
        EMChatManager.getInstance().receiveMessage(message);
        idle();
        return message;
    }

    static void idle() {
        // This runs the main looper tasks that are due within the next 300 ms of the fake clock,
        // including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** A row of the list as it is on screen: name, unread count if shown, last message. */
    static String conversation(ListView list, int position) {
        // getChildAt counts only laid-out rows, so the adapter position is shifted by the first
        // visible position. With a hidden counter a row reads, for example, "配件导购||好的，明天到".
        idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        TextView unread = row.findViewById(R.id.unread_msg_number);
        return ((TextView) row.findViewById(R.id.name)).getText() + "|"
                + (unread.getVisibility() == View.VISIBLE ? unread.getText() : "") + "|"
                + ((TextView) row.findViewById(R.id.message)).getText();
    }

    /** The texts of the messages the chat screen shows, one a line. */
    static String shown(ChatActivity chat) {
        // Only the rows that are laid out are read, and each must have a tv_chatcontent view, so
        // the result is the visible text messages in order.
        ListView list = chat.findViewById(R.id.list);
        idle();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_chatcontent)).getText()).append('\n');
        }
        return out.toString();
    }
}
