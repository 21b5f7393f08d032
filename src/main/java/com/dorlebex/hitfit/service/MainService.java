/*
 * Runs a long-lived Android service that connects the paired watch, phone events and the
 * leaderboard back end for the lifetime of the app. onCreate wires everything up: it registers a
 * broadcast receiver, adds the watch controllers to WearableManager, hooks battery and find-me
 * callbacks, and starts the SMS, call, camera and notification listeners plus two companion
 * services, then goes foreground. onStartCommand starts a 15-second polling timer and the sync
 * task, and handNotification reacts to "RES_PROJECT_PUBLIC" notifications from the framework.
 * onDestroy undoes these registrations, so anything added in registerService needs a matching
 * removal there.
 */
package com.dorlebex.hitfit.service;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dorlebex.hitfit.activity.leaderboard.LeaderboardManager;
import com.dorlebex.hitfit.device.sync.CommandHandler;
import com.dorlebex.hitfit.device.sync.SyncManager;
import com.dorlebex.hitfit.controller.BatteryController;
import com.dorlebex.hitfit.controller.CommandController;
import com.dorlebex.hitfit.controller.SystemController;
import com.dorlebex.hitfit.db.LeaderBoardMessageDao;
import com.dorlebex.hitfit.model.WeatherResponseEntity;
import com.dorlebex.hitfit.task.SyncTaskManager;
import com.dorlebex.hitfit.receiver.music.MusicController;
import com.dorlebex.hitfit.receiver.notification.NotificationReceiver;
import com.dorlebex.hitfit.receiver.notification.NotificationReceiver18;
import com.dorlebex.hitfit.receiver.notification.SmsContentObserver;
import com.dorlebex.hitfit.receiver.notification.SystemNotificationService;
import com.dorlebex.hitfit.receiver.notification.CallService;
import com.dorlebex.hitfit.receiver.notification.NotificationService;
import com.dorlebex.hitfit.receiver.remotecamera.RemoteCameraService;
import com.dorlebex.hitfit.service.find_me.FindMeUtil;
import com.dorlebex.hitfit.startpage.SplashAct;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.PreferenceUtils;
import com.dorlebex.hitfit.watches.DeviceManager;
import com.dorlebex.timex.R;
import com.mediatek.camera.service.RemoteCameraController;
import com.mediatek.ctrl.epo.EpoDownloadController;
import com.mediatek.ctrl.fota.common.FotaOperator;
import com.mediatek.ctrl.map.MapController;
import com.mediatek.ctrl.notification.NotificationController;
import com.mediatek.ctrl.sos.SOSController;
import com.mediatek.ctrl.sync.DataSyncController;
import com.mediatek.ctrl.yahooweather.YahooWeatherController;
import com.mediatek.leprofiles.PxpFmStatusChangeListener;
import com.mediatek.leprofiles.PxpFmStatusRegister;
import com.mediatek.leprofiles.bas.BatteryChangeListener;
import com.mediatek.wearable.VxpInstallController;
import com.mediatek.wearable.WearableManager;

import java.util.Timer;
import java.util.TimerTask;

import org.aiven.framework.model.controlMode.imp.Notification;
import org.aiven.framework.model.controlMode.interf.INotification;

public class MainService extends BaseService {

    /**
     * Set and cleared only through the two static methods below; the field is static, so every
     * instance of the service shares it.
     */
    private static NotificationReceiver sNotificationReceiver;
    /**
     * Filled in onCreate with the application object; getContext returns null until the first
     * onCreate has run, and restartService reads it.
     */
    private static Context context;
    @SuppressLint("StaticFieldLeak")
    private static final Context sContext = HitFitApplication.getInstance().getApplicationContext();
    private SystemNotificationService mSystemNotificationService = null;
    private CallService mCallService = null;
    private RemoteCameraService mRemoteCameraService = null;
    private NotificationService mNotificationService = null;
    private SmsContentObserver smsContentObserver = null;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Built when the service object is constructed, so it posts to that thread's looper;
     * startSmsService and stopSmsService both go through it.
     */
    Handler handler = new Handler();
    public MainService() {
    }

    public static void clearNotificationReceiver() {
        MainService.sNotificationReceiver = null;
    }

    public static Context getContext() {
        return MainService.context;
    }

    public static void setNotificationReceiver(NotificationReceiver sNotificationReceiver) {
        MainService.sNotificationReceiver = sNotificationReceiver;
    }

    private void reSync() {
        if (SyncManager.getInstance().needResync && WearableManager.getInstance().isAvailable()) {
            Log.d("dorlebex1", "reSync: ");
            Log.d("yht0410", "resync yes \twear is ok and resync is true");
            sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1001, null));
            SyncManager.getInstance().needResync = false;
        } else {
            Log.d("yht0410", "resync no\tresync = " + SyncManager.getInstance().needResync + "\twear is " + WearableManager.getInstance().isAvailable());
        }
    }

    /**
     * Kept in a field so registerListener adds at most one listener per service instance and
     * onDestroy can remove the same object.
     */
    LeaderboardManager.ResponseListener listener;

    /**
     * Routes leaderboard responses by type code into LeaderBoardMessageDao; codes with an empty
     * branch are accepted and ignored, and errors are only logged.
     */
    private void registerListener() {
        if (listener == null) {
            listener = new LeaderboardManager.ResponseListener() {
                @Override
                public void response(int type, String text) {
                    Log.d("dorlebex1", "response: text " + text + " type " + type);
                    switch (type) {
                        case 4097:
                            break;
                        case LeaderboardManager.TYPE_RANK_LIST:
                            // Stores a new rank entry while the map holds 24 or fewer: at size 24
                            // the entry is added, making 25; at size 25 it is skipped. This keeps
                            // the map at no more than 25 entries.
                            if (LeaderBoardMessageDao.getInstance().getRankMapSize() <= 24) {
                                LeaderBoardMessageDao.getInstance().addRankForMap(text);
                            }
                            break;
                        case 4099:
                            break;
                        case 4100:
                            break;
                        case 4101:
                            LeaderBoardMessageDao.getInstance().analysisMessage(text);
                            break;
                        case 4102:
                            break;
                        case 4103:
                            break;
                        case 4104:
                            break;
                        case 4105:
                            LeaderBoardMessageDao.getInstance().responseUser(text);
                            break;
                        case 4112:
                            LeaderBoardMessageDao.getInstance().dataRestore(text);
                            break;
                        // These three codes and 4113 all end in addFollow, which gets the type so
                        // it can tell them apart.
                        case 4115:
                        case 4116:
                        case 4119:
                            LeaderBoardMessageDao.getInstance().addFollow(text, type);
                            break;
                        case 4113:
                            LeaderBoardMessageDao.getInstance().addFollow(text, type);
                            break;
                        case 4114:
                            break;
                        // Both message codes share one store call, with the type passed through.
                        case 4117:
                        case 4118:
                            LeaderBoardMessageDao.getInstance().addMessageForMap(text, type);
                            break;
                    }
                }

                @Override
                public void error(int type) {
                    Log.d("dorlebex1", "error: type " + type);
                }
            };
            LeaderboardManager.getInstance().addListener(listener);
        }
    }

    /**
     * Nothing is updated while WearableManager reports the watch unavailable, so screen changes
     * during that time are not recorded.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("ContentValues", "MainService onReceive action = " + action);
            if (!WearableManager.getInstance().isAvailable()) {
                return;
            }
            // The action spelling "ACTOIN" has to match the string registered in registerService
            // exactly, or the sync query never arrives.
            if ("com.dorlebex.hitfit.ACTOIN_QUERY_SMARTWATCH_SYNC_DATA".equals(action)) {
                CommandHandler.getInstance().handle(intent);
            } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
                // Screen off stores 1 and an unlocked screen (USER_PRESENT) stores 0; SCREEN_ON
                // and the Bluetooth action are registered but only reach the log line above.
                HitFitApplication.getInstance().setScreenON(1);
                Log.d("ContentValues", "onReceive:************* " + 1);
            } else if ("android.intent.action.USER_PRESENT".equals(action)) {
                HitFitApplication.getInstance().setScreenON(0);
                Log.d("ContentValues", "onReceive:************* " + 0);
            }
        }
    };

    /**
     * Forwards every proximity/find-me status change from the LE profile to FindMeUtil.
     */
    private PxpFmStatusChangeListener mStatusListener = new PxpFmStatusChangeListener() {
        @Override
        public void onStatusChange() {
            FindMeUtil.getInstance().stateCallBack();
        }
    };

    private BatteryChangeListener mBatteryChangeListener = new BatteryChangeListener() {
        @Override
        public void onBatteryValueChanged(int level, boolean connected) {
            // Ignores readings while the watch is disconnected and the -1 level, so DeviceManager
            // keeps the last valid battery level.
            if (connected && level != -1) {
                DeviceManager.getInstance().setBatteryLevel(level);
            }
        }
    };

    @Override
    public void registNotifications() {
    }

    @Override
    public void removeNotifications() {
    }

    /**
     * Only "RES_PROJECT_PUBLIC" notifications are acted on, and the type picks the action: 7
     * refreshes sync state, 12 forwards settings, 1048659 removes the find-me runnable, 1048657
     * pushes weather to the watch.
     */
    @Override
    public void handNotification(INotification notification) {
        if ("RES_PROJECT_PUBLIC".equals(notification.getName())) {
            switch (notification.getType()) {
                case 7:
                    SyncManager.getInstance().refresh();
                    break;
                case 1048659:
                    FindMeUtil.getInstance().removeRunnable();
                    break;
                case 12:
                    HTSettingSource.getInstance().sendSetting(notification);
                    break;
                case 1048657:
                    // A reply without all three forecasts is not sent to the watch.
                    WeatherResponseEntity weather = (WeatherResponseEntity) notification.getObj();
                    if (weather.getDailyForecast_2() != null) {
                        YahooWeatherController.getInstance(sContext).send(weather.toString());
                    }
                    break;

                default:
                    break;
            }
            // A second switch, so type 1048656 starts the sync task independently of the first
            // switch's branches.
            switch (notification.getType()) {
                case 1048656:
                    startSyncDataTask();
                    break;
            }
        }
    }


    /**
     * Registration order: the receiver first, then the watch controllers, then sync, battery and
     * find-me callbacks, then the phone-side listeners and the two companion services.
     */
    private void registerService() {
        Log.i("ContentValues", "registerService");

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorlebex.hitfit.ACTION_BLUETOOTH_SEND_EXCD_CMD");
        filter.addAction("com.dorlebex.hitfit.ACTOIN_QUERY_SMARTWATCH_SYNC_DATA");
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // On Android 13 and later a dynamic receiver must say whether it is exported; not
        // exporting keeps the custom actions to the app's own broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }

        // Every controller added here is removed again in onDestroy; a new controller needs both
        // calls.
        WearableManager wearManager = WearableManager.getInstance();
        YahooWeatherController yahooController = YahooWeatherController.getInstance(sContext);
        wearManager.addController(yahooController);
        wearManager.addController(RemoteCameraController.getInstance());
        NotificationController notificationController = NotificationController.getInstance(sContext);
        wearManager.addController(notificationController);
        wearManager.addController(MapController.getInstance(sContext));
        wearManager.addController(VxpInstallController.getInstance());
        wearManager.addController(DataSyncController.getInstance(sContext));
        wearManager.addController(EpoDownloadController.getInstance());
        wearManager.addController(MusicController.getInstance(sContext));
        wearManager.addController(CommandController.getInstance());
        wearManager.addController(SystemController.getInstance());
        wearManager.addController(SOSController.getInstance());

        SyncManager.getInstance().register();
        BatteryController.register(mBatteryChangeListener);
        PxpFmStatusRegister.getInstance().registerFmListener(mStatusListener);
        // Called only to create the FOTA singleton with the application context; the return value
        // is not used.
        FotaOperator.getInstance(sContext);

        startSmsService();
        startCallService();
        startRemoteCameraService();
        startNotificationService();
        startNotificationService18();
        registerListener();
        // Android 8 and later require startForegroundService for a service started while the app
        // may be in the background; the same choice is made for NotificationReceiver18.
        Intent i = new Intent(this, GpsService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(i);
        } else {
            startService(i);
        }
    }

    /**
     * Puts the service in the foreground with a fixed notification id and a channel named after
     * the app, so the system is less likely to kill it.
     */
    private void restartService() {

        int NOTIFICATION_ID = 1193046;
        // Uses the static context, so onCreate must set it before this method runs.
        NotificationManager mManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        String NOTIFICATION_CHANNEL_ID = "dorlebex_noti";
        String channelName = getString(R.string.app_name);
        // Notification channels exist only from Android 8, so the channel is created there before
        // the builder below refers to its id; older versions ignore the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
            notificationChannel.setLightColor(ContextCompat.getColor(context, R.color.color_base));
            notificationChannel.setDescription(getString(R.string.server_name));
            mManager.createNotificationChannel(notificationChannel);
        }

        Intent intent = new Intent(context, SplashAct.class);
        // Tapping the notification opens SplashAct.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
        Log.d("ContentValues", "restartService: not enter");

        Log.d("ContentValues", "restartService: enter");
        Resources res = HitFitApplication.getInstance().getResources();
        Bitmap replyIcon = BitmapFactory.decodeResource(res, R.mipmap.ic_launcher);

        android.app.Notification notification;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setTicker(getString(R.string.app_name))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.server_name))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(replyIcon)
                .setChannelId(NOTIFICATION_CHANNEL_ID)
                .setContentIntent(contentIntent);

        notification = builder.build();
        // Must run soon after the service is started with startForegroundService, or Android stops
        // the service with an error.
        startForeground(NOTIFICATION_ID, notification);
    }

    @Override
    public void onCreate() {
        // Set first because restartService, called next, reads the static context.
        MainService.context = HitFitApplication.getInstance();
        registerService();
        restartService();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, @SuppressLint("WrongConstant") int flags, int startId) {
        // Each start command cancels and replaces the polling task, so repeated starts keep one
        // schedule instead of stacking them.
        startLocalNotification();
        startSyncDataTask();
        // Passes 1 to the base class in place of the incoming flags; what the base does with them
        // is decided there.
        return super.onStartCommand(intent, 1, startId);
    }

    /**
     * Cancels whatever of the timer and task is non-null, swallowing any exception, and then
     * always stops SyncTaskManager.
     */
    public void cancelTimerTask(Timer timer, TimerTask timerTask) {
        try {
            if (timer != null) {
                timer.cancel();
            }
            if (timerTask != null) {
                timerTask.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SyncTaskManager.getInstance().stop();
    }

    /**
     * A cancelled TimerTask cannot be scheduled again, so a fresh task is built on every call
     * while the Timer object is reused.
     */
    private void startLocalNotification() {

        if (mTimer == null) {
            mTimer = new Timer();
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // While the "isupdate" preference is true the tick does nothing but log; otherwise
                // it checks sync status and sends pending data.
                if (!PreferenceUtils.getBoolean(HitFitApplication.getInstance(), "isupdate", false)) {
                    Log.d("yht0410", "mainservice startLocalNoti isupdate is false");
                    Log.i("dorlebex1", "run: 15s times");
                    SyncManager.getInstance().checkStatus();
                    SyncManager.getInstance().sendPending();
                } else {
                    Log.d("yht0410", "mainservice startLocalNoti isupdate is true");
                }
            }
        };

        // First run is immediate, then every 15 000 ms, on the Timer's own background thread
        // rather than the main thread.
        mTimer.schedule(mTimerTask, 0, 15 * 1000);
    }

    private void startSyncDataTask() {
        SyncTaskManager.getInstance().start();
    }

    /**
     * Tears down in the reverse spirit of registerService: foreground state, the receiver, every
     * watch controller, the SyncManager wearable listener, battery and find-me callbacks, the
     * timer, the leaderboard listener and the phone listeners.
     */
    @Override
    public void onDestroy() {
        Log.i("ContentValues", "onDestroy");
        super.onDestroy();
        stopForeground(true);
        // The receiver is registered in onCreate, so unregistering here matches that one
        // registration.
        unregisterReceiver(mReceiver);

        WearableManager wear = WearableManager.getInstance();
        wear.removeController(CommandController.getInstance());
        wear.removeController(SystemController.getInstance());

        wear.removeController(RemoteCameraController.getInstance());
        wear.removeController(NotificationController.getInstance(sContext));
        wear.removeController(MusicController.getInstance(sContext));
        wear.removeController(VxpInstallController.getInstance());

        wear.removeController(DataSyncController.getInstance(sContext));
        wear.removeController(EpoDownloadController.getInstance());

        wear.unregisterWearableListener(SyncManager.getInstance());

        wear.removeController(MapController.getInstance(sContext));
        wear.removeController(YahooWeatherController.getInstance(sContext));
        wear.removeController(SOSController.getInstance());

        BatteryController.unregister();
        PxpFmStatusRegister.getInstance().unregisterFmListener(mStatusListener);

        // Also stops SyncTaskManager, which cancelTimerTask always does.
        cancelTimerTask(mTimer, mTimerTask);
        LeaderboardManager.getInstance().removeListener(listener);// 解除对排行榜的监听

        stopSmsService();
        stopNotificationService();
        stopCallService();
    }

    @Override
    public String[] listNotificationInterests() {
        return new String[]{"RES_PROJECT_PUBLIC"};
    }

    /**
     * Reuses an existing CallService and only creates one when none exists; stopCallService sets
     * the field back to null so a later start builds a new one.
     */
    public void startCallService() {
        Log.i("ContentValues", "startCallService()");
        if (mCallService == null) {
            mCallService = new CallService(sContext);
        }

        TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Call-state events reach CallService through TelephonyManager once listen is called with
        // LISTEN_CALL_STATE.
        tm.listen(mCallService, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Builds a new NotificationService on each call and makes it the single listener of
     * NotificationController; stopNotificationService clears that listener.
     */
    public void startNotificationService() {
        Log.i("ContentValues", "startNotificationService()");
        mNotificationService = new NotificationService();
        NotificationController.setListener(mNotificationService);
    }

    public void startNotificationService18() {
        Intent i = new Intent(this, NotificationReceiver18.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(i);
        } else {
            startService(i);
        }
    }

    /**
     * Makes a new RemoteCameraService the camera controller's listener; onDestroy removes the
     * controller but leaves this listener set.
     */
    public void startRemoteCameraService() {
        Log.i("ContentValues", "startRemoteCameraService()");
        mRemoteCameraService = new RemoteCameraService(sContext);
        RemoteCameraController.setListener(mRemoteCameraService);
    }

    public void startSmsService() {
        // The service's handler runs on the main thread, where the service is built; stopSmsService
        // drops the registration if it is still waiting. Registration runs 1500 ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The observer is created once and reused; its callbacks run on the main looper.
                if (smsContentObserver == null) {
                    smsContentObserver = new SmsContentObserver(HitFitApplication.getInstance(), new Handler(Looper.getMainLooper()));
                }
                Uri uri = Uri.parse("content://sms");
                getContentResolver().registerContentObserver(uri, true, smsContentObserver);
            }
        }, 1500);
    }

    /**
     * LISTEN_NONE detaches the listener from TelephonyManager before stop() and the reset, so no
     * call event reaches a stopped CallService.
     */
    public void stopCallService() {
        Log.i("ContentValues", "stopCallService()");
        if (mCallService != null) {
            TelephonyManager tm = (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(mCallService, PhoneStateListener.LISTEN_NONE);
            mCallService.stop();
            mCallService = null;
        }
    }

    public void stopNotificationService() {
        Log.i("ContentValues", "stopNotificationService()");
        NotificationController.setListener(null);
        mNotificationService = null;
    }

    public void stopSmsService() {
        Log.i("ContentValues", "stopSmsService()");
        try {
            // Drops a registration still waiting, and skips unregistering if it has not created
            // the observer yet.
            handler.removeCallbacksAndMessages(null);
            if (getContentResolver() != null && smsContentObserver != null) {
                getContentResolver().unregisterContentObserver(smsContentObserver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
