/*
 * Robolectric tests of the app's traffic with the cloud API, each run against a local CloudServer
 * started fresh. setUp points the app's server URL properties at that server and fixes the
 * device's ANDROID_ID. The tests then trigger DataSyncManager, LeaderboardManager, ReportObserver
 * and MainService, and check what the server stored per uid and method. Replies arrive on other
 * threads, so await polls a condition while idling the main looper. settle waits a fixed time
 * where the check is that nothing arrives.
 */
package com.dorlebex.hitfit.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.provider.Settings;

import com.dorlebex.hitcommon.entity.HttpSportDataEntity;
import com.dorlebex.hitcommon.model.htModel.HtDevice;
import com.dorlebex.hitcommon.model.htModel.HtSportBase;
import com.dorlebex.hitfit.activity.leaderboard.LeaderboardManager;
import com.dorlebex.hitfit.db.HtDeviceDao;
import com.dorlebex.hitfit.db.HtSportBaseDao;
import com.dorlebex.hitfit.model.Session;
import com.dorlebex.hitfit.model.WeatherResponseEntity;
import com.dorlebex.hitfit.service.MainService;
import com.dorlebex.hitfit.utils.DateUtils;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.PreferenceUtils;
import com.dorlebex.hitfit.utils.SportDataStore;

import cloudstub.CloudServer;
import com.mediatek.wearable.WearableManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.aiven.framework.controller.control.imp.Facede;
import org.aiven.framework.model.controlMode.imp.Notification;
import org.aiven.framework.model.controlMode.interf.IMediator;
import org.aiven.framework.model.controlMode.interf.INotification;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
    /**
     * A new server is started for each test, so stored records never carry over between tests.
     */
    private CloudServer cloud;
    private HitFitApplication app;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.start(0);
        String base = "http://127.0.0.1:" + cloud.getPort() + "/";
        System.setProperty("api_base_url", base);
        System.setProperty("report_base_url", base);
        System.setProperty("leaderboard_url", base + "leaderboard");
        app = HitFitApplication.getInstance();
        // A fixed ANDROID_ID makes the device id the app reads the same in every test.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
    }

    @After
    public void tearDown() {
        cloud.stop();
        // The properties are cleared so the URLs of a stopped server do not reach later test
        // classes.
        for (String name : new String[]{"api_base_url", "report_base_url", "leaderboard_url"}) {
            System.clearProperty(name);
        }
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Allows ten seconds of real time before the assertion fails with "timed out".
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Callbacks that network threads post to the main looper run only when the paused
            // looper is idled.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private static void settle() throws Exception {
        // Waits about 300 ms, for checks that something did not happen, where there is no
        // condition to poll.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private void setSession(int uid) {
        Session session = new Session();
        session.setUid(uid);
        // A goal of 10000 steps makes Progress in the uploads a plain percentage of the day's
        // steps.
        session.setTargetSteps(10000);
        // The session is stored through the application, so code that calls getSession sees this
        // uid.
        app.setSession(session);
    }

    @Test
    public void uidExchangeStartsActivitySyncAndRanks() throws Exception {
        // Consent is turned on, since uploadsGoOutOnlyWithConsent shows that uploads depend on it.
        PreferenceUtils.putBoolean(app, PrefKeys.SYNC_ENABLED, true);
        // Starting from uid 0 lets the await below see the server's uid arrive.
        setSession(0);
        // The part of the name before the underscore, "AB12", comes back below as Band_name.
        HtDeviceDao.getInstance().save(new HtDevice("AA", "AB12_1.0.3"));
        // a day of a watch that is no longer stored is skipped, not the end of the upload
        HtSportBaseDao.getInstance().save(new HtSportBase("ZZ", "2024-01-01", 9000, 300, 5000, 60));
        // The one past day of a stored watch, which is the row expected on the server.
        HtSportBaseDao.getInstance().save(new HtSportBase("AA", "2024-01-02", 7500, 300, 5000, 60));
        // The upload stops at today's row, so only the 2024-01-02 row is sent.
        HtSportBaseDao.getInstance().save(new HtSportBase("AA", DateUtils.getToday(), 100, 1, 1, 1));

        DataSyncManager.getInstance().requestUid();
        await(() -> app.getSession().getUid() != 0);
        final String uid = String.valueOf(app.getSession().getUid());
        // The same reply that stored the uid has set isUserIdExist.
        assertTrue(app.isUserIdExist);
        // the uid success started the upload of the past days (today's ends the loop)
        await(() -> cloud.stored(uid, "hitfit_day_sport").size() == 1);
        JSONObject day = new JSONObject(cloud.stored(uid, "hitfit_day_sport").get(0));
        assertEquals("AB12", day.getString("Band_name"));
        // 7500 steps of the session's 10000-step goal give 75.
        assertEquals(75, day.getInt("Progress"));
        assertEquals(1, day.getInt("Month"));

        // a known uid is checked and kept
        app.isUserIdExist = false;
        // isUserIdExist was cleared just above, so the await passes only after this second request
        // is answered, and the uid must come back unchanged.
        DataSyncManager.getInstance().requestUid();
        await(() -> app.isUserIdExist);
        assertEquals(uid, String.valueOf(app.getSession().getUid()));

        final String[] rank = new String[1];
        // The listener records either the response as type and text or the error, so the await
        // ends on both outcomes.
        LeaderboardManager.ResponseListener listener = new LeaderboardManager.ResponseListener() {
            @Override
            public void response(int type, String text) {
                rank[0] = type + " " + text;
            }

            @Override
            public void error(int type) {
                rank[0] = "error " + type;
            }
        };
        LeaderboardManager.getInstance().addListener(listener);
        LeaderboardManager.getInstance().requestUpdate();
        await(() -> rank[0] != null);
        // The listener is removed so it does not outlive this test in the shared manager.
        LeaderboardManager.getInstance().removeListener(listener);
        // Only the day uploaded above is on the board: rank 1 for this uid with its 7500 steps. On
        // failure, the message shows the whole text.
        assertTrue(rank[0], rank[0].startsWith("4098 {\"code\":0,\"data\":[{\"Rank\":1,\"Uid\":\"" + uid + "\",\"Steps\":7500}"));
    }

    @Test
    public void uploadsGoOutOnlyWithConsent() throws Exception {
        setSession(77);
        // Without consent the feedback must not reach the server; settle gives it time to arrive
        // anyway before the count is checked.
        PreferenceUtils.putBoolean(app, PrefKeys.SYNC_ENABLED, false);
        DataSyncManager.getInstance().uploadFeedback(app, "me@example.org", "Hello");
        settle();
        assertEquals(0, cloud.stored("77", "hitfit_feedback").size());

        PreferenceUtils.putBoolean(app, PrefKeys.SYNC_ENABLED, true);
        DataSyncManager.getInstance().uploadFeedback(app, "me@example.org", "Hello");
        await(() -> cloud.stored("77", "hitfit_feedback").size() == 1);
        JSONObject feedback = new JSONObject(cloud.stored("77", "hitfit_feedback").get(0));
        assertEquals("Hello", feedback.getString("Content"));
        assertEquals("me@example.org", feedback.getString("Contact"));
        // uploadSportData sends the list saved under KEY_SPORT_DATA, as the Steps check below
        // shows.
        PreferenceUtils.saveObject(app, SportDataStore.KEY_SPORT_DATA, new ArrayList<>(Collections.singletonList(
                new HttpSportDataEntity(77, 1, "2026-12-01 08:00", 30, 3000, 120, 2000))));
        DataSyncManager.getInstance().uploadSportData();
        await(() -> cloud.stored("77", "hitfit_sport").size() == 1);
        assertEquals(3000, new JSONObject(cloud.stored("77", "hitfit_sport").get(0)).getInt("Steps"));

        // Clearing removes the feedback stored for this uid on the server.
        DataSyncManager.getInstance().uploadClearAll();
        await(() -> cloud.stored("77", "hitfit_feedback").isEmpty());
    }

    @Test
    public void standInAcceptsOnlyTheAppsSignature() throws Exception {
        // sign is private, so the test reaches it by reflection with the parameter types it
        // declares.
        Method sign = ApiRequest.class.getDeclaredMethod("sign", String.class, long.class);
        sign.setAccessible(true);
        long time = System.currentTimeMillis();
        // Each case gives the method name to sign, the time to send and the expected reply code.
        // Only a signature over the same method and time is accepted; signing another method, or
        // sending a time one millisecond off, gives code 1.
        String[][] cases = {
                {"hitfit_uid", "" + time, "0"},
                {"hitfit_uidcheck", "" + time, "1"},
                {"hitfit_uid", "" + (time + 1), "1"}};
        for (String[] c : cases) {
            // Every call names hitfit_uid and blocks for the single reply.
            String reply = ApiFactory.getService().callBrandApi("hitfit_uid", c[1],
                    (String) sign.invoke(null, c[0], time), "{}").blockingFirst();
            // The reply text serves as the failure message.
            assertEquals(reply, c[2], "" + new JSONObject(reply).getInt("code"));
        }
    }

    @Test
    public void failuresAreReportedOnceAndReportsNotReported() throws Exception {
        PreferenceUtils.putBoolean(app, PrefKeys.SYNC_ENABLED, true);
        // A well-formed reply with code 1, which must not be reported; its reason "late" is
        // checked for absence below.
        ReportObserver.getInstance().createObserver("hitfit_report").onNext("{\"code\":1,\"reason\":\"late\"}");
        // An unreadable reply to hitfit_report itself, which must not produce a report either.
        ReportObserver.getInstance().createObserver("hitfit_report").onNext("<html>");
        // An unreadable reply to hitfit_sport, the one failure expected to be reported.
        ReportObserver.getInstance().createObserver("hitfit_sport").onNext("<html>");
        // The server does not know this method, and it comes back reported as unknown_method.
        ApiGate.send("hitfit_nosuch", "{}", ReportObserver.getInstance().createObserver("hitfit_nosuch"));
        await(() -> cloud.stored("0", "hitfit_report").size() == 2);
        // Waits a little longer so a third report that arrives late would still be counted.
        settle();
        List<String> reports = cloud.stored("0", "hitfit_report");
        assertEquals(2, reports.size());
        String all = reports.toString();
        // Searching the joined list checks the reasons without depending on the order the reports
        // arrived in.
        assertTrue(all, all.contains("hitfit_sport") && all.contains("unknown_method") && !all.contains("late"));
    }

    @Test
    public void unknownDeviceResetsUid() throws Exception {
        // The server answers this uid with unknown_device, as the report below shows, and the app
        // then drops the uid to 0.
        setSession(42);
        DataSyncManager.getInstance().requestUid();
        await(() -> app.getSession().getUid() == 0);
        await(() -> cloud.stored("0", "hitfit_report").size() == 1);
        assertTrue(cloud.stored("0", "hitfit_report").get(0).contains("unknown_device"));
    }

    @Test
    public void weatherReplyIsParsedAndBroadcast() throws Exception {
        final WeatherResponseEntity[] got = new WeatherResponseEntity[1];
        // Listens for CMD_PROJECT_PUBLIC and keeps the object of the notification with the awaited
        // type.
        IMediator mediator = new IMediator() {
            public String getMediatorName() {
                return "weather";
            }

            public String[] listNotificationInterests() {
                return new String[]{"CMD_PROJECT_PUBLIC"};
            }

            public void handNotification(INotification n) {
                if (n.getType() == 1048657) {
                    got[0] = (WeatherResponseEntity) n.getObj();
                }
            }
        };
        Facede.getInstance().registerMediator(mediator);
        setSession(5);
        // MainService is created and the watch connection opened, so the forecast has somewhere to
        // go.
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        WearableManager.getInstance().connect();
        // Messages received before this point are left out of the checks below.
        int from = WearableManager.getInstance().getReceivedData().size();
        DataSyncManager.getInstance().uploadWeatherUnauth(app.getSession(), false, "App", "Oslo");
        await(() -> got[0] != null);
        Facede.getInstance().removeMediator(mediator);
        List<String> sent = WearableManager.getInstance().getReceivedData();
        // Exactly one message went out for this forecast, built from the entity's text form.
        assertEquals(Collections.singletonList("YahooWeatherController:" + got[0]), sent.subList(from, sent.size()));
        assertEquals("Oslo", got[0].getBasic_location());
        // The requested city is also kept in the session.
        assertEquals("Oslo", app.getSession().getCityId());
        assertEquals(-10000, got[0].getElevation_elevation(), 0);
        assertTrue(got[0].getDailyForecast_2() != null);

        // parsing stops at the first missing field; the rest keep their defaults
        WeatherResponseEntity partial = new WeatherResponseEntity(new JSONObject(
                "{\"basic\":{\"cid\":\"c1\",\"location\":\"Oslo\",\"lat\":\"59\"}}"));
        // cnty is missing, so parsing stops there: lat stays null although the JSON has it, and no
        // forecast is read.
        assertEquals("Oslo", partial.getBasic_location());
        assertNull(partial.getBasic_cnty());
        assertNull(partial.getBasic_lat());
        assertNull(partial.getDailyForecast_0());
        // A complete basic and update block with only two forecast days.
        WeatherResponseEntity twoDays = new WeatherResponseEntity(new JSONObject(
                "{\"basic\":{\"cid\":\"c\",\"location\":\"l\",\"cnty\":\"n\",\"lat\":\"1\",\"lon\":\"2\",\"tz\":\"0\"},"
                        + "\"update\":{\"loc\":\"a\",\"utc\":\"b\"},\"daily_forecast\":[{\"date\":\"d0\"},{\"date\":\"d1\"}]}"));
        assertTrue(twoDays.getDailyForecast_1() != null);
        assertNull(twoDays.getDailyForecast_2());
        // The missing third forecast prints as null in the last tab-separated field.
        assertTrue(twoDays.toString().endsWith("\tnull\t"));
        // a reply without the three forecasts is not sent to the watch
        Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 1048657, twoDays));
        settle();
        // The count since from is still one, the first forecast only.
        assertEquals(from + 1, WearableManager.getInstance().getReceivedData().size());
        // Disconnecting and destroying keep the connection and the service from reaching other
        // tests.
        WearableManager.getInstance().disconnect();
        service.destroy();
    }
}
