/*
 * Holds an SMS code; getSmsCode turns a null or empty code into "" and never returns null.
 */
package com.talteza.chebao.customer.dto;

import android.text.TextUtils;

public class SmsInfo {
    private String smsCode;

    public String getSmsCode() {
        return TextUtils.isEmpty(this.smsCode) ? "" : this.smsCode;
    }

    public void setSmsCode(final String smsCode) {
        this.smsCode = smsCode;
    }
}
