/*
 * Base screen that fills the framework's mediator role with empty defaults for subclasses to
 * override. Commands it registers are remembered by name, so removeNotification takes out of
 * Facede exactly the instance this screen added. onDestroy calls removeNotifications and then
 * removes the screen as a mediator.
 */
package com.dorlebex.hitfit.base;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.dorlebex.hitfit.utils.ToastUtil;

import org.aiven.framework.controller.control.imp.Facede;
import org.aiven.framework.model.controlMode.interf.ICommand;
import org.aiven.framework.model.controlMode.interf.IMediator;
import org.aiven.framework.model.controlMode.interf.INotification;

import java.util.HashMap;
import java.util.Map;

/**
 * A screen that can take part in Facede's notifications. It is registered through
 * EventRegistry (register, then bind for its commands); onDestroy removes it and its commands.
 */
public class BaseActivity extends FragmentActivity implements IMediator {

    /**
     * Defaults to the runtime class name, so two screens of the same class share a mediator name.
     */
    protected String mediatorName = getClass().getName();

    /**
     * Maps each name to its command; registering the same name again replaces the remembered
     * command.
     */
    private final Map<String, ICommand> commands = new HashMap<>();

    public void registNotifications() {
    }

    public void removeNotifications() {
    }

    @Override
    public String[] listNotificationInterests() {
        return new String[0];
    }

    @Override
    public void handNotification(INotification notification) {
    }

    @Override
    public String getMediatorName() {
        return mediatorName;
    }

    public void registNotification(String name, ICommand command) {
        commands.put(name, command);
        Facede.getInstance().registerCommand(name, command);
    }

    /**
     * Removes the command only while it is still the one this screen registered.
     */
    public void removeNotification(String name) {
        ICommand command = commands.remove(name);
        if (command != null) {
            Facede.getInstance().removeCommand(name, command);
        }
    }

    public void showToast(String text) {
        ToastUtil.show(this, text, Toast.LENGTH_SHORT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeNotifications runs before the mediator is removed, so subclasses can still take
        // out their commands by name at that point.
        removeNotifications();
        Facede.getInstance().removeMediator(this);
    }
}
