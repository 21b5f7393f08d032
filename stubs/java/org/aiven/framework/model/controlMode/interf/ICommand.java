// Stand-in for the (unserved) org.aiven MVC framework: a command Facede runs for a notification name.
package org.aiven.framework.model.controlMode.interf;

import org.aiven.framework.model.controlMode.imp.SoftException;

public interface ICommand {

    void execute(INotification notification) throws SoftException;
}
