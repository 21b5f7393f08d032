/*
 * Runs MainService under Robolectric and checks how it links the phone to the watch. The checks
 * cover the foreground notification, the controllers it adds to WearableManager, the services it
 * starts, and what it forwards for calls, SMS, screen events and other apps' notifications. setUp
 * disconnects the watch, turns the Bluetooth adapter on, registers the spy mediator and creates
 * the service. It then clears types so that only notes from a test's own steps are counted. Watch
 * traffic is read as "Controller:payload" entries from WearableManager's received data, and
 * sentSince cuts off what was there before a step. HostStore answers the contacts and SMS queries
 * made by the code under test.
 */
package com.dorlebex.hitfit.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.ContactsContract;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorlebex.hitfit.controller.CommandController;
import com.dorlebex.hitfit.controller.SystemController;
import com.dorlebex.hitfit.device.settings.SettingsSaver;
import com.dorlebex.hitfit.mainpage.NewFragmentAct;
import com.dorlebex.hitfit.mepage.devicesettings.SettingActivity;
import com.dorlebex.hitfit.model.Session;
import com.dorlebex.hitfit.receiver.music.MusicController;
import com.dorlebex.hitfit.receiver.notification.NotificationReceiver18;
import com.dorlebex.hitfit.scandevice.FailedConnectionAct;
import com.dorlebex.hitfit.scandevice.NewDeviceAct;
import com.dorlebex.hitfit.startpage.SplashAct;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.PreferenceUtils;
import com.dorlebex.timex.R;
import com.mediatek.camera.service.RemoteCameraController;
import com.mediatek.leprofiles.PxpFmStatusRegister;
import com.mediatek.wearable.WearableManager;

import org.aiven.framework.controller.control.imp.Facede;
import org.aiven.framework.model.controlMode.interf.IMediator;
import org.aiven.framework.model.controlMode.interf.INotification;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

    private final HitFitApplication app = HitFitApplication.getInstance();
    private final WearableManager watch = WearableManager.getInstance();
    /**
     * Every note type heard on "RES_PROJECT_PUBLIC", in arrival order.
     */
    private final List<Integer> types = new ArrayList<>();
    private final IMediator spy = new IMediator() {
        public String[] listNotificationInterests() {
            return new String[]{"RES_PROJECT_PUBLIC"};
        }

        public void handNotification(INotification n) {
            types.add(n.getType());
        }

        public String getMediatorName() {
            return "spy";
        }
    };
    private ServiceController<MainService> service;

    @Before
    public void setUp() {
        watch.disconnect();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Facede.getInstance().registerMediator(spy);
        service = Robolectric.buildService(MainService.class).create();
        idle();
        types.clear();
    }

    @After
    public void tearDown() {
        // Null when a test has already destroyed the service itself.
        if (service != null) {
            service.destroy();
        }
        Facede.getInstance().removeMediator(spy);
        watch.disconnect();
    }

    /**
     * Runs everything already queued on the main looper without moving the clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Entries from index from to the end. from should be a size read earlier from the same list.
     */
    private List<String> sentSince(int from) {
        List<String> all = watch.getReceivedData();
        return all.subList(from, all.size());
    }

    private static boolean hasPrefix(List<String> sent, String prefix) {
        for (String s : sent) {
            if (s.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startJoinsTheWatchAndStopReleasesIt() {
        // The foreground notification uses the dorlebex_noti channel and the app name as its
        // title, and tapping it opens SplashAct.
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("dorlebex_noti", n.getChannelId());
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(SplashAct.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(watch.getControllers().contains(RemoteCameraController.getInstance()));
        assertTrue(watch.getControllers().contains(MusicController.getInstance(app)));
        assertTrue(watch.getControllers().contains(CommandController.getInstance()));
        Set<String> started = new HashSet<>();
        // Started services are drained into a set because the order they start in is not checked.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.contains(GpsService.class.getName()));
        assertTrue(started.contains(NotificationReceiver18.class.getName()));

        // SyncManager hears the connection; the watch's camera request reaches the app as 17.
        watch.connect();
        watch.receive("RemoteCameraController", "open");
        idle();
        // Connecting and the camera request together raise exactly three notes: 1, 1001 and 17.
        assertEquals(3, types.size());
        assertTrue(types.contains(1) && types.contains(1001) && types.contains(17));

        // The watch asks to be found: the phone vibrates until type 1048659 stops it.
        PxpFmStatusRegister.getInstance().setFindMeAlert(true);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // Sent on "CMD_PROJECT_PUBLIC", a channel the spy does not hear, so types is unchanged by
        // it.
        Facede.getInstance().sendNotification(new org.aiven.framework.model.controlMode.imp.Notification("CMD_PROJECT_PUBLIC", "", 1048659, null));
        idle();
        assertFalse(shadowOf(vibrator).isVibrating());

        // Destroying the service must stop the foreground state and take its controllers off the
        // watch.
        service.destroy();
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertFalse(watch.getControllers().contains(CommandController.getInstance()));
        assertFalse(watch.getControllers().contains(SystemController.getInstance()));
        // Set to null so that tearDown does not destroy the service a second time.
        service = null;
        types.clear();
        watch.disconnect();
        idle();
        // After destroy, a disconnect raises no notes, which shows the service's connection
        // listeners are gone.
        assertTrue(types.isEmpty());
    }

    @Test
    public void connectingFromHomePushesTheSettings() {
        Session session = app.getSession();
        // A stored device id makes tapping the link icon connect to that watch instead of opening
        // pairing.
        session.setBluetoothDeviceId("00:11:22:33:44:55");
        app.setSession(session);
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<NewFragmentAct> act = Robolectric.buildActivity(NewFragmentAct.class).setup();
        idle();
        int from = watch.getReceivedData().size();

        ImageView link = act.get().findViewById(R.id.img_link);
        link.performClick();
        // The link comes up during the click itself. The notes and the icon change follow once the
        // looper idles.
        assertTrue(watch.isAvailable());
        idle();
        assertTrue(types.contains(1) && types.contains(1001));
        assertEquals(R.drawable.home_img_connection, shadowOf(link.getDrawable()).getCreatedFromResId());

        // Six seconds of looper time let the delayed pushes of the settings and the time format go
        // out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        List<String> sent = sentSince(from);
        assertTrue(sent.toString(), hasPrefix(sent, "CommandController:" + SettingsSaver.SETTINGS_PREFIX));
        assertTrue(sent.toString(), hasPrefix(sent, "CommandController:" + HFDataSource.TIME_FORMAT_PREFIX));
        View refresh = act.get().findViewById(R.id.addButton);
        // While the sync runs, the refresh button animates and ignores clicks.
        assertNotNull(refresh.getAnimation());
        assertFalse(refresh.isClickable());

        // From the Me tab, the device settings entry opens SettingActivity.
        act.get().findViewById(R.id.meButton).performClick();
        idle();
        act.get().findViewById(R.id.fragment_me_devices_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
        act.pause().stop().destroy();
    }

    @Test
    public void aFreshInstallPairsAWatchFromHome() {
        // A fresh Session has no device id, so tapping the link opens NewDeviceAct instead.
        app.setSession(new Session());
        BluetoothDevice paired = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(paired).setName("Watch 1");
        // Bonded devices fill the pairing list, each shown as its name and address on two lines.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(paired));
        ActivityController<NewFragmentAct> act = Robolectric.buildActivity(NewFragmentAct.class).setup();
        ImageView link = act.get().findViewById(R.id.img_link);
        link.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NewDeviceAct.class.getName(), next.getComponent().getClassName());
        NewDeviceAct pair = Robolectric.buildActivity(NewDeviceAct.class, next).setup().get();
        ListView list = pair.findViewById(R.id.lv_devices);
        assertEquals("Watch 1\n00:11:22:33:44:55", list.getAdapter().getItem(0));
        // Choosing row 0 connects, stores the address in the session, closes the pairing screen
        // and updates the home link icon.
        list.performItemClick(null, 0, 0);
        idle();
        assertTrue(pair.isFinishing());
        assertEquals("00:11:22:33:44:55", app.getSession().getBluetoothDeviceId());
        assertEquals(R.drawable.home_img_connection, shadowOf(link.getDrawable()).getCreatedFromResId());
        act.pause().stop().destroy();
    }

    @Test
    public void withBluetoothOffNoWatchIsListedAndAConnectFails() {
        // With the adapter off, no watch is listed and the no-device label shows.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        NewDeviceAct pair = Robolectric.buildActivity(NewDeviceAct.class).setup().get();
        assertEquals(0, ((ListView) pair.findViewById(R.id.lv_devices)).getCount());
        assertEquals(View.VISIBLE, pair.findViewById(R.id.tv_no_device).getVisibility());

        Session session = app.getSession();
        session.setBluetoothDeviceId("00:11:22:33:44:55");
        app.setSession(session);
        ActivityController<NewFragmentAct> act = Robolectric.buildActivity(NewFragmentAct.class).setup();
        // The connect attempt fails and FailedConnectionAct is opened.
        act.get().findViewById(R.id.img_link).performClick();
        idle();
        assertFalse(watch.isAvailable());
        assertEquals(FailedConnectionAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        act.pause().stop().destroy();
    }

    @Test
    public void receiverActsOnlyWhileTheWatchIsAvailable() {
        int from = watch.getReceivedData().size();
        // While the watch is away, screen-off leaves the counter at 0.
        app.setScreenON(0);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals(0, app.getScreenON());

        watch.connect();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // Once connected, screen-off sets the counter to 1 and user-present sets it back to 0.
        assertEquals(1, app.getScreenON());
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertEquals(0, app.getScreenON());
        // This custom action makes the service ask the watch for its sync data.
        app.sendBroadcast(new Intent("com.dorlebex.hitfit.ACTOIN_QUERY_SMARTWATCH_SYNC_DATA"));
        idle();
        assertTrue(sentSince(from).contains("CommandController:query_sync_data"));
    }

    @Test
    public void pollSendsPendingCommandsUnlessUpdating() throws Exception {
        // Queues the settings before connecting, so the poll has something pending to send.
        SettingsSaver.getInstance().syncSettings();
        watch.connect();
        int from = watch.getReceivedData().size();

        // While "isupdate" is true, the poll must send nothing. The waits use the real clock
        // because the send is not driven by the main looper.
        PreferenceUtils.putBoolean(app, "isupdate", true);
        service.startCommand(0, 1);
        Thread.sleep(300);
        assertFalse(hasPrefix(sentSince(from), "CommandController:" + SettingsSaver.SETTINGS_PREFIX));

        PreferenceUtils.putBoolean(app, "isupdate", false);
        service.startCommand(0, 2);
        // Waits up to five seconds for the pending settings to reach the watch.
        long deadline = System.currentTimeMillis() + 5000;
        while (!hasPrefix(sentSince(from), "CommandController:" + SettingsSaver.SETTINGS_PREFIX)
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(hasPrefix(sentSince(from), "CommandController:" + SettingsSaver.SETTINGS_PREFIX));
    }

    /** The host's content store (SMS, contacts) for the test: rows newest first, in the asked columns. */
    public static class HostStore extends ContentProvider {
        /**
         * One list serves every URI of this provider instance. Query ignores selection, arguments
         * and sort order, so every lookup returns all rows.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // A column that a row lacks comes back as null.
            MatrixCursor cursor = new MatrixCursor(columns);
            for (int i = rows.size() - 1; i >= 0; i--) {
                Object[] row = new Object[columns.length];
                for (int j = 0; j < columns.length; j++) {
                    row[j] = rows.get(i).get(columns[j]);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // Notifies observers, so a content observer registered by the service fires for each
            // insert.
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }

        public String getType(Uri uri) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Reads its arguments as key, value pairs. An odd count makes the last key throw
     * ArrayIndexOutOfBoundsException.
     */
    private static ContentValues row(String... keysAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return values;
    }

    @Test
    public void ringingCallSendsTheNumberAndTheContactsName() throws Exception {
        // Query ignores the selection, so any phone lookup on this provider finds "Ann".
        Robolectric.buildContentProvider(HostStore.class).create(ContactsContract.AUTHORITY).get()
                .insert(ContactsContract.Contacts.CONTENT_URI, row(ContactsContract.PhoneLookup.DISPLAY_NAME, "Ann"));
        // MainService listens through the context it kept when its class was first loaded
        Field kept = MainService.class.getDeclaredField("sContext");
        // The private static field is read by reflection, so the call state is set on the same
        // TelephonyManager the service listens to.
        kept.setAccessible(true);
        TelephonyManager phone = (TelephonyManager) ((Context) kept.get(null)).getSystemService(Context.TELEPHONY_SERVICE);
        int from = watch.getReceivedData().size();
        // A call that rings while the watch is away sends nothing.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        assertTrue(sentSince(from).isEmpty());

        watch.connect();
        from = watch.getReceivedData().size();
        // Returning to idle first makes the second ringing a fresh state change.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        idle();
        // The payload is call, number and contact name, separated by "|".
        assertEquals(Collections.singletonList("NotificationController:call|5550100|Ann"), sentSince(from));
    }

    @Test
    public void newestReceivedSmsIsSentOnce() {
        HostStore sms = Robolectric.buildContentProvider(HostStore.class).create("sms").get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // MainService registers the observer
        Uri inbox = Uri.parse("content://sms/inbox");
        int from = watch.getReceivedData().size();
        // A message that arrives while the watch is away is not sent.
        sms.insert(inbox, row("_id", "1", "address", "5550100", "body", "away"));
        idle();
        assertTrue(sentSince(from).isEmpty());

        watch.connect();
        from = watch.getReceivedData().size();
        sms.insert(inbox, row("_id", "2", "address", "5550123", "body", "Hi there"));
        idle();
        app.getContentResolver().notifyChange(inbox, null); // a change that brings no new message
        idle();
        // Only message 2 is sent. The extra change finds the same newest row, _id 2, and sends
        // nothing more.
        assertEquals(Collections.singletonList("NotificationController:sms|5550123|Hi there"), sentSince(from));
    }

    @Test
    public void otherAppsNotificationsAreSent() {
        Intent bind = new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        // The manifest declares NotificationReceiver18 as the notification listener service.
        assertEquals(NotificationReceiver18.class.getName(),
                app.getPackageManager().queryIntentServices(bind, 0).get(0).serviceInfo.name);
        PackageInfo chat = new PackageInfo();
        chat.packageName = "org.chat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = "org.chat";
        // The installed label "Chat" is what goes out as the app's name.
        chat.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(chat);
        NotificationReceiver18 listener = Robolectric.buildService(NotificationReceiver18.class).create().get();
        Notification message = new Notification.Builder(app, "c").setContentTitle("Ann").setContentText("See you").build();
        int from = watch.getReceivedData().size();
        // posted while the watch is away, then the app's own, then another app's once connected
        for (String pkg : new String[]{"org.chat", app.getPackageName(), "org.chat"}) {
            // The first post comes before any connect and is dropped. The app's own post is
            // dropped even though the watch is connected. Only the third post, from org.chat, is
            // sent.
            listener.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 1000, 0, message,
                    Process.myUserHandle(), null, System.currentTimeMillis()), null);
            watch.connect();
        }
        // a title and no text: the text goes out as an empty field
        Notification titleOnly = new Notification.Builder(app, "c").setContentTitle("3 new messages").build();
        listener.onNotificationPosted(new StatusBarNotification("org.chat", "org.chat", 2, null, 1000, 0, titleOnly,
                Process.myUserHandle(), null, System.currentTimeMillis()), null);
        // Each payload is app label, title and text, separated by "|".
        assertEquals(Arrays.asList("NotificationController:notification|Chat|Ann|See you",
                "NotificationController:notification|Chat|3 new messages|"), sentSince(from));
    }
}
