/* Stand-in for the chat SDK's VideoMessageBody: the video file of a VIDEO message and its length. */
package com.easemob.chat;

import java.io.File;

public class VideoMessageBody extends EMMessage.MessageBody {
    private final File file;
    private final int length;

    public VideoMessageBody(File file, int length) {
        this.file = file;
        this.length = length;
    }

    @Override
    String content() {
        return file.getPath();
    }

    @Override
    int length() {
        return length;
    }
}
