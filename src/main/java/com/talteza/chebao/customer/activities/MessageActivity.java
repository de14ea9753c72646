/*
 * Hosts the conversation list fragment and connects the screen to the chat SDK.
 * initViewsAndListeners, run from onCreate, adds ConversationListFragment and registers receivers
 * for new-message, ack and command broadcasts. It then installs contact, connection and group
 * listeners and finally calls setAppInited. onResume reports the resume to the chat manager, and
 * onDestroy unregisters the three receivers and removes the connection and group listeners. The
 * helper receiver and listener classes receive this activity in their constructors.
 */
package com.talteza.chebao.customer.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifier;
import com.easemob.chat.db.InviteMessgeDao;
import com.easemob.chat.db.UserDao;
import com.easemob.chat.domain.InviteMessage;
import com.easemob.chat.domain.User;
import com.easemob.util.HanziToPinyin;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.util.LogUtil;

import java.util.Collection;

public class MessageActivity extends CommonActivity implements View.OnClickListener {
    InviteMessgeDao inviteMessageDao;
    UserDao userDao;
    ConversationListFragment conversationFragment;

    private ImageView backButton;
    private TextView titleView;
    private ConversationNewMessageReceiver newMessageReceiver;
    private ConnectionListener connectionListener;
    private GroupListener groupListener;

    /**
     * Stores the invitation first, then asks the SDK notifier to raise its new-message
     * notification.
     */
    private void handleInviteMessage( InviteMessage inMsg){
        saveInviteMessage(inMsg);

        EMNotifier.getInstance(getApplicationContext()).notifyOnNewMsg();
    }

    /**
     * The "item_new_friends" entry in CheBao's contact map carries the unread count for
     * invitations and must be present, or user is null. The count only moves from 0 to 1: a count
     * of 0 becomes 1, and a count of 1 or more stays as it is.
     */
    void saveInviteMessage(InviteMessage msg) {
        // 保存邀请消息
        inviteMessageDao.saveMessage(msg);
        User user = (User) CheBao.getInstance().getContacts().get(
                "item_new_friends");
        if (user.getUnreadMsgCount() == 0) {
            user.setUnreadMsgCount(user.getUnreadMsgCount() + 1);
        }
    }

    private void initViewsAndListeners(){
        conversationFragment = new ConversationListFragment();
        // The fragment goes into fragment_container before any receiver is registered, so the list
        // exists when broadcasts start arriving.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, conversationFragment)
                .show(conversationFragment).commit();

        backButton = (ImageView) findViewById(R.id.topbarBack);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.topbarTitle);
        titleView.setText(getText(R.string.message_title));

        newMessageReceiver = new ConversationNewMessageReceiver(this);
        IntentFilter msgFilter = new IntentFilter(EMChatManager.getInstance()
                .getNewMessageBroadcastAction());
        // Priority 4 puts this screen ahead of the main, parts list and product screens beneath
        // it, whose receivers abort the broadcast at 3. The ack and command filters use 3; their
        // receivers call abortBroadcast, so lower-priority receivers never get those broadcasts.
        msgFilter.setPriority(4);
        registerReceiver(newMessageReceiver, msgFilter);
        //注册一个ack回执消息的BroadcastReceiver
        IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager.getInstance()
                .getAckMessageBroadcastAction());
        ackMessageIntentFilter.setPriority(3);
        registerReceiver(ackReceiver, ackMessageIntentFilter);

        //注册一个透传消息的BroadcastReceiver
        IntentFilter cmdMessageIntentFilter = new IntentFilter(EMChatManager.getInstance()
                .getCmdMessageBroadcastAction());
        cmdMessageIntentFilter.setPriority(3);
        registerReceiver(cmdReceiver, cmdMessageIntentFilter);

        // The contact and group listeners store invitations and contacts through these.
        inviteMessageDao = new InviteMessgeDao(this);
        userDao = new UserDao(this);
        EMContactManager.getInstance().setContactListener(new ContactListener(this));
        // 注册一个连接监听
        connectionListener = new ConnectionListener(this);
        EMChatManager.getInstance().addConnectionListener(connectionListener);
        groupListener = new GroupListener(this);
        EMGroupManager.getInstance().addGroupChangeListener(groupListener);
        // 通知sdk，UI 已经初始化完毕，注册了相应的receiver和listener, 可以接受broadcast了
        EMChat.getInstance().setAppInited();
    }

    /**
     * Builds a User and sets its index header from the nick, or the username when the nick is
     * empty. "item_new_friends" gets an empty header, and a name starting with a digit, e.g.
     * "3abc", gets "#". Any other name takes the first letter of its first character's pinyin in
     * upper case. username must be non-empty because charAt(0) is read.
     */
    User createUser(String username){
        User user = new User();
        user.setUsername(username);
        String headerName = null;
        if (!TextUtils.isEmpty(user.getNick())) {
            headerName = user.getNick();
        } else {
            headerName = user.getUsername();
        }
        if (username.equals("item_new_friends")) {
            user.setHeader("");
        } else if (Character.isDigit(headerName.charAt(0))) {
            user.setHeader("#");
        } else {
            user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
                    .toUpperCase());
            // The header is checked in lower case, so any result outside a to z, such as a symbol,
            // falls back to "#".
            char header = user.getHeader().toLowerCase().charAt(0);
            if (header < 'a' || header > 'z') {
                user.setHeader("#");
            }
        }

        return user;
    }

    public void refreshConversations(){
        if (getUnreadCount() > 0) {
            Collection<EMConversation> conversations = EMChatManager.getInstance().getAllConversations().values();

            for (EMConversation conversation : conversations) {
                if (conversation.getAllMessages().size() != 0) {
                    conversation.getUnreadMsgCount();
                    conversation.getUserName().hashCode();
                }
            }
        }
    }

    //普通透传
    private BroadcastReceiver cmdReceiver = new CmdMessageReceiver(this);

    //ack回执消息的BroadcastReceiver
    private BroadcastReceiver ackReceiver = new AckMessageReceiver(this);

    /**
     * Returns the total of unread messages across all conversations, as the chat manager reports
     * it.
     */
    public int getUnreadCount(){
        return EMChatManager.getInstance().getUnreadMsgsCount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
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
        setContentView(R.layout.activity_message);

        initViewsAndListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EMChatManager.getInstance().removeConnectionListener(connectionListener);
        EMGroupManager.getInstance().removeGroupChangeListener(groupListener);

        // Each receiver is unregistered in its own try, so a failure on one, such as a receiver
        // that was never registered, does not skip the others; only the last failure is logged.
        try {
            unregisterReceiver(newMessageReceiver);
        } catch (Exception e) {
        }

        try {
            unregisterReceiver(ackReceiver);
        } catch (Exception e) {
        }

        try {
            unregisterReceiver(cmdReceiver);
        } catch (Exception e) {
            LogUtil.logErrorMessage("ChatActivity", "error:" + e.toString(), "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reported to the chat manager before refreshConversations reads the unread count.
        EMChatManager.getInstance().activityResumed();
        refreshConversations();
        // Back from a chat, its messages and unread count show.
        conversationFragment.refresh();
    }

    /*
     * Receives ack broadcasts from the chat SDK and stops them from going further. It looks the
     * message up by the "from" and "msgid" extras and marks it as acked when the condition below
     * holds.
     */
    static class AckMessageReceiver extends BroadcastReceiver
    {

        AckMessageReceiver(MessageActivity messageactivity)
        {
            activity = messageactivity;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Aborted before any lookup, so even acks that change nothing don't reach lower-priority
            // receivers.
            abortBroadcast();
            String msgid = intent.getStringExtra("msgid");
            String from = intent.getStringExtra("from");
            EMConversation emconversation = EMChatManager.getInstance().getConversation(from);
            // With no conversation for the sender or no such message id, the receiver ends without
            // changing anything.
            if (emconversation != null)
            {
                EMMessage emmessage = emconversation.getMessage(msgid);
                // 当前不在此消息的单聊界面时标记为已回执
                if (emmessage != null && (ChatActivity.activeChat == null || emmessage.getChatType() != EMMessage.ChatType.Chat || !from.equals(ChatActivity.activeChat.getChatUserId())))
                {
                    emmessage.isAcked = true;
                    return;
                }
            }
        }

        final MessageActivity activity;
    }

    /*
     * Receives command messages from the chat SDK and stops the broadcast. It logs the action and the
     * whole message, then shows a toast made of a string resource followed by the action.
     */
    static class CmdMessageReceiver extends BroadcastReceiver
    {

        CmdMessageReceiver(MessageActivity messageactivity)
        {
            activity = messageactivity;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            abortBroadcast();
            LogUtil.logErrorMessage("MessageActivity", "\u6536\u5230\u900F\u4F20\u6D88\u606F");
            intent.getStringExtra("msgid");
            // The "message" extra must hold an EMMessage whose body is a CmdMessageBody; otherwise the
            // cast or a null message throws here.
            EMMessage message = intent.getParcelableExtra("message");
            String action = ((CmdMessageBody)message.getBody()).action;
            LogUtil.logErrorMessage("MessageActivity", String.format("\u900F\u4F20\u6D88\u606F\uFF1Aaction:%s,message:%s", new Object[] {
                action, message.toString()
            }));
            String prefix = activity.getResources().getString(R.string.receive_the_passthrough);
            // With action "refresh", the toast shows the receive_the_passthrough text with "refresh"
            // appended right after it.
            Toast.makeText(activity, prefix + action, Toast.LENGTH_SHORT).show();
        }

        final MessageActivity activity;
    }
}
