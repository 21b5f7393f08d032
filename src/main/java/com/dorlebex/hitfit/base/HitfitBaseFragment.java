/*
 * Base fragment whose lifetime is tied to Facede: onCreate registers it as a mediator and then
 * calls registNotifications, and onDestroy calls removeNotifications and then removes it.
 * Subclasses supply the view setup, interests and handlers. Notifications sent through
 * sendNotification hand a SoftException to handleException instead of letting it escape.
 * Registered commands are remembered by name, so removal takes out only this fragment's own
 * instance.
 */
package com.dorlebex.hitfit.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import org.aiven.framework.controller.control.imp.Facede;
import org.aiven.framework.model.controlMode.imp.SoftException;
import org.aiven.framework.model.controlMode.interf.ICommand;
import org.aiven.framework.model.controlMode.interf.IMediator;
import org.aiven.framework.model.controlMode.interf.INotification;

import java.util.HashMap;
import java.util.Map;

/**
 * A fragment taking part in Facede's notifications: registered with its commands in onCreate,
 * removed in onDestroy. A command's SoftException comes back to handleException.
 */
public abstract class HitfitBaseFragment extends Fragment implements IMediator {

    /**
     * Runtime class name, so fragments of one class share a mediator name.
     */
    protected String mediatorName = getClass().getName();

    private final Map<String, ICommand> commands = new HashMap<>();

    public abstract void initView(View rootView, Bundle savedInstanceState);

    public abstract void registNotifications();

    public abstract void removeNotifications();

    @Override
    public abstract String[] listNotificationInterests();

    @Override
    public abstract void handNotification(INotification notification);

    public abstract void handleException(SoftException exception);

    @Override
    public String getMediatorName() {
        return mediatorName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Facede.getInstance().registerMediator(this);
        registNotifications();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs every time a view is created, which can happen more than once per onCreate
        // when the fragment's view is rebuilt.
        initView(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeNotifications();
        Facede.getInstance().removeMediator(this);
    }

    public void sendNotification(INotification notification) {
        try {
            // Only SoftException is caught; any other exception from Facede reaches the caller.
            Facede.getInstance().sendNotification(notification);
        } catch (SoftException e) {
            handleException(e);
        }
    }

    public void registNotification(String name, ICommand command) {
        commands.put(name, command);
        Facede.getInstance().registerCommand(name, command);
    }

    /**
     * Removes the command only while it is still the one this fragment registered.
     */
    public void removeNotification(String name) {
        // Removing the name from the map first means a second call for the same name does nothing.
        ICommand command = commands.remove(name);
        if (command != null) {
            Facede.getInstance().removeCommand(name, command);
        }
    }
}
