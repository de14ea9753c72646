/* Stand-in for the chat demo layer's SmileUtils: shows the bracketed smiley codes of a text as emoji. */
package com.easemob.chat.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

public class SmileUtils {
    private static final String[][] SMILEYS = {
            {"[:)]", "\uD83D\uDE0A"}, {"[:D]", "\uD83D\uDE03"}, {"[;)]", "\uD83D\uDE09"},
            {"[:(]", "\uD83D\uDE1E"}, {"[:P]", "\uD83D\uDE1B"}, {"[:O]", "\uD83D\uDE2E"},
            {"[(Y)]", "\uD83D\uDC4D"}, {"[<3]", "\u2764"}};

    public static Spannable getSmiledText(Context context, CharSequence text) {
        SpannableStringBuilder result = new SpannableStringBuilder(text);
        for (String[] smiley : SMILEYS) {
            int at;
            while ((at = result.toString().indexOf(smiley[0])) >= 0) {
                // The chat demo's SmileUtils lays an image span over each code; this stub replaces
                // the code's text instead.
                result.replace(at, at + smiley[0].length(), smiley[1]);
            }
        }
        return result;
    }
}
