// Stand-in for the (unserved) org.aiven MVC framework: the notification hub (commands and mediators).
package org.aiven.framework.controller.control.imp;

import android.os.Handler;
import android.os.Looper;

import org.aiven.framework.model.controlMode.interf.ICommand;
import org.aiven.framework.model.controlMode.interf.IMediator;
import org.aiven.framework.model.controlMode.interf.INotification;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * sendNotification runs the command registered under the notification's name on the calling
 * thread, then posts the notification to the main looper for every registered mediator whose
 * listNotificationInterests() holds the name (and is still registered when the post runs).
 */
public class Facede {

    private static volatile Facede instance;

    private final Map<String, ICommand> commands = new ConcurrentHashMap<>();
    private final List<IMediator> mediators = new CopyOnWriteArrayList<>();
    private Handler mainHandler;

    private Facede() {
    }

    public static Facede getInstance() {
        if (instance == null) {
            synchronized (Facede.class) {
                if (instance == null) {
                    instance = new Facede();
                }
            }
        }
        return instance;
    }

    public void registerCommand(String name, ICommand command) {
        commands.put(name, command);
    }

    /**
     * Removes the command only while name still maps to the given command.
     */
    public void removeCommand(String name, ICommand command) {
        commands.remove(name, command);
    }

    public void registerMediator(IMediator mediator) {
        if (mediator != null && !mediators.contains(mediator)) {
            mediators.add(mediator);
        }
    }

    public void removeMediator(IMediator mediator) {
        mediators.remove(mediator);
    }

    /**
     * A SoftException thrown by the command reaches the caller.
     */
    public void sendNotification(final INotification notification) {
        if (notification == null || notification.getName() == null) {
            return;
        }
        ICommand command = commands.get(notification.getName());
        if (command != null) {
            command.execute(notification);
        }
        for (final IMediator mediator : mediators) {
            if (isInterested(mediator, notification.getName())) {
                handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediators.contains(mediator)) {
                            mediator.handNotification(notification);
                        }
                    }
                });
            }
        }
    }

    private static boolean isInterested(IMediator mediator, String name) {
        String[] interests = mediator.listNotificationInterests();
        if (interests == null) {
            return false;
        }
        for (String interest : interests) {
            if (name.equals(interest)) {
                return true;
            }
        }
        return false;
    }

    private synchronized Handler handler() {
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
