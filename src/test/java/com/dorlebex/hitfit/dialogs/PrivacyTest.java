/*
 * Drives the consent, clear-data, export and policy-page flows end to end, with a local
 * MockWebServer receiving every API call. The dispatcher records each request's method name and
 * always answers success. Tests learn which calls were made by polling that list with await.
 * Dialogs are found through ShadowDialog, and preferences are read raw from the default
 * SharedPreferences. consentOnStart relaunches the main screen to see whether the consent dialog
 * comes back, which is how a remembered decision is proven.
 */
package com.dorlebex.hitfit.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.dorlebex.hitcommon.model.htModel.HtSportBase;
import com.dorlebex.hitfit.api.ApiGate;
import com.dorlebex.hitfit.api.ReportObserver;
import com.dorlebex.hitfit.db.HtSportBaseDao;
import com.dorlebex.hitfit.mainpage.NewFragmentAct;
import com.dorlebex.hitfit.mainpage.ShareDialog;
import com.dorlebex.hitfit.mepage.personalsettings.privacypolicy.AuthorizationAct;
import com.dorlebex.hitfit.mepage.personalsettings.privacypolicy.AuthorizationDetailAct;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.PreferenceUtils;
import com.dorlebex.timex.R;
import com.mediatek.wearable.WearableManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    private final HitFitApplication app = HitFitApplication.getInstance();

    private final MockWebServer server = new MockWebServer();
    /**
     * Written from the server's dispatch thread and read on the test thread, hence a concurrent
     * copy-on-write list.
     */
    private final List<String> methods = new CopyOnWriteArrayList<>();

    @Before
    public void cloud() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Keeps only the method= value, e.g. a body holding method=hitfit_uid is recorded
                // as hitfit_uid; only lowercase letters and underscores match, and a body without
                // the parameter is recorded whole.
                methods.add(request.getBody().readUtf8().replaceAll(".*method=([a-z_]+).*", "$1"));
                // Every method gets the same success reply carrying Uid 5.
                return new MockResponse().setBody("{\"code\":0,\"data\":{\"Uid\":\"5\"}}");
            }
        });
        server.start();
        // The server's root URL goes into this property before any call is made; close clears it
        // so no later test points at a stopped server.
        System.setProperty("api_base_url", server.url("/").toString());
    }

    @After
    public void close() throws Exception {
        System.clearProperty("api_base_url");
        // The consent test connects the wearable singleton, so it is disconnected here to keep
        // that state out of later tests.
        WearableManager.getInstance().disconnect();
        server.shutdown();
    }

    private void await(String method) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        // Polls for up to five seconds, idling the main looper each round so that callbacks posted
        // from network threads can run.
        while (!methods.contains(method) && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The method name is the failure message, so a failing test names the call that never
        // arrived.
        assertTrue(method, methods.contains(method));
    }

    private Object stored(String key) {
        // Reads the raw stored value: an absent key gives null, so assertEquals(false, ...) proves
        // the key was really written as false.
        return PreferenceManager.getDefaultSharedPreferences(app).getAll().get(key);
    }

    private static <T extends Dialog> T latest(Class<T> type) {
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private NewFragmentAct main;

    private PrivacyAuthorizeDialog consentOnStart() {
        // Clears the dialog record so that only this launch's dialogs are searched.
        ShadowDialog.reset();
        main = Robolectric.buildActivity(NewFragmentAct.class).setup().get();
        // Null means the relaunched screen did not ask for consent.
        return (PrivacyAuthorizeDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof PrivacyAuthorizeDialog).findFirst().orElse(null);
    }

    // a debounced (ButterKnife) row posts its re-enable
    private static void click(View row) {
        row.performClick();
        ShadowLooper.idleMainLooper();
    }

    private void gatedUploadThenUidCheck() throws InterruptedException {
        for (String method : new String[]{"hitfit_stat_act", "hitfit_uidcheck"}) {
            // Sends an upload and then a uid check, and waits only for the second, so callers can
            // test whether the gated upload got through.
            ApiGate.send(method, "{}", ReportObserver.getInstance().createObserver(method));
        }
        await("hitfit_uidcheck");
    }

    @Test
    public void consentRefusedThenAgreed() throws Exception {
        // Refusing opens a confirm dialog; re-authorize reopens consent, and a second refusal
        // confirmed with the "know" row is final.
        consentOnStart().findViewById(R.id.rly_authorizeDisgree).performClick();
        latest(ConfirmAuthorizeDialog.class).findViewById(R.id.rly_reAuthorize).performClick();
        latest(PrivacyAuthorizeDialog.class).findViewById(R.id.rly_authorizeDisgree).performClick();
        latest(ConfirmAuthorizeDialog.class).findViewById(R.id.rly_know).performClick();
        // Both flags are written as false: not authorized, and not to be asked again.
        assertEquals(false, stored(PrefKeys.AUTHORIZED));
        assertEquals(false, stored(PrefKeys.NEED_AUTHORIZATION));
        ShareDialog share = latest(ShareDialog.class);
        // The share prompt still follows; declining closes it and starts nothing.
        share.findViewById(R.id.tvNo).performClick();
        assertFalse(share.isShowing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        gatedUploadThenUidCheck();
        // The uid check reached the server but the usage upload never did.
        assertFalse(methods.contains("hitfit_stat_act"));
        assertEquals(null, consentOnStart());

        // The pending flag makes the next launch ask for consent again.
        PreferenceUtils.putBoolean(app, PrefKeys.AUTHORIZE_PENDING, true);
        consentOnStart().findViewById(R.id.rly_authorizeAgree).performClick();
        assertEquals(true, stored(PrefKeys.AGREEMENT_KEY));
        assertEquals(false, stored(PrefKeys.NEED_AUTHORIZATION));
        // Agreeing stores the agreement and leads to a hitfit_uid call.
        await("hitfit_uid");
        share = latest(ShareDialog.class);
        share.findViewById(R.id.checkbox).performClick();
        // The checkbox state is stored as soon as it is clicked.
        assertEquals(true, stored(PrefKeys.SHARE_DIALOG_CHECKED));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        WearableManager.getInstance().connect();
        share.findViewById(R.id.tvYes).performClick();
        // Yes is pressed with Bluetooth on and the wearable connected, and it opens the system
        // Bluetooth settings.
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        gatedUploadThenUidCheck();
        // After consent the upload arrives too.
        await("hitfit_stat_act");
        assertEquals(null, consentOnStart());
    }

    @Test
    public void clearSendsClearAllThenWithdrawsConsent() throws Exception {
        PreferenceUtils.putBoolean(app, PrefKeys.AUTHORIZED, true);
        app.getSession().setUid(7);
        AuthorizationDetailAct act = Robolectric.buildActivity(AuthorizationDetailAct.class).setup().get();
        // click idles the looper so the debounced row is re-enabled afterwards.
        click(act.findViewById(R.id.rlay_clearUserData));
        latest(ClearUserDataDialog.class).findViewById(R.id.rly_yes).performClick();
        await("hitfit_clearall");
        assertEquals(0, app.getSession().getUid());
        // Confirming sends hitfit_clearall, which resets the session uid from 7 to 0 and switches
        // sync off.
        assertEquals(false, stored(PrefKeys.SYNC_ENABLED));
    }

    @Test
    public void exportWritesSessionAndEveryStoredDay() throws Exception {
        app.getSession().setNick_name("Ann");
        HtSportBaseDao.getInstance().save(new HtSportBase("W1", "2024-03-01", 1234, 50, 900, 30));
        HtSportBaseDao.getInstance().save(new HtSportBase("W1", "2024-03-02", 5678, 60, 1900, 40));
        AuthorizationDetailAct act = Robolectric.buildActivity(AuthorizationDetailAct.class).setup().get();
        click(act.findViewById(R.id.rlay_exportUserData));
        latest(ExportDataDialog.class).findViewById(R.id.rly_yes).performClick();
        File[] files = act.getExternalFilesDir(null).listFiles();
        // Reads the first file in the activity's external files directory as UTF-8 text.
        String csv = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        assertTrue(csv.contains("Ann"));
        // Each saved day is one comma-separated line, in the order of the constructor's arguments.
        assertTrue(csv.contains("W1,2024-03-01,1234,50,900,30"));
        assertTrue(csv.contains("W1,2024-03-02,5678,60,1900,40"));
    }

    @Test
    public void policyPageByNetworkAndAgreement() throws Exception {
        AuthorizationAct act = Robolectric.buildActivity(AuthorizationAct.class).setup().get();
        assertEquals("https://company.example/privacy/iConnect/index.html", page(act.getWindow()));
        // Online, the policy screen and the consent dialog load different remote pages, and the
        // policy screen offers only agree.
        assertEquals("https://privacy.example/vendorb/index.html", page(consentOnStart().getWindow()));
        assertEquals(View.GONE, act.findViewById(R.id.rly_authorizeDisgree).getVisibility());
        act.findViewById(R.id.rly_authorizeAgree).performClick();
        assertEquals(true, stored(PrefKeys.AGREEMENT_KEY));
        await("hitfit_uid");

        // A null active network makes the app offline for every activity built afterwards.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        act = Robolectric.buildActivity(AuthorizationAct.class).setup().get();
        assertEquals("file:///android_asset/html/timex_en.html", page(act.getWindow()));
        // Offline, both fall back to the same bundled asset page, and only refuse is offered,
        // which stores the agreement as false.
        assertEquals("file:///android_asset/html/timex_en.html", page(consentOnStart().getWindow()));
        assertEquals(View.GONE, act.findViewById(R.id.rly_authorizeAgree).getVisibility());
        act.findViewById(R.id.rly_authorizeDisgree).performClick();
        assertEquals(false, stored(PrefKeys.AGREEMENT_KEY));
    }

    private static String page(Window window) {
        // Takes the WebView from a window, so one helper serves both the activity and the dialog.
        return shadowOf((WebView) window.findViewById(R.id.webView_authorization)).getLastLoadedUrl();
    }
}
