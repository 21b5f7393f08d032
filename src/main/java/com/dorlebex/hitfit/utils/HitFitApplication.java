/*
 * The application object, which every other class reaches through the static getInstance; that
 * value stays null until onCreate has run. onCreate also registers ProjectPublicCmd with Facede
 * under CMD_PROJECT_PUBLIC. The Session is read from the preferences on the first getSession and
 * then kept in memory. setSession replaces it and writes it back, and both paths hold the same
 * lock.
 */
package com.dorlebex.hitfit.utils;

import android.app.Application;
import android.content.Context;

import com.dorlebex.hitfit.command.ProjectPublicCmd;
import com.dorlebex.hitfit.model.Session;

import org.aiven.framework.controller.control.imp.Facede;

/**
 * The application: holds the user's Session (kept in the preferences) and registers the
 * command that relays CMD_PROJECT_PUBLIC as RES_PROJECT_PUBLIC.
 */
public class HitFitApplication extends Application {

    private static final String SESSION_KEY = "SESSION";

    private static HitFitApplication instance;

    /** Set once the server has confirmed this device's uid. */
    public boolean isUserIdExist = false;

    private Session session;
    private int screenON = 0;

    public static HitFitApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Facede.getInstance().registerCommand("CMD_PROJECT_PUBLIC", new ProjectPublicCmd());
    }

    public Context getContext() {
        return getApplicationContext();
    }

    /**
     * The stored session, or a new empty one when none is stored.
     */
    public synchronized Session getSession() {
        if (session == null) {
            Object stored = PreferenceUtils.readObject(this, SESSION_KEY);
            // Anything not readable as a Session gives a fresh one, which is saved only once
            // setSession is called.
            session = stored instanceof Session ? (Session) stored : new Session();
        }
        return session;
    }

    public synchronized void setSession(Session session) {
        this.session = session;
        // saveObject takes a Serializable, so Session must be one. A failed write is only logged,
        // and the in-memory session still changes.
        PreferenceUtils.saveObject(this, SESSION_KEY, session);
    }

    public int getScreenON() {
        return screenON;
    }

    public void setScreenON(int screenON) {
        this.screenON = screenON;
    }
}
