/* Stand-in for the chat SDK's ImageMessageBody: the picture file of an IMAGE message. */
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends EMMessage.MessageBody {
    private final File file;

    public ImageMessageBody(File file) {
        this.file = file;
    }

    public String getFileName() {
        return file.getName();
    }

    @Override
    String content() {
        return file.getPath();
    }
}
