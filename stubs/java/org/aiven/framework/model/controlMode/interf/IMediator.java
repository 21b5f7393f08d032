// Stand-in for the (unserved) org.aiven MVC framework: a receiver of the notifications it lists.
package org.aiven.framework.model.controlMode.interf;

public interface IMediator {

    String getMediatorName();

    String[] listNotificationInterests();

    void handNotification(INotification notification);
}
