/* Stand-in for the chat SDK's EMServiceNotReadyException: thrown when no user is connected. */
package com.easemob.exceptions;

public class EMServiceNotReadyException extends Exception {
    public EMServiceNotReadyException(String message) {
        super(message);
    }
}
