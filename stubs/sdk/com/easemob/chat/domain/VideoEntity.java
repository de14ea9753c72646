/* Stand-in for the chat demo layer's VideoEntity: a video on the device (path, length in ms, size in bytes). */
package com.easemob.chat.domain;

public class VideoEntity {
    public String filePath;
    public int duration;
    public long size;
}
