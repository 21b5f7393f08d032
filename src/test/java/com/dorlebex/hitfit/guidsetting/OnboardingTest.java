/*
 * Walks the first-run guide from the splash screen through the sex, body-data and goal screens to
 * the main screen. It then reopens the body-data screen in edit mode from the user info page. Each
 * screen is built from the intent the previous one started, which next fetches, so the test checks
 * both the extras passed on and the session written at the end. drag feeds synthetic touch streams
 * into PickerView. The last test checks the picker's snapping, clamping and fling on a bare view.
 */
package com.dorlebex.hitfit.guidsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorlebex.hitfit.mainpage.NewFragmentAct;
import com.dorlebex.hitfit.mepage.personalsettings.UserInfoActivity;
import com.dorlebex.hitfit.model.Session;
import com.dorlebex.hitfit.service.MainService;
import com.dorlebex.hitfit.startpage.SplashAct;
import com.dorlebex.hitfit.ui.PickerView;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.timex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    private static Intent next() {
        // Idles first so that activities started from posted work are recorded; returns null if
        // nothing was started.
        ShadowLooper.idleMainLooper();
        return shadowOf(HitFitApplication.getInstance()).getNextStartedActivity();
    }

    /** A finger on the centre moves by dy in ms, is held still (pause) and lifted. */
    static void drag(View v, float dy, long ms, boolean pause) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // All events share down time t; ten even moves cover dy over ms, e.g. -240 over 1000
            // ms moves 24 px every 100 ms.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + ms * i / 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        long end = t + ms + (pause ? 300 : 0);
        if (pause) {
            // A pause adds a last move 300 ms later at the same spot, so the finger rests before
            // lifting; without it the lift follows the last move at once.
            v.dispatchTouchEvent(MotionEvent.obtain(t, end, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, end, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Gives the wheel up to two seconds of looper time to settle before the caller reads the
        // result.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void guideWalksFromSexToMainAndFillsTheSession() {
        Robolectric.buildActivity(SplashAct.class).setup();
        assertEquals(MainService.class.getName(),
                shadowOf(HitFitApplication.getInstance()).getNextStartedService().getComponent().getClassName());
        Intent intent = next();
        assertEquals(GuideSettingSexAct.class.getName(), intent.getComponent().getClassName());

        Robolectric.buildActivity(GuideSettingSexAct.class, intent).setup().get().findViewById(R.id.btn_man).performClick();
        intent = next();
        // Man is sent as sex 0.
        assertEquals(0, intent.getIntExtra("sex", -1));

        // the pickers start on 26 years, 66 in and 132 lb, sent on in cm and kg
        Robolectric.buildActivity(GuideSettingAWHAct.class, intent).setup().get().btnNext.performClick();
        intent = next();
        assertEquals(GuideSettingGoalAct.class.getName(), intent.getComponent().getClassName());
        assertEquals("26", intent.getStringExtra("age"));
        // Height is cut to whole centimetres: 66 in is 167.64 cm, sent as "167", while the weight
        // keeps its decimals.
        assertEquals("167", intent.getStringExtra("height"));
        assertTrue(intent.getStringExtra("weight").startsWith("59.82"));

        GuideSettingGoalAct goal = Robolectric.buildActivity(GuideSettingGoalAct.class, intent).setup().get();
        PickerView picker = (PickerView) goal.findViewById(R.id.goal_picker);
        // Moves the goal wheel two rows up, which makes the target 10000 steps.
        drag(picker, -2 * picker.getHeight() / 5f, 1000, true);
        goal.findViewById(R.id.btn_next).performClick();
        assertEquals(NewFragmentAct.class.getName(), next().getComponent().getClassName());
        Session session = HitFitApplication.getInstance().getSession();
        assertEquals("0", session.getSex());
        assertEquals("26", session.getAge());
        assertEquals("167", session.getHeight());
        // The goal screen writes all collected values into the session.
        assertEquals(10000, session.getTargetSteps());

        Robolectric.buildActivity(SplashAct.class).setup();
        // A second launch skips the guide and goes straight to the main screen.
        assertEquals(NewFragmentAct.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void editModeSavesTheBodyDataToTheSession() {
        Session session = new Session();
        session.setAge("40");
        session.setHeight("180");
        session.setWeight("80");
        HitFitApplication.getInstance().setSession(session);
        ActivityController<UserInfoActivity> info = Robolectric.buildActivity(UserInfoActivity.class).setup();
        // The info page shows the stored metric height with its unit.
        assertEquals("180 cm", ((TextView) info.get().findViewById(R.id.tv_height)).getText().toString());
        info.get().findViewById(R.id.layout_body).performClick();
        Intent intent = next();
        // The body row opens the body-data screen with the current height as an extra.
        assertEquals("180", intent.getStringExtra("height"));

        GuideSettingAWHAct edit = Robolectric.buildActivity(GuideSettingAWHAct.class, intent).setup().get();
        assertEquals(View.GONE, edit.btnPre.getVisibility());
        // In edit mode the back button is hidden and next reads Save.
        assertEquals("Save", edit.btnNext.getText().toString());
        // the pickers start on the user's 40 years, 71 in and 176 lb; two rows up: 73 in
        drag(edit.HeightPicker, -2 * edit.HeightPicker.getHeight() / 5f, 1000, true);
        edit.btnNext.performClick();
        assertTrue(edit.isFinishing());
        // Saving finishes the screen and starts no other.
        assertNull(next());
        session = HitFitApplication.getInstance().getSession();
        // 73 in is 185.42 cm, cut to 185.
        assertEquals("185", session.getHeight());
        assertEquals("40", session.getAge());
        // the session keeps the unrounded kilograms, the screen's field the whole ones
        assertTrue(session.getWeight().startsWith("79.76"));
        assertEquals("79", edit.weight);
        info.pause().resume();
        // Pausing and resuming makes the info page read the session again.
        assertEquals("185 cm", ((TextView) info.get().findViewById(R.id.tv_height)).getText().toString());
    }

    @Test
    public void pickerSelectsTheItemItIsReleasedOn() {
        PickerView picker = new PickerView(HitFitApplication.getInstance(), null);
        List<String> data = new ArrayList<String>();
        for (int i = 1; i <= 100; i++) {
            data.add("" + i);
        }
        picker.setData(data);
        picker.setSelected(10);
        picker.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        // A bare picker of values "1".."100", laid out at 100 x 500 px, with index 10 ("11")
        // selected.
        picker.layout(0, 0, 100, 500);
        final List<String> selected = new ArrayList<String>();
        // Records every selection, so the final count shows when selections fire.
        picker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                selected.add(text);
            }
        });
        // rows are 100 px: 2.4 rows up snaps to the second row below "11"
        drag(picker, -240, 1000, true);
        assertEquals("13", selected.get(0));
        // 1.4 rows back snaps down to "12"
        drag(picker, 140, 1000, true);
        assertEquals("12", selected.get(1));
        // a drag past the first item stops on it
        drag(picker, 5000, 1000, true);
        assertEquals("1", selected.get(2));
        // a quick flick of 1.5 rows carries the wheel on further
        drag(picker, -150, 40, false);
        // The landing point depends on the fling's speed, so only a lower bound is checked; a
        // resting 1.5-row drag from "1" would stop near 3.
        assertTrue(selected.get(3), Integer.parseInt(selected.get(3)) > 4);
        // Four releases gave exactly four selections, so none fired while the wheel was moving.
        assertEquals(4, selected.size());
    }
}
