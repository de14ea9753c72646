/* Stand-in for the chat demo layer's CommonUtils: the network check and the one-line digest of a message. */
package com.easemob.chat.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.NetUtils;
import com.talteza.chebao.R;

public class CommonUtils {
    public static boolean isNetWorkConnected(Context context) {
        return NetUtils.hasNetwork(context);
    }

    /** The text a notification shows for a message: its text, or a word for its kind. */
    public static String getMessageDigest(EMMessage message, Context context) {
        switch (message.getType()) {
            case LOCATION:
                return message.direct == EMMessage.Direct.RECEIVE
                        ? String.format(context.getString(R.string.location_recv), message.getFrom())
                        : context.getString(R.string.location_prefix);
            case IMAGE:
                return context.getString(R.string.picture) + ((ImageMessageBody) message.getBody()).getFileName();
            case VOICE:
                return context.getString(R.string.voice);
            case VIDEO:
                return context.getString(R.string.video);
            case FILE:
                return context.getString(R.string.file);
            case TXT:
                String text = ((TextMessageBody) message.getBody()).getMessage();
                return message.getBooleanAttribute("is_voice_call", false)
                        ? context.getString(R.string.voice_call) + text : text;
            default:
                return "";
        }
    }
}
