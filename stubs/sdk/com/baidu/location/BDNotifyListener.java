// Stand-in for the Baidu location SDK's BDNotifyListener (position reminders); the stand-in client never notifies.
package com.baidu.location;

public class BDNotifyListener {
    public void onNotify(BDLocation location, float distance) {
    }
}
