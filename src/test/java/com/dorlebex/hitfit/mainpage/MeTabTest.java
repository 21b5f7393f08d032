/*
 * Drives the Me tab inside a bare Robolectric host activity and checks what it shows, stores and
 * sends. Each test first sets up servers, preferences or the watch link. It then calls openMeTab,
 * which puts a Session into the application, attaches a MeFragment and registers the listener
 * mediator that collects type 9001 notes in units. Network replies come from a MockWebServer or a
 * CloudServer whose address is passed in through system properties. Watch traffic is read back
 * from WearableManager's received data. tearDown undoes the global state these singletons keep
 * between tests.
 */
package com.dorlebex.hitfit.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlebex.hitcommon.model.htModel.HtSportBase;
import com.dorlebex.hitfit.db.HtSportBaseDao;
import com.dorlebex.hitfit.device.sync.SyncManager;
import com.dorlebex.hitfit.mepage.FeedbackActivity;
import com.dorlebex.hitfit.model.Session;
import com.dorlebex.hitfit.utils.CacheManager;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.PreferenceUtils;
import com.dorlebex.timex.R;
import com.mediatek.wearable.WearableManager;

import cloudstub.CloudServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.aiven.framework.controller.control.imp.Facede;
import org.aiven.framework.model.controlMode.interf.IMediator;
import org.aiven.framework.model.controlMode.interf.INotification;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    /**
     * Type 9001 notes in the order they arrive. The settings test counts them to tell whether a
     * pick was announced or ignored.
     */
    private final List<INotification> units = new ArrayList<INotification>();
    /**
     * Subscribes to the "RES_PROJECT_PUBLIC" channel but keeps only type 9001, so other notes on
     * that channel don't change the counts.
     */
    private final IMediator listener = new IMediator() {
        public String[] listNotificationInterests() {
            return new String[]{"RES_PROJECT_PUBLIC"};
        }

        public void handNotification(INotification note) {
            if (note.getType() == 9001) {
                units.add(note);
            }
        }

        public String getMediatorName() {
            return "MeTabTest";
        }
    };
    /**
     * Set by openMeTab. It stays null if a test fails before opening the tab, which is why
     * tearDown checks it.
     */
    private ActivityController<FragmentActivity> host;
    private MeFragment me;

    /**
     * The session is installed before the activity is built, so the fragment sees the device id,
     * name and uid on its first layout. commitNow attaches the fragment synchronously, so its view
     * fields are bound when this returns.
     */
    private void openMeTab(String deviceId, int uid) {
        Session session = new Session();
        session.setBluetoothDeviceId(deviceId);
        session.setBluetoothDeviceName("Watch 1");
        session.setSex("0");
        session.setUid(uid);
        HitFitApplication.getInstance().setSession(session);
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        me = new MeFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        // The mediator is registered only after the tab is open, so notes raised while the tab
        // loads never reach units.
        Facede.getInstance().registerMediator(listener);
    }

    /** The bound rows take one click per turn of the main thread. */
    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the current text as a plain String for assertEquals.
     */
    private static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * Polls up to 1000 times with a 10 ms sleep, about ten seconds in all. Each round idles the
     * main looper so that callbacks posted by background work can run. The last check is made once
     * more after the loop, so a condition that turns true on the final round still passes.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /**
     * The mediator, the watch link and the properties outlive the test, so they are reset here.
     * Clearing the two URL properties lets the next test fall back to the default addresses.
     */
    @After
    public void tearDown() {
        Facede.getInstance().removeMediator(listener);
        WearableManager.getInstance().disconnect();
        if (host != null) {
            host.destroy();
        }
        System.clearProperty("leaderboard_url");
        System.clearProperty("api_base_url");
    }

    @Test
    public void showsTheFiguresOfTheSessionsWatchAndFetchesTheHead() throws Exception {
        // Each reply gets its own clone because writing a Buffer out consumes it. Without the
        // clone a second request for the picture would get an empty body.
        final Buffer image = new Buffer().writeUtf8("picture");
        MockWebServer server = new MockWebServer();
        server.start();
        // Computed before the dispatcher exists, so the JSON reply can point back at this same
        // server.
        final String headUrl = server.url("/head.png").toString();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/head.png")) {
                    return new MockResponse().setBody(image.clone());
                }
                // Every path other than the picture gets a success reply with code 0 that names
                // the picture's URL.
                return new MockResponse().setBody("{\"code\":0,\"data\":{\"Head_url\":\"" + headUrl + "\"}}");
            }
        });
        // Sends the tab's profile request to the mock server instead of the default address.
        System.setProperty("leaderboard_url", server.url("/leaderboard").toString());
        HtSportBaseDao dao = HtSportBaseDao.getInstance();
        // Three rows for watch AA and one larger row for BB. The BB row must not show, because the
        // session's device is AA.
        dao.save(new HtSportBase("AA", "2024-01-01", 5000, 200, 3000, 40));
        dao.save(new HtSportBase("AA", "2024-01-02", 9000, 300, 6000, 70));
        dao.save(new HtSportBase("AA", "2024-01-09", 4000, 100, 2000, 30));
        dao.save(new HtSportBase("BB", "2024-01-03", 20000, 900, 15000, 150));

        openMeTab("AA", 5);
        // 9000 is the highest AA step count; BB's 20000 is left out. The figures are shown with a
        // grouping separator.
        assertEquals("9,000", text(me.fragmentMeBestdayNum));
        assertEquals("9,000", text(me.fragmentMeWeekAverageNum));
        assertEquals("6,000", text(me.fragmentMeDailyNum));
        assertEquals("User", text(me.fragmentMeHeadName));
        assertEquals("Watch 1", text(me.deviceConnect));
        assertEquals("Fitness  1.0.0", text(me.tvAppInfo));

        // the uid asks for the head url; the reply is stored and its picture cached
        await(() -> CacheManager.getInstance().getHeadImageFile(headUrl).isFile());
        // The stored URL is the mock server's own, which shows the reply was parsed and kept.
        assertEquals(headUrl, PreferenceUtils.getString(HitFitApplication.getInstance(), PrefKeys.HEAD_IMAGE_URL, ""));
        server.shutdown();
    }

    @Test
    public void unitAndTemperatureDialogsStoreTellAndPushTheSettings() throws Exception {
        // Starting from imperial makes the first metric pick a real change.
        PreferenceUtils.putString(HitFitApplication.getInstance(), PrefKeys.UNIT_SETTING, PrefKeys.UNIT_IMPERIAL);
        // With the adapter on and the watch connected, the first change can be pushed straight
        // away.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        WearableManager.getInstance().connect();
        // An empty device id shows "Not connected" even though the link is up. A uid of 0 keeps
        // the tab from asking for a head picture.
        openMeTab("", 0);
        assertEquals("Not connected", text(me.deviceConnect));
        assertEquals("Imperial", text(me.tvUnit));
        // Only entries sent after this point are counted.
        int from = WearableManager.getInstance().getReceivedData().size();

        click(me.layoutUnit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.unit_metric));
        // Picking an option closes the dialog by itself.
        assertFalse(dialog.isShowing());
        assertEquals("Metric", text(me.tvUnit));
        assertEquals(PrefKeys.UNIT_METRIC, PreferenceUtils.getString(HitFitApplication.getInstance(), PrefKeys.UNIT_SETTING, ""));
        assertEquals(1, units.size());
        // The note carries a map whose "value" entry is the chosen unit key.
        assertEquals(PrefKeys.UNIT_METRIC, ((Map<?, ?>) units.get(0).getObj()).get("value"));
        List<String> watch = WearableManager.getInstance().getReceivedData();
        // Exactly one new entry goes to the watch, and it is the unit setting.
        assertTrue(watch.toString(), watch.size() == from + 1 && watch.get(from).contains("settings:unit=metric"));

        // the same unit again: nothing to tell; without the watch nothing is pushed
        WearableManager.getInstance().disconnect();
        click(me.layoutUnit);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.unit_metric));
        click(me.layoutUnit);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.unit_imperial));
        assertEquals("Imperial", text(me.tvUnit));
        // Picking metric a second time added no note. Switching back to imperial added the second
        // one, but the watch log did not grow because the watch is disconnected.
        assertEquals(2, units.size());
        assertEquals(from + 1, WearableManager.getInstance().getReceivedData().size());

        // The temperature dialog reuses the unit_metric and unit_imperial ids; metric means
        // Celsius.
        click(me.layoutTemp);
        dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.unit_metric));
        assertEquals("°C", text(me.tvTemp));
        // The default passed is true, so reading false proves the preference was written.
        assertFalse(PreferenceUtils.getBoolean(HitFitApplication.getInstance(), PrefKeys.TEMPERATURE_FAHRENHEIT, true));
        // Only growth is checked here, not an exact count.
        assertTrue(units.size() > 2);

        // C waited while the watch was away; F, picked once connected, goes after it and the poll
        // sends nothing older, so the watch ends with F
        WearableManager.getInstance().connect();
        click(me.layoutTemp);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.unit_imperial));
        // Flushes whatever the sync manager still holds for the watch.
        SyncManager.getInstance().sendPending();
        watch = WearableManager.getInstance().getReceivedData();
        // The last two entries must be C and then F, in that order.
        assertTrue(watch.toString(), watch.get(watch.size() - 2).contains("temperature=C"));
        assertTrue(watch.toString(), watch.get(watch.size() - 1).contains("temperature=F"));
    }

    @Test
    public void feedbackSendsTheContactAndText() throws Exception {
        // Port 0 lets the server pick a free port, which is read back for the base URL.
        CloudServer cloud = CloudServer.start(0);
        System.setProperty("api_base_url", "http://127.0.0.1:" + cloud.getPort() + "/");
        // Sync is switched on because the test expects the feedback to be uploaded.
        PreferenceUtils.putBoolean(HitFitApplication.getInstance(), PrefKeys.SYNC_ENABLED, true);
        // The uid 77 is the key the stored feedback is filed under.
        openMeTab("", 77);
        click(me.layoutFeedback);
        // Building from the intent the tab started gives the feedback activity the same extras a
        // real launch would.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(host.get()).getNextStartedActivity()).setup().get();
        ((EditText) feedback.findViewById(R.id.et_contact)).setText("me@example.org");
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("The strap is loose");
        feedback.findViewById(R.id.btn_send).performClick();
        // The activity finishes as soon as send is pressed. The upload is checked afterwards with
        // await.
        assertTrue(feedback.isFinishing());
        await(() -> cloud.stored("77", "hitfit_feedback").size() == 1);
        // The stored body is JSON whose Content and Contact fields hold the two typed texts.
        JSONObject json = new JSONObject(cloud.stored("77", "hitfit_feedback").get(0));
        assertEquals("The strap is loose", json.getString("Content"));
        assertEquals("me@example.org", json.getString("Contact"));
        cloud.stop();
    }
}
