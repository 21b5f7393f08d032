package com.dorlebex.hitfit.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dorlebex.hitcommon.model.htModel.HtSportBase;
import com.dorlebex.hitfit.db.HtSportBaseDao;
import com.dorlebex.hitfit.dialogs.PrivacyAuthorizeDialog;
import com.dorlebex.hitfit.model.Session;
import com.dorlebex.hitfit.scandevice.FailedConnectionAct;
import com.dorlebex.hitfit.startpage.SplashAct;
import com.dorlebex.hitfit.ui.CheckVersionDialog;
import com.dorlebex.hitfit.ui.TipDialog;
import com.dorlebex.hitfit.utils.DateUtils;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.HttpUtil;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.PreferenceUtils;
import com.dorlebex.timex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.aiven.framework.controller.control.imp.Facede;
import org.aiven.framework.model.controlMode.imp.Notification;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final HitFitApplication app = HitFitApplication.getInstance();
    private final List<ActivityController<NewFragmentAct>> started = new ArrayList<>();

    private NewFragmentAct start() {
        ActivityController<NewFragmentAct> c = Robolectric.buildActivity(NewFragmentAct.class).setup();
        started.add(c);
        return c.get();
    }

    @After
    public void destroy() {
        for (ActivityController<NewFragmentAct> c : started) {
            c.destroy();
        }
    }

    private static boolean shown(Class<?> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static void publish(String name, int type, Object obj) {
        Facede.getInstance().sendNotification(new Notification(name, "", type, obj));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainScreenTabsRefreshAndBack() {
        ActivityController<NewFragmentAct> c = Robolectric.buildActivity(NewFragmentAct.class).setup();
        started.add(c);
        NewFragmentAct act = c.get();
        assertTrue(shown(PrivacyAuthorizeDialog.class));
        // the permission tip's OK asks for the first missing permission
        ((TipDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_tip_ok).performClick();
        assertEquals(1001, shadowOf(act).getLastRequestedPermission().requestCode);
        assertEquals(View.GONE, act.findViewById(R.id.TimeButton).getVisibility());
        // a fresh install stores today as its first sync day
        assertEquals(Arrays.asList(DateUtils.getToday("yyyyMMdd")), PreferenceUtils.readObject(app, "syncAr"));

        act.findViewById(R.id.meButton).performClick();
        c.recreate();
        act = c.get();
        FragmentManager fm = act.getSupportFragmentManager();
        assertEquals(2, fm.getFragments().size());
        assertTrue(fm.findFragmentByTag(NewFragmentAct.TAG_HOME).isHidden());
        assertFalse(fm.findFragmentByTag(NewFragmentAct.TAG_ME).isHidden());
        // Time is made on demand though its button is hidden
        act.findViewById(R.id.TimeButton).performClick();
        assertFalse(fm.findFragmentByTag(NewFragmentAct.TAG_TIME).isHidden());
        act.findViewById(R.id.homeButton).performClick();
        assertFalse(fm.findFragmentByTag(NewFragmentAct.TAG_HOME).isHidden());

        act.findViewById(R.id.addButton).performClick();
        assertFalse(PreferenceUtils.getString(app, PrefKeys.LAST_REFRESH_TIME, "").isEmpty());
        assertEquals("UNIT_IMPERIAL", PreferenceUtils.getString(app, PrefKeys.UNIT_SETTING, ""));
        assertEquals(1, ((List<?>) PreferenceUtils.readObject(app, "syncAr")).size());
        // during a background update only the tip shows
        PreferenceUtils.putBoolean(app, "isupdate", true);
        PreferenceUtils.putString(app, PrefKeys.LAST_REFRESH_TIME, "");
        act.findViewById(R.id.addButton).performClick();
        assertEquals(app.getString(R.string.background_update_tip), ShadowToast.getTextOfLatestToast());
        assertEquals("", PreferenceUtils.getString(app, PrefKeys.LAST_REFRESH_TIME, ""));

        act.onBackPressed();
        assertEquals(app.getString(R.string.backPress), ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    @Test
    public void answeredConsentChecksVersionAndShowsPrivacyTip() throws Exception {
        MockWebServer update = new MockWebServer();
        update.enqueue(new MockResponse().setBody("{\"version\":\"99.0\"}"));
        update.start();
        // the fixed update URL reaches this server as its proxy
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(update.getPort()));
        try {
            PreferenceUtils.putBoolean(app, PrefKeys.NEED_AUTHORIZATION, false);
            start();
            RecordedRequest request = update.takeRequest(5, TimeUnit.SECONDS);
            assertTrue(request.getRequestLine().contains("update.example"));
            assertTrue(request.getBody().readUtf8().startsWith("version="));
            long deadline = System.currentTimeMillis() + 5000;
            while (!shown(CheckVersionDialog.class) && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(shown(CheckVersionDialog.class));
            assertFalse(shown(PrivacyAuthorizeDialog.class));
            Dialog tip = null;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                tip = d instanceof PrivacyDialog ? d : tip;
            }
            tip.findViewById(R.id.tv_privacy_tip_ok).performClick();
            assertTrue(PreferenceUtils.getBoolean(app, PrefKeys.PRIVACY_TIP_SHOWN, false));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            update.shutdown();
        }
    }

    @Test
    public void notificationsOpenScreensCameraAndGoals() {
        Session session = app.getSession();
        session.setBluetoothDeviceId("W1");
        session.setTargetSteps(1000);
        app.setSession(session);
        HtSportBaseDao.getInstance().save(new HtSportBase("W1", DateUtils.getToday(), 4321, 0, 0, 0));
        NewFragmentAct act = start();
        shadowOf(act).clearNextStartedActivities();

        publish("RES_PROJECT_PUBLIC", 100, null);
        assertEquals(FailedConnectionAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        publish("RES_PROJECT_PUBLIC", 26, null);
        assertEquals(SplashAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        publish("RES_PROJECT_PUBLIC", 17, null);
        assertEquals(334, shadowOf(act).getLastRequestedPermission().requestCode);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.phone.camera";
        camera.activityInfo.name = "com.phone.camera.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.phone.camera"), camera);
        act.onRequestPermissionsResult(334, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("com.phone.camera", shadowOf(act).getNextStartedActivity().getComponent().getPackageName());

        // type 11 re-runs the goal check; today's steps passed the goal
        publish("RES_PROJECT_PUBLIC", 11, null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("4321"));
    }

    @Test
    public void syncStreakCountsConsecutiveDaysUpToTheFirstGap() {
        String today = DateUtils.getToday("yyyyMMdd");
        String d1 = DateUtils.getPreviousDay(today);
        String d2 = DateUtils.getPreviousDay(d1);
        String d4 = DateUtils.getPreviousDay(DateUtils.getPreviousDay(d2));
        PreferenceUtils.saveObject(app, "syncAr", new ArrayList<>(Arrays.asList(d4, d2, d1)));
        start();
        assertEquals(Arrays.asList(d4, d2, d1, today), PreferenceUtils.readObject(app, "syncAr"));
        assertEquals(1, PreferenceUtils.getInt(app, "syncTimes", -1));
    }

    @Test
    public void permissionsAreAskedInOrderAndThePhoneCallOnlyOnce() {
        PermissionHelper helper = new PermissionHelper();
        String[] order = {Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS};
        for (int i = 0; i < order.length; i++) {
            assertEquals(1001 + i, helper.findMissingPermission(app));
            shadowOf(app).grantPermissions(order[i]);
        }
        assertEquals(1005, helper.findMissingPermission(app));
        assertEquals(0, helper.findMissingPermission(app));
    }

    @Test
    public void newerVersionComparesDottedNumbers() {
        assertTrue(HttpUtil.isNewerVersion("1.0.9", "1.0.10"));
        assertTrue(HttpUtil.isNewerVersion("1.0", "1.0.1"));
        assertFalse(HttpUtil.isNewerVersion("1.2.0", "1.2"));
        assertFalse(HttpUtil.isNewerVersion("2.0", "1.9.9"));
    }
}
