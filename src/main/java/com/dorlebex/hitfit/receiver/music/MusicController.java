/*
 * Handles the watch's music commands as a single Controller named "MusicController". onReceive
 * turns each of four known strings into a media key press sent through AudioManager and ignores
 * anything else.
 */
package com.dorlebex.hitfit.receiver.music;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.mediatek.wearable.Controller;

/**
 * The watch's music keys (play, pause, next, previous) become media key events on the phone.
 */
public class MusicController extends Controller {

    private static MusicController instance;

    private final Context context;

    private MusicController(Context context) {
        super("MusicController");
        // The application context is kept so that the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * synchronized so that concurrent first calls build only one instance; later calls ignore
     * their context argument.
     */
    public static synchronized MusicController getInstance(Context context) {
        if (instance == null) {
            instance = new MusicController(context);
        }
        return instance;
    }

    @Override
    public void onReceive(String data) {
        int keyCode;
        if ("play".equals(data)) {
            keyCode = KeyEvent.KEYCODE_MEDIA_PLAY;
        } else if ("pause".equals(data)) {
            keyCode = KeyEvent.KEYCODE_MEDIA_PAUSE;
        } else if ("next".equals(data)) {
            keyCode = KeyEvent.KEYCODE_MEDIA_NEXT;
        } else if ("previous".equals(data)) {
            keyCode = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
        } else {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A down event followed by an up event forms one complete key press.
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }
}
