// Stand-in for the (unserved) org.aiven MVC framework: a command's failure, handed back to the sender.
package org.aiven.framework.model.controlMode.imp;

public class SoftException extends RuntimeException {

    public SoftException(String message) {
        super(message);
    }

    public SoftException(String message, Throwable cause) {
        super(message, cause);
    }
}
