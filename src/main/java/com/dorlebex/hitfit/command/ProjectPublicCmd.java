/*
 * Stateless command that sends a request back as a response, keeping the requester's mediator name
 * so the answer goes to it.
 */
package com.dorlebex.hitfit.command;

import org.aiven.framework.controller.control.imp.Facede;
import org.aiven.framework.model.controlMode.imp.Notification;
import org.aiven.framework.model.controlMode.interf.ICommand;
import org.aiven.framework.model.controlMode.interf.INotification;

/**
 * Relays every CMD_PROJECT_PUBLIC to the mediators as RES_PROJECT_PUBLIC, same type and object.
 */
public class ProjectPublicCmd implements ICommand {

    @Override
    public void execute(INotification notification) {
        // Type and obj pass through unchanged, so their meaning is agreed between sender and
        // receiver.
        Facede.getInstance().sendNotification(new Notification("RES_PROJECT_PUBLIC",
                notification.getMediatorName(), notification.getType(), notification.getObj()));
    }
}
