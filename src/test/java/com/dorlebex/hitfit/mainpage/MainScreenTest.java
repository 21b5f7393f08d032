/*
 * Exercises the main screen: the first-launch consent and permission prompts, and tabs that
 * survive recreation. It also covers manual refresh, a failure notification sent through the
 * Facede bus, the double back press, the version check and the count of synced days.
 * PermissionHelper's request order and HttpUtil's version comparison are checked on their own.
 * State passes between steps through the application session and stored preferences, which the
 * assertions read directly.
 */
package com.dorlebex.hitfit.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.FragmentManager;

import com.dorlebex.hitcommon.model.htModel.HtSportBase;
import com.dorlebex.hitfit.db.HtSportBaseDao;
import com.dorlebex.hitfit.dialogs.PrivacyAuthorizeDialog;
import com.dorlebex.hitfit.scandevice.FailedConnectionAct;
import com.dorlebex.hitfit.ui.CheckVersionDialog;
import com.dorlebex.hitfit.ui.TipDialog;
import com.dorlebex.hitfit.utils.DateUtils;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.HttpUtil;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.PreferenceUtils;
import com.dorlebex.timex.R;

import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.aiven.framework.controller.control.imp.Facede;
import org.aiven.framework.model.controlMode.imp.Notification;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final HitFitApplication app = HitFitApplication.getInstance();

    private static boolean shown(Class<?> type) {
        // Requires the dialog to still be showing, since the shown-dialog record also keeps
        // dismissed ones.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> type.isInstance(d) && d.isShowing());
    }

    @Test
    public void mainScreenTabsRefreshNotificationsAndBack() {
        app.getSession().setBluetoothDeviceId("W1");
        app.getSession().setTargetSteps(1000);
        // Today's 4321 steps for the session's device must appear in a toast once the looper
        // idles.
        HtSportBaseDao.getInstance().save(new HtSportBase("W1", DateUtils.getToday(), 4321, 0, 0, 0));
        ActivityController<NewFragmentAct> c = Robolectric.buildActivity(NewFragmentAct.class).setup();
        NewFragmentAct act = c.get();
        assertTrue(shown(PrivacyAuthorizeDialog.class));
        ((TipDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_tip_ok).performClick();
        // The latest dialog is a tip shown over the consent dialog; confirming it requests
        // permissions with code 1001, the first code PermissionHelper hands out.
        assertEquals(1001, shadowOf(act).getLastRequestedPermission().requestCode);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("4321"));

        act.findViewById(R.id.meButton).performClick();
        c.recreate();
        act = c.get();
        FragmentManager fm = act.getSupportFragmentManager();
        // After recreation only two fragments exist, so Me is restored rather than added again.
        assertEquals(2, fm.getFragments().size());
        assertTrue(fm.findFragmentByTag(NewFragmentAct.TAG_HOME).isHidden());
        assertFalse(fm.findFragmentByTag(NewFragmentAct.TAG_ME).isHidden());
        act.findViewById(R.id.TimeButton).performClick();
        // Tab switches are committed later, so pending transactions run before the check.
        fm.executePendingTransactions();
        assertFalse(fm.findFragmentByTag(NewFragmentAct.TAG_TIME).isHidden());
        assertTrue(fm.findFragmentByTag(NewFragmentAct.TAG_ME).isHidden());

        act.findViewById(R.id.addButton).performClick();
        assertEquals(Arrays.asList(DateUtils.getToday("yyyyMMdd")), PreferenceUtils.readObject(app, "syncAr"));
        assertTrue(PreferenceUtils.getString(app, PrefKeys.LAST_REFRESH_TIME, "").startsWith(DateUtils.getToday()));
        // A refresh records today in syncAr, stamps the refresh time with today, and leaves the
        // unit setting at UNIT_IMPERIAL.
        assertEquals("UNIT_IMPERIAL", PreferenceUtils.getString(app, PrefKeys.UNIT_SETTING, ""));
        PreferenceUtils.putBoolean(app, "isupdate", true);
        PreferenceUtils.putString(app, PrefKeys.LAST_REFRESH_TIME, "");
        act.findViewById(R.id.addButton).performClick();
        assertEquals(app.getString(R.string.background_update_tip), ShadowToast.getTextOfLatestToast());
        // With isupdate set, a refresh only shows the background-update tip and leaves the cleared
        // timestamp empty.
        assertEquals("", PreferenceUtils.getString(app, PrefKeys.LAST_REFRESH_TIME, ""));

        Facede.getInstance().sendNotification(new Notification("RES_PROJECT_PUBLIC", "", 100, null));
        ShadowLooper.idleMainLooper();
        // A RES_PROJECT_PUBLIC notification carrying 100 opens the failed-connection screen.
        assertEquals(FailedConnectionAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        act.onBackPressed();
        assertEquals(app.getString(R.string.backPress), ShadowToast.getTextOfLatestToast());
        // The first back press only warns with a toast; the second one finishes the activity.
        assertFalse(act.isFinishing());
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    @Test
    public void answeredConsentChecksVersionAndShowsPrivacyTip() throws Exception {
        MockWebServer update = new MockWebServer();
        // The reply offers version 99.0, so the version dialog is expected to appear.
        update.enqueue(new MockResponse().setBody("{\"version\":\"99.0\"}"));
        update.start();
        // the fixed update URL reaches this server as its proxy
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(update.getPort()));
        // Consent counts as answered, so no consent dialog appears and the version check runs.
        PreferenceUtils.putBoolean(app, PrefKeys.NEED_AUTHORIZATION, false);
        Robolectric.buildActivity(NewFragmentAct.class).setup();
        long deadline = System.currentTimeMillis() + 5000;
        // The check runs off the main thread, so the looper is idled for up to five seconds until
        // its dialog shows.
        while (!shown(CheckVersionDialog.class) && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The proxy host is cleared before the assertions, so even a failing test leaves no proxy
        // behind.
        System.clearProperty("http.proxyHost");
        update.shutdown();
        assertTrue(shown(CheckVersionDialog.class));
        assertFalse(shown(PrivacyAuthorizeDialog.class));
        ((PrivacyDialog) ShadowDialog.getShownDialogs().get(0)).findViewById(R.id.tv_privacy_tip_ok).performClick();
        assertTrue(PreferenceUtils.getBoolean(app, PrefKeys.PRIVACY_TIP_SHOWN, false));
    }

    @Test
    public void syncStreakCountsUpToTheFirstGap() {
        String today = DateUtils.getToday("yyyyMMdd");
        String d1 = DateUtils.getPreviousDay(today);
        String d2 = DateUtils.getPreviousDay(d1);
        String d4 = DateUtils.getPreviousDay(DateUtils.getPreviousDay(d2));
        // Stored days (yyyyMMdd) are four, two and one days ago, oldest first.
        PreferenceUtils.saveObject(app, "syncAr", new java.util.ArrayList<>(Arrays.asList(d4, d2, d1)));
        Robolectric.buildActivity(NewFragmentAct.class).setup();
        assertEquals(Arrays.asList(d4, d2, d1, today), PreferenceUtils.readObject(app, "syncAr"));
        // Today is appended; counted from the oldest entry, the gap three days ago stops the run
        // after one day.
        assertEquals(1, PreferenceUtils.getInt(app, "syncTimes", -1));
    }

    @Test
    public void permissionsInOrderPhoneCallOnce() {
        PermissionHelper helper = new PermissionHelper();
        String[] order = {Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS};
        for (int i = 0; i < order.length; i++) {
            // Returns 1001 plus the index of the first missing permission in the order READ_SMS,
            // SEND_SMS, READ_CALL_LOG, READ_CONTACTS.
            assertEquals(1001 + i, helper.findMissingPermission(app));
            shadowOf(app).grantPermissions(order[i]);
        }
        assertEquals(1005, helper.findMissingPermission(app));
        // With all four granted it returns 1005 once, then 0.
        assertEquals(0, helper.findMissingPermission(app));
    }

    @Test
    public void newerVersionComparesDottedNumbers() {
        // True only when the second version is above the first, compared part by part as numbers,
        // so 10 beats 9.
        assertTrue(HttpUtil.isNewerVersion("1.0.9", "1.0.10"));
        assertTrue(HttpUtil.isNewerVersion("1.0", "1.0.1"));
        // A missing part acts like 0, so 1.2.0 equals 1.2 and is not newer.
        assertFalse(HttpUtil.isNewerVersion("1.2.0", "1.2"));
        assertFalse(HttpUtil.isNewerVersion("2.0", "1.9.9"));
    }
}
