/* Stand-in for the chat SDK's EMConnectionListener: told when the chat connection comes or goes. */
package com.easemob;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
