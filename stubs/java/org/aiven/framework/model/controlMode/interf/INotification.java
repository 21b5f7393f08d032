// Stand-in for the (unserved) org.aiven MVC framework: a notification passed through Facede.
package org.aiven.framework.model.controlMode.interf;

public interface INotification {

    String getName();

    String getMediatorName();

    int getType();

    Object getObj();
}
