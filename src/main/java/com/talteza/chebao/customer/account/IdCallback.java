/*
 * Receives the "id" string the asset service returns after an upload.
 */
package com.talteza.chebao.customer.account;

public interface IdCallback {
    void onResult(String fileId);
}
