/*
 * Checks the home screen and the two weekly charts against rows stored for the session's watch,
 * W1. The @Before method sets a fresh session with W1 and goals of 8000 steps and 480 sleep
 * minutes. Each test saves sport, sleep or heart rows through the DAOs, opens the screen and reads
 * back texts, card items, or what a chart drew. draw lays a chart out at 700 by 400 and keeps only
 * its last frame's history, and texts lists the strings drawn in that frame. Legacy graphics mode
 * is used so that the shadow canvas records text, rect and circle calls.
 */
package com.dorlebex.hitfit.mainpage.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlebex.hitcommon.entity.HeartListEntity;
import com.dorlebex.hitcommon.entity.HomeCardItem;
import com.dorlebex.hitcommon.model.htModel.HtSportBase;
import com.dorlebex.hitfit.db.HtHeartDao;
import com.dorlebex.hitfit.db.HtSleepDao;
import com.dorlebex.hitfit.db.HtSportBaseDao;
import com.dorlebex.hitfit.homepage.activity.ActivityAct;
import com.dorlebex.hitfit.homepage.sleepmonitor.WeeklySleepStatusAct;
import com.dorlebex.hitfit.homepage.weeklyexercise.ProjectExcerciseAct;
import com.dorlebex.hitfit.model.Session;
import com.dorlebex.hitfit.ui.WeeklySleepChart;
import com.dorlebex.hitfit.ui.WeeklySportChart;
import com.dorlebex.hitfit.utils.DateUtils;
import com.dorlebex.hitfit.utils.DisplayUtils;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.StringUtils;
import com.dorlebex.timex.R;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class HomeTest {

    private final HitFitApplication app = HitFitApplication.getInstance();
    /**
     * Taken when the test object is built. Rows saved under it count as the home screen's current
     * day.
     */
    private final String today = DateUtils.getToday();
    /**
     * Seven date strings. Index i is the day whose bar or dots the weekly charts draw at position
     * i.
     */
    private final String[] week = ProjectExcerciseAct.thisWeek();

    @Before
    public void session() {
        Session session = new Session();
        session.setBluetoothDeviceId("W1");
        session.setTargetSteps(8000);
        session.setTargetSleep(480);
        app.setSession(session);
    }

    /**
     * Casts the found view. An id that is not a TextView makes it throw.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheStoredDayAndMovesBetweenDays() {
        HtSportBaseDao.getInstance().save(new HtSportBase("W1", today, 9500, 320, 7200, 50));
        HtSportBaseDao.getInstance().save(new HtSportBase("W1", DateUtils.getPreviousDay(today), 4000, 150, 3000, 20));
        // Another watch's row for the same day. It must not replace W1's 9,500.
        HtSportBaseDao.getInstance().save(new HtSportBase("W2", today, 99, 1, 1, 1));
        // 450 minutes of sleep, which the sleep card splits into 7 hours and 30 minutes.
        HtSleepDao.getInstance().save("W1", today, 450, 120);
        HtHeartDao.getInstance().save("W1", new HeartListEntity(64, today, "07:10"));
        // The later of the two readings, 72, is the one the heart card shows.
        HtHeartDao.getInstance().save("W1", new HeartListEntity(72, today, "08:30"));

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        HomeFragment home = new HomeFragment();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, home, "TAG_HOME").commitNow();
        // Lets the loading work posted to the main thread finish before the views are read.
        ShadowLooper.idleMainLooper();

        View top = home.topFragment.getView();
        ListView cards = home.bottomFragment.getView().findViewById(R.id.lv_home_cards);
        assertEquals("9,500", text(top, R.id.tv_top_steps));
        assertEquals("320 kcal", text(top, R.id.tv_top_calories));
        // The next-day button is hidden on today, because no later day can be reached.
        assertEquals(View.INVISIBLE, top.findViewById(R.id.btn_next_day).getVisibility());
        assertEquals(app.getString(R.string.today), home.tvTitle.getText().toString());
        // Four cards: sleep, activity, exercise and heart rate, in that order.
        assertEquals(4, cards.getAdapter().getCount());
        HomeCardItem sleep = (HomeCardItem) cards.getAdapter().getItem(0);
        // Texts 0 and 2 are the hour and minute parts of 450 minutes, since 450 = 7 × 60 + 30.
        assertEquals(Arrays.asList("7", "30"), Arrays.asList(sleep.getTexts()[0], sleep.getTexts()[2]));
        assertEquals(9500, ((HomeCardItem) cards.getAdapter().getItem(1)).getActivity()[0]);
        assertEquals("72", ((HomeCardItem) cards.getAdapter().getItem(3)).getTexts()[0]);

        top.findViewById(R.id.btn_previous_day).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("4,000", text(top, R.id.tv_top_steps));
        assertEquals(DateUtils.formatDisplayDate(DateUtils.getPreviousDay(today)), home.tvTitle.getText().toString());
        assertEquals(View.VISIBLE, top.findViewById(R.id.btn_next_day).getVisibility());

        // Two days back has no stored row, so steps and heart rate both fall back to "0".
        top.findViewById(R.id.btn_previous_day).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("0", text(top, R.id.tv_top_steps));
        assertEquals("0", ((HomeCardItem) cards.getAdapter().getItem(3)).getTexts()[0]);

        // Both clicks run before idling, and together they return to today. The next-day button
        // hides again.
        top.findViewById(R.id.btn_next_day).performClick();
        top.findViewById(R.id.btn_next_day).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("9,500", text(top, R.id.tv_top_steps));
        assertEquals(View.INVISIBLE, top.findViewById(R.id.btn_next_day).getVisibility());

        // The heart card, at index 3, opens no activity, so null is expected there.
        Class<?>[] opened = {WeeklySleepStatusAct.class, ActivityAct.class, ProjectExcerciseAct.class, null};
        for (int i = 0; i < 4; i++) {
            // The item click passes a null view, so the card handler must work from the position
            // alone.
            cards.performItemClick(null, i, cards.getItemIdAtPosition(i));
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(opened[i] == null ? null : opened[i].getName(), next == null ? null : next.getComponent().getClassName());
        }
        controller.destroy();
    }

    /**
     * Measures and lays out the chart at exactly 700 by 400. The history is reset before each
     * pass, so the returned shadow holds only the last frame. Several passes are needed to push
     * animations that advance once per draw.
     */
    private static ShadowCanvas draw(View chart, int times) {
        chart.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 700, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(700, 400, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < times; i++) {
            shadowOf(canvas).resetCanvasHistory();
            chart.draw(canvas);
        }
        return shadowOf(canvas);
    }

    /**
     * Drawn strings, in the order they were drawn within the last frame.
     */
    private static List<String> texts(ShadowCanvas canvas) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            texts.add(canvas.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    @Test
    public void weeklyExerciseDrawsThisWeeksStoredDays() {
        // Days with 0 are not saved, so those days have no row and must draw as zero-height bars.
        // The largest value, 12345, is at index 2.
        int[] steps = {3000, 0, 12345, 6000, 0, 9000, 1500};
        for (int i = 0; i < 7; i++) {
            if (steps[i] > 0) {
                // The distance is steps / 5, so the largest day, 12345 steps, stores 2469.
                HtSportBaseDao.getInstance().save(new HtSportBase("W1", week[i], steps[i], 100, steps[i] / 5, 30));
            }
        }
        ProjectExcerciseAct act = Robolectric.buildActivity(ProjectExcerciseAct.class).setup().get();
        WeeklySportChart chart = act.findViewById(R.id.weekly_sport_chart);
        ShadowCanvas canvas = draw(chart, 51); // the bars grow over 50 frames
        // the steps scale rounds the maximum up to the next 1000; the goal line shows when passed
        assertTrue(texts(canvas).containsAll(Arrays.asList("13000 Steps", "8000")));
        // Bar tops are measured up from a floor at 97.5% of the height. Bar 2 is the tallest, so
        // each bar's height over bar 2's must equal its steps over 12345; for example, 3000 /
        // 12345 ≈ 0.243.
        float floor = 400 * 0.975f;
        float highest = floor - canvas.getDrawnRect(2).top;
        for (int i = 0; i < 7; i++) {
            assertEquals(steps[i] / 12345f, (floor - canvas.getDrawnRect(i).top) / highest, 0.001f);
        }
        ((android.widget.RadioButton) act.findViewById(R.id.rb_distance)).setChecked(true);
        // 2469 m is 24690 tenths of a metre: a scale of 30000, shown in miles by default
        assertTrue(texts(draw(chart, 1)).contains("1.86 Mi"));
    }

    @Test
    public void sportChartScaleRules() {
        // Built without an activity, so the data type and values are set directly.
        WeeklySportChart chart = new WeeklySportChart(app);
        chart.setDataType(PrefKeys.TYPE_STEPS);
        // A maximum of 7999 rounds up to an 8000 scale. Since 7999 does not pass the 8000 goal,
        // the bare "8000" goal label is absent.
        chart.setDataList(Arrays.asList(100, 7999, 0, 0, 0, 0, 0));
        List<String> drawn = texts(draw(chart, 1));
        assertTrue(drawn.contains("8000 Steps"));
        assertTrue(!drawn.contains("8000"));
        chart.setDataType(PrefKeys.TYPE_CALORIES);
        // Calories round up to the next hundred: 234 gives 300.
        chart.setDataList(Arrays.asList(234, 12, 0, 0, 0, 0, 0));
        assertTrue(texts(draw(chart, 1)).contains("300 kCal"));
        chart.setDataType(PrefKeys.TYPE_DURATION);
        // Minutes round up to the next ten: 7 gives 10 and 37 gives 40.
        chart.setDataList(Arrays.asList(7, 3, 0, 0, 0, 0, 0));
        assertTrue(texts(draw(chart, 1)).contains("10 Min"));
        chart.setDataList(Arrays.asList(7, 37, 0, 0, 0, 0, 0));
        assertTrue(texts(draw(chart, 1)).contains("40 Min"));
        chart.setDataType(PrefKeys.TYPE_DISTANCE);
        // 23456 tenths of a metre is 2345.6 m. It rounds up to a 30000 scale, drawn as 3.0 km.
        chart.setDataList(Arrays.asList(23456, 0, 0, 0, 0, 0, 0));
        // Written after the data but before drawing, so the unit is read at draw time and not when
        // the list is set.
        com.dorlebex.hitfit.utils.PreferenceUtils.putString(app, PrefKeys.UNIT_SETTING, PrefKeys.UNIT_METRIC);
        assertTrue(texts(draw(chart, 1)).contains("3.0 Km"));
    }

    @Test
    public void weeklySleepDrawsThisWeeksStoredNightsAndTheMarker() {
        // Totals and deep-sleep minutes for all seven days. The last total, 800, goes past the 720
        // cap the chart applies.
        int[] total = {300, 420, 480, 540, 600, 660, 800};
        for (int i = 0; i < 7; i++) {
            HtSleepDao.getInstance().save("W1", week[i], total[i], 60 + i * 10);
        }
        WeeklySleepStatusAct act = Robolectric.buildActivity(WeeklySleepStatusAct.class).setup().get();
        WeeklySleepChart chart = act.findViewById(R.id.weekly_sleep_chart);
        draw(chart, 1);
        // Advancing the clock a minute lets the line animation finish before the frame that is
        // measured.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS); // the line animation runs to its end
        ShadowCanvas canvas = draw(chart, 1);
        // The line area is the height minus 20 dp, and 960 minutes span that whole area. For
        // example, a total of 800 is drawn at the 720 cap, at lineHeight - 720 × factor.
        float lineHeight = 400 - DisplayUtils.dp(app, 20);
        float factor = lineHeight / 960f;
        // two legend dots, then seven deep-sleep dots, then seven total-sleep dots
        assertEquals(16, canvas.getCirclePaintHistoryCount());
        for (int i = 0; i < 7; i++) {
            assertEquals(lineHeight - (60 + i * 10) * factor, canvas.getDrawnCircle(2 + i).centerY, 0.01f);
            assertEquals(lineHeight - Math.min(total[i], 720) * factor, canvas.getDrawnCircle(9 + i).centerY, 0.01f);
        }
        // Columns are spaced across the width less 30 dp on each side, with six gaps for seven
        // days. Touching a quarter column past column 3 selects day 3, whose 540 minutes are 9 h 0
        // min.
        float column = (700 - 2 * DisplayUtils.dp(app, 30)) / 6;
        chart.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                DisplayUtils.dp(app, 30) + column * 3 + column / 4, 100, 0));
        // The expected marker is built with the same formatter the chart uses, so its text matches
        // exactly.
        String marker = StringUtils.formatDuration("9", "H", "0", app.getString(R.string.min), app).toString();
        assertTrue(texts(draw(chart, 1)).contains(marker));

        // the reveal takes one step per 80 ms, however often the chart is drawn
        final int[] steps = {0};
        // Counts invalidate calls instead of redrawing, so every animation step can be seen
        // without any real frames.
        WeeklySleepChart stepping = new WeeklySleepChart(app) {
            @Override
            public void invalidate() {
                steps[0]++;
            }
        };
        stepping.setData1(Arrays.asList(300, 420, 480, 540, 600, 660, 800));
        stepping.setData2(Arrays.asList(60, 70, 80, 90, 100, 110, 120));
        // Ten draws, each followed by an 80 ms advance, must produce 11 invalidations.
        for (int i = 0; i < 10; i++) {
            draw(stepping, 1);
            ShadowLooper.idleMainLooper(80, TimeUnit.MILLISECONDS);
        }
        assertEquals(11, steps[0]);
    }
}
