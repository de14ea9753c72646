/*
 * Callbacks for reporting an update download's progress, result and completion.
 */
package com.talteza.chebao.customer.entity;

public interface UpdateListener {

  void onProgress(int progress);

  void onResult(Boolean success, CharSequence msg);

  void onDownloadComplete();

}
