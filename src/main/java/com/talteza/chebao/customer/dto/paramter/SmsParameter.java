/*
 * Plain holder of a phone and a handle string, set and read through getter/setter pairs with no
 * checks.
 */
package com.talteza.chebao.customer.dto.paramter;

public class SmsParameter {
    private String handle;
    private String phone;

    public String getHandle() {
        return this.handle;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setHandle(final String handle) {
        this.handle = handle;
    }

    public void setPhone(final String phone) {
        this.phone = phone;
    }
}
