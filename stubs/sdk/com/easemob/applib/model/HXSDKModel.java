/* Stand-in for the chat SDK helper layer's HXSDKModel: where the app keeps the chat id and password. */
package com.easemob.applib.model;

public abstract class HXSDKModel {
    public abstract void saveHXId(String hxId);

    public abstract String getHXId();

    public abstract void savePassword(String password);
}
