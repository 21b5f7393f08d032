/*
 * A single shared entry point that hands a screen to the Facede framework. register adds an
 * IMediator to Facede, and bind asks a BaseActivity to run its own registNotifications. Neither
 * call makes the other.
 */
package com.dorlebex.hitfit.utils;

import com.dorlebex.hitfit.base.BaseActivity;

import org.aiven.framework.controller.control.imp.Facede;
import org.aiven.framework.model.controlMode.interf.IMediator;

/**
 * Joins a screen to Facede: register adds it as a mediator, bind registers its commands.
 */
public class EventRegistry {

    private static final EventRegistry INSTANCE = new EventRegistry();

    public static EventRegistry getInstance() {
        return INSTANCE;
    }

    public void register(IMediator mediator) {
        Facede.getInstance().registerMediator(mediator);
    }

    public void bind(BaseActivity activity) {
        activity.registNotifications();
    }
}
