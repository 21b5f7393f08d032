/*
 * A Robolectric run that boots the app the way a device would and records what it shows. Before
 * any test, a local CloudServer starts on a free port, and the server URL properties and the HTTP
 * proxy are pointed at it. Each test follows the chain of started activities from the launcher
 * intent and starts every service queued along the way. It then lets the main looper and network
 * replies settle, prints the visible texts and writes a PNG of each screen and each open dialog.
 * secondStart seeds a session and a day of sport data first.
 */
package com.dorlebex.hitfit;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlebex.hitcommon.model.htModel.HtSportBase;
import com.dorlebex.hitfit.db.HtSportBaseDao;
import com.dorlebex.hitfit.model.Session;
import com.dorlebex.hitfit.utils.DateUtils;
import com.dorlebex.hitfit.utils.HitFitApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cloudstub.CloudServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the host's part of Android. It starts the cloud stand-in on
 * 127.0.0.1, points the app's server settings at it, launches the launcher activity, starts the
 * services and screens the app asks for, and prints and screenshots each screen to target/screens.
 * firstStart is a new install; secondStart is a later start once the guide has stored the user's
 * body data and the watch has synced a day.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        // Port 0 lets CloudServer pick a free port, and getPort gives the one it took.
        cloud = CloudServer.start(0);
        String base = "http://127.0.0.1:" + cloud.getPort() + "/";
        System.setProperty("api_base_url", base);
        System.setProperty("report_base_url", base);
        System.setProperty("leaderboard_url", base + "leaderboard");
        // The update URL is fixed in the code: it reaches the stand-in through the proxy settings.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(cloud.getPort()));
    }

    @AfterClass
    public static void stopCloud() {
        // One server serves the whole class, and it is stopped only after both tests.
        cloud.stop();
    }

    @Test
    public void firstStart() throws Exception {
        launch("first");
    }

    @Test
    public void secondStart() throws Exception {
        Session session = HitFitApplication.getInstance().getSession();
        session.setSex("0");
        session.setAge("30");
        session.setHeight("175");
        session.setWeight("70");
        session.setTargetSteps(8000);
        session.setBluetoothDeviceId("00:11:22:33:44:55");
        // setSession writes the session to the preferences, so the launched activities read these
        // values.
        HitFitApplication.getInstance().setSession(session);
        // The day row uses the same device id as the session and today's date, so it belongs to
        // the bound watch on the day shown.
        HtSportBaseDao.getInstance().save(new HtSportBase("00:11:22:33:44:55", DateUtils.getToday(), 6400, 310, 4700, 52));
        launch("second");
    }

    private void launch(String run) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The chain starts from the launcher intent; a null intent ends the loop at once.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<Activity> screens = new ArrayList<>();
        int n = 0;
        // At most six screens are visited, so activities that keep starting each other cannot loop
        // forever.
        while (intent != null && n < 6) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup drives the activity through create, start and resume and makes it visible, so
            // it has a window to draw.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            screens.add(activity);
            // Services the activity started run before idling, so their results can reach the
            // screen.
            startServices(app);
            // Runs the main-looper tasks posted up to two seconds ahead, such as delayed starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            waitForReplies();
            // Names combine the run, the position and the class name, so the two runs write
            // separate files.
            show(run + "-" + (++n) + "-" + type.getSimpleName(), activity.getWindow().getDecorView());
            int d = 0;
            // getShownDialogs lists every dialog shown so far, so only those still showing are
            // captured.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    show(run + "-" + n + "-dialog" + (++d), dialog.getWindow().getDecorView());
                }
            }
            // Gives the next activity the app asked to start, or null when it asked for none,
            // which ends the loop.
            intent = shadowOf(app).getNextStartedActivity();
        }
        for (Activity activity : screens) {
            // Screens are finished only after the chain is done, so earlier ones stay alive while
            // later ones run.
            activity.finish();
        }
    }

    private void startServices(Application app) throws Exception {
        Intent intent;
        // Drains the queue of started services; each one is created and given one start command
        // with id 1.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    private void waitForReplies() throws InterruptedException {
        // Waits a fixed half second of real time (50 rounds of 10 ms). Replies arrive on other
        // threads and post to the main looper, which is idled each round.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void show(String name, View root) throws Exception {
        System.out.println("== screen " + name);
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String text : texts) {
            System.out.println("   " + text);
        }
        // A window that was never laid out has size 0, so 480 by 800 is used to still get an
        // image.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs creates target/screens on first use; when the folder already exists, its result
        // does not matter.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void collectTexts(View view, List<String> texts) {
        // A hidden view and its whole subtree are skipped, so the printout matches what is on
        // screen.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Line breaks become spaces, so each text prints on one line.
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
