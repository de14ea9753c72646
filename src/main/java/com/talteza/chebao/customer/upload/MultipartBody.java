package com.talteza.chebao.customer.upload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * A multipart/form-data body built in memory: text and file parts, closed by the final boundary
 * when the last part is added or the bytes are taken.
 */
public class MultipartBody {
  private static final Charset UTF8 = Charset.forName("UTF-8");
  private final String boundary = "----CheBaoBoundary" + Long.toHexString(System.currentTimeMillis());
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private boolean closed;

  public void addTextPart(String name, String value) {
    write("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
        + value + "\r\n");
  }

  /**
   * Copies the stream into the body and closes it; isLast also closes the body.
   */
  public void addFilePart(String name, String fileName, InputStream in, boolean isLast) {
    write("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\""
        + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
    try {
      byte[] buffer = new byte[4096];
      int n;
      while ((n = in.read(buffer)) != -1) {
        out.write(buffer, 0, n);
      }
    } catch (IOException e) {
      throw new IllegalStateException("cannot read " + fileName, e);
    } finally {
      try {
        in.close();
      } catch (IOException ignored) {
      }
    }
    write("\r\n");
    if (isLast) {
      close();
    }
  }

  public byte[] toByteArray() {
    close();
    return out.toByteArray();
  }

  public String getContentType() {
    return "multipart/form-data; boundary=" + boundary;
  }

  private void close() {
    if (!closed) {
      write("--" + boundary + "--\r\n");
      closed = true;
    }
  }

  private void write(String text) {
    byte[] bytes = text.getBytes(UTF8);
    out.write(bytes, 0, bytes.length);
  }
}
