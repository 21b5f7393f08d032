/*
 * Gives services a Facede mediator lifecycle. onCreate registers the service and then calls the
 * registNotifications hook; onDestroy calls the removeNotifications hook and then removes the
 * service. Subclasses override the hooks and use registNotification and removeNotification, which
 * record each command by name so that the same instance can be removed later.
 */
package com.dorlebex.hitfit.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.aiven.framework.controller.control.imp.Facede;
import org.aiven.framework.model.controlMode.interf.ICommand;
import org.aiven.framework.model.controlMode.interf.IMediator;
import org.aiven.framework.model.controlMode.interf.INotification;

import java.util.HashMap;
import java.util.Map;

/**
 * A service taking part in Facede's notifications: registered with its commands in onCreate,
 * removed in onDestroy.
 */
public class BaseService extends Service implements IMediator {

    /**
     * The runtime class name, so each subclass registers under its own mediator name.
     */
    protected String mediatorName = getClass().getName();

    private final Map<String, ICommand> commands = new HashMap<>();

    public void registNotifications() {
    }

    public void removeNotifications() {
    }

    @Override
    public String[] listNotificationInterests() {
        // An empty list: the base service takes no notifications unless a subclass overrides this.
        return new String[0];
    }

    @Override
    public void handNotification(INotification notification) {
    }

    @Override
    public String getMediatorName() {
        return mediatorName;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Facede.getInstance().registerMediator(this);
        registNotifications();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeNotifications();
        Facede.getInstance().removeMediator(this);
    }

    public void sendNotification(INotification notification) {
        Facede.getInstance().sendNotification(notification);
    }

    public void registNotification(String name, ICommand command) {
        // A second command under the same name replaces the first in the map.
        commands.put(name, command);
        Facede.getInstance().registerCommand(name, command);
    }

    /**
     * Removes the command only while it is still the one this service registered.
     */
    public void removeNotification(String name) {
        ICommand command = commands.remove(name);
        // A name never registered, or already removed, makes no Facede call.
        if (command != null) {
            Facede.getInstance().removeCommand(name, command);
        }
    }
}
