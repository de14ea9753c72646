/*
 * Shows chat conversations in a list, labelling each row with a group or user name, an avatar, the
 * unread count, a summary of the last message and its time. conversations is the list handed to
 * ArrayAdapter, so clearing or filling it changes the rows shown. allConversations is a separate
 * copy that refresh rebuilds and ConversationFilter searches. Group names and logos come from
 * DataCache.groups through findGroupInfo, and message summaries come from messageSummary.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.utils.SmileUtils;
import com.easemob.util.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.config.DataCache;
import com.talteza.chebao.customer.model.GroupInfo;
import com.talteza.chebao.customer.model.ViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * conversations is the list the ArrayAdapter shows and the filter rewrites. allConversations is the
 * full current list, which the filter searches and restores when the prefix is empty.
 */
public class ConversationAdapter extends ArrayAdapter<EMConversation> {

	private LayoutInflater inflater;
	/**
	 * Built once in the constructor: minepic stands in while loading, for an empty URI and on
	 * failure, with memory and disc caching and a corner radius of 15.
	 */
	private DisplayImageOptions imageOptions;

    List<EMConversation> conversations;
    List<EMConversation> allConversations;

    public ConversationAdapter(Context context, int textViewResourceId, List<EMConversation> objects) {
        super(context, textViewResourceId, objects);
        // This is the same list object that was passed to super, not a copy.
        conversations = objects;
        allConversations = new ArrayList<EMConversation>();
        allConversations.addAll(conversations);
        inflater = LayoutInflater.from(context);

		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.minepic).showImageForEmptyUri(R.drawable.minepic)
				.showImageOnFail(R.drawable.minepic).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(15))
				.resetViewBeforeLoading(true)
				.build();
    }
    
    /**
     * Linear scan that compares the name with each cached group id as a string; if several match,
     * the last one wins. Returns null when the cache is null or nothing matches.
     */
    private GroupInfo findGroupInfo(String name) {
    	GroupInfo info = null;
    	if (DataCache.groups != null) {
	    	for (GroupInfo group : DataCache.groups) {
	    		if (name.equals(String.valueOf(group.getGroupId()))) {
	    			info = group;
	    		}
	    	}
    	}
    	return info;
    }
    
    /**
     * Builds the one-line text for a conversation's last message by its type. A received location
     * returns at once with the sender formatted into location_recv. An image gives the picture
     * label plus the file name, and a text flagged is_voice_call gets the voice_call label before
     * its text. Any type without a case prints an error and returns an empty string.
     */
    private String messageSummary(EMMessage message, Context context){
        String digest = "";
        switch (message.getType()) {
        case LOCATION: // 位置消息
            if (message.direct == EMMessage.Direct.RECEIVE) {
                digest = String.format(getString(context, R.string.location_recv), message.getFrom());
                return digest;
            } else {
                digest = getString(context, R.string.location_prefix);
            }
            break;
        case IMAGE: // 图片消息
            ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
            digest = getString(context, R.string.picture)+ imageBody.getFileName();
            break;
         case VOICE:// 语音消息
            digest = getString(context, R.string.voice);
            break;
         case VIDEO: // 视频消息
            digest = getString(context, R.string.video);
            break;
        case TXT: // 文本消息
            if(!message.getBooleanAttribute("is_voice_call", false)){
                TextMessageBody txtBody = (TextMessageBody) message.getBody();
                digest = txtBody.getMessage();
            }else{
                TextMessageBody txtBody = (TextMessageBody) message.getBody();
                digest = getString(context, R.string.voice_call) + txtBody.getMessage();
            }
            break;
        case FILE: //普通文件消息
            digest = getString(context, R.string.file);
            break;
        default:
            System.err.println("error, unknow type");
            return "";
        }

        return digest;
    }

	String getString(Context context, int resId){
		return context.getResources().getString(resId);
	}
    
    /** Shows the list loaded anew in full and keeps it as the full current list. */
    public void refresh(List<EMConversation> all) {
        allConversations.clear();
        allConversations.addAll(all);
        conversations.clear();
        conversations.addAll(all);
        notifyDataSetChanged();
    }

    //for search
    private ConversationFilter	filter;
    @Override
    public Filter getFilter() {
      // Created once and bound to the full current list, which refresh keeps up to date.
      if (filter == null)
         filter = new ConversationFilter(this, allConversations);
      return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent without attaching, so the row takes the list's layout
            // params.
            convertView = inflater.inflate(R.layout.row_chat_history, parent, false);
        }
        
        ViewHolder holder = (ViewHolder) convertView.getTag();
		// A holder is built once per row view and found again through the tag on reuse.
		if (holder == null) {
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.unreadLabel = (TextView) convertView.findViewById(R.id.unread_msg_number);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.msgState = convertView.findViewById(R.id.msg_state);
			holder.list_item_layout = (RelativeLayout) convertView.findViewById(R.id.list_item_layout);
			convertView.setTag(holder);
		}

        EMConversation conversation = getItem(position);
        String userName = conversation.getUserName();
        List<EMGroup> groups = EMGroupManager.getInstance().getAllGroups();
        boolean isGroup = false;
        EMContact contact = null;
        // A conversation counts as a group when its user name equals the id of a group known to
        // EMGroupManager; the match also supplies the nick used as the fallback name.
        for (EMGroup group : groups) {
			if (group.getGroupId().equals(userName)) {
				isGroup = true;
				contact = group;
				break;
			}
		}
        if (isGroup) {
        	GroupInfo groupInfo = findGroupInfo(userName);
			// Without cached group info, or with an empty logo URL, the default group icon is used
			// with the nick, or with the user name when the nick is null.
			if (groupInfo == null || "".equals(groupInfo.getLogoUrl())) {
				holder.avatar.setImageResource(R.drawable.group_icon);
				holder.name.setText(contact.getNick() != null ? contact.getNick()
						: userName);
			} else {
				ImageLoader.getInstance().displayImage(groupInfo.getLogoUrl(),
						holder.avatar, imageOptions);
				holder.name.setText(groupInfo.getGroupName());
			}
		} else {
			// Two fixed user names get a fixed avatar and label; other users are looked up in the
			// cached groups the same way groups are.
			if (userName.equals("8001")) {
				holder.avatar.setImageResource(R.drawable.maintain);
				holder.name.setText("保养客服");
			} else if (userName.equals("8002")) {
				holder.avatar.setImageResource(R.drawable.parts);
				holder.name.setText("配件导购");
			} else {
				GroupInfo groupInfo = findGroupInfo(userName);
				if (groupInfo == null || "".equals(groupInfo.getLogoUrl())) {
					holder.avatar.setImageResource(R.drawable.default_avatar);
					holder.name.setText(userName);
				} else {
					ImageLoader.getInstance().displayImage(
							groupInfo.getLogoUrl(), holder.avatar, imageOptions);
					holder.name.setText(groupInfo.getGroupName());
				}
			}
			// These checks run after the branches above and only replace the label, leaving the
			// avatar that was already set.
			if (userName.equals("item_groups")) {
				holder.name.setText("群聊");
			} else if (userName.equals("item_new_friends")) {
				holder.name.setText("申请与通知");
			}
		}

        
        // The badge shows the unread count when it is above zero; otherwise it is hidden but keeps
        // its space (INVISIBLE).
        if(conversation.getUnreadMsgCount() > 0){
            //显示与此用户的消息未读数
            holder.unreadLabel.setText(String.valueOf(conversation.getUnreadMsgCount()));
            holder.unreadLabel.setVisibility(View.VISIBLE);
        }else{
            //不显示数字
            holder.unreadLabel.setVisibility(View.INVISIBLE);
        }
        
        if(conversation.getMsgCount() != 0){
            //把最后一条消息的内容作为item的message内容
            EMMessage lastMessage = conversation.getLastMessage();
            // The summary goes through SmileUtils so emoji codes appear as images, hence the
            // SPANNABLE buffer type.
            holder.message.setText(SmileUtils.getSmiledText(getContext(), messageSummary(lastMessage,getContext())),
                    TextView.BufferType.SPANNABLE);

            holder.time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
            // The state marker shows only for an outgoing last message whose sending failed.
            if (lastMessage.direct == EMMessage.Direct.SEND && lastMessage.status == EMMessage.Status.FAIL) {
                holder.msgState.setVisibility(View.VISIBLE);
            } else {
                holder.msgState.setVisibility(View.GONE);
            }
        } else {
            // A conversation with no messages clears every field, since a recycled row may still
            // hold another conversation's text.
            holder.message.setText("");
            holder.time.setText("");
            holder.msgState.setVisibility(View.GONE);
        }

        return convertView;
    }
}
