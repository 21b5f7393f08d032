/*
 * Answers each camera request from the watch by posting a CMD_PROJECT_PUBLIC notification with
 * type 17 through Facede, leaving the handling to whatever receives that command.
 */
package com.dorlebex.hitfit.receiver.remotecamera;

import android.content.Context;

import com.mediatek.camera.service.RemoteCameraController;

import org.aiven.framework.controller.control.imp.Facede;
import org.aiven.framework.model.controlMode.imp.Notification;

/**
 * Passes the watch's camera request to the app as CMD_PROJECT_PUBLIC 17.
 */
public class RemoteCameraService implements RemoteCameraController.RemoteCameraListener {

    private final Context context;

    public RemoteCameraService(Context context) {
        this.context = context;
    }

    @Override
    public void onCameraRequest() {
        Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 17, null));
    }
}
