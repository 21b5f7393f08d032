/*
 * Checks the figures that the sport DAO derives from saved day rows for one device: sorted rows,
 * best day, best week, day and week averages, and step streaks. Each test fills the DAO through
 * the day helper and then reads back these figures. Rows are keyed by device and date, so a second
 * save for the same pair replaces the first. Rows of other devices never change a device's
 * figures. A device with no rows gives null for best day and best week, and "0" for both averages.
 */
package com.dorlebex.hitfit.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.dorlebex.hitcommon.model.htModel.HtSportBase;
import com.dorlebex.hitfit.utils.DateUtils;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HtSportBaseDaoTest {

    /**
     * The row counts asserted below only hold if the store is empty when each test starts.
     */
    private final HtSportBaseDao dao = HtSportBaseDao.getInstance();
    private final Context ctx = RuntimeEnvironment.getApplication();

    private void day(String device, String date, int steps) {
        // Derives the other three numbers from steps by fixed ratios, so one step count fixes the
        // whole row, e.g. 6000 gives 300, 4500 and 60; only steps are asserted.
        dao.save(new HtSportBase(device, date, steps, steps / 20, steps * 3 / 4, steps / 100));
    }

    @Test
    public void bestDayBestWeekAndAveragesOfOneDevice() {
        // week of Sun 2024-03-03: one big day; week of Sun 2024-03-10: three days with a larger sum
        day("W1", "2024-03-12", 6000);
        day("W1", "2024-03-05", 15000);
        day("W1", "2024-03-10", 6000);
        day("W1", "2024-03-11", 5000);
        day("W1", "2024-03-11", 7000); // replaces the row of the same day
        day("W2", "2024-03-06", 90000); // another device counts for nothing

        // The list holds W1 and W2 rows together, five after the replacement, sorted by ascending
        // date: 03-05, 03-06, 03-10, 03-11, 03-12.
        List<HtSportBase> all = dao.getAllData();
        assertEquals(5, all.size());
        assertEquals("2024-03-05", all.get(0).getDate());
        assertEquals("2024-03-12", all.get(4).getDate());

        // The best day is the largest single count, 15000; W2's 90000 is ignored, and the value
        // comes back as a decimal string.
        HashMap<String, String> best = dao.getBestDay(ctx, "W1");
        assertEquals("2024-03-05", best.get("greatDate"));
        assertEquals("15000", best.get("dayGreatCal"));
        HashMap<String, String> week = dao.getBestWeek(ctx, "W1");
        // The best week comes as a year and week number, mapped back to dates here: 6000 + 7000 +
        // 6000 = 19000 beats the lone 15000.
        String[] range = DateUtils.getWeekRange(Integer.parseInt(week.get("year")), Integer.parseInt(week.get("week")));
        assertEquals("20240310", range[0]);

        assertEquals("8500", dao.getDayAvg(ctx, "W1"));   // 34000 / 4 days
        assertEquals("17000", dao.getWeekAvg(ctx, "W1")); // 34000 / 2 weeks

        // a week that spans New Year is one week, apart from the first week of the year before
        day("W3", "2024-12-31", 8000);
        day("W3", "2025-01-02", 8000);
        day("W3", "2024-01-03", 10000);
        week = dao.getBestWeek(ctx, "W3");
        assertEquals("20241229", DateUtils.getWeekRange(Integer.parseInt(week.get("year")), Integer.parseInt(week.get("week")))[0]);
        // The weeks sum to 16000 and 10000, so the best starts 20241229 and the average is 26000 /
        // 2 = 13000.
        assertEquals("13000", dao.getWeekAvg(ctx, "W3"));

        assertNull(dao.getBestDay(ctx, "none"));
        assertNull(dao.getBestWeek(ctx, "none"));
        assertEquals("0", dao.getDayAvg(ctx, "none"));
        assertEquals("0", dao.getWeekAvg(ctx, "none"));
    }

    @Test
    public void streaksCountConsecutiveDaysAtOrOverTheTarget() {
        // d[i] ends up i days before today, built by stepping back one day at a time.
        String today = DateUtils.getToday();
        String[] d = new String[8];
        d[0] = today;
        for (int i = 1; i < 8; i++) {
            d[i] = DateUtils.getPreviousDay(d[i - 1]);
        }
        day("W1", d[7], 8000);
        day("W1", d[6], 9000);
        day("W1", d[5], 8000);
        day("W1", d[4], 7999);
        // d[3] has no row: it breaks a run as a missed day
        day("W1", d[2], 8100);
        day("W1", d[1], 8200);
        day("W1", d[0], 100);
        day("W2", d[4], 20000);

        // The runs are d7..d5 (3 days, two of them exactly 8000, so the bound is inclusive) and
        // d2..d1 (2 days); W2's 20000 on d4 bridges nothing.
        assertEquals(3, dao.bestStreak(ctx, "W1", 8000));
        // today is not reached yet, so the run ends yesterday
        assertEquals(2, dao.currentStreak(ctx, "W1", 8000));
        day("W1", d[0], 8000);
        // Today now joins the d2..d1 run, making 3, which ties the best but does not beat it.
        assertEquals(3, dao.currentStreak(ctx, "W1", 8000));
        assertEquals(3, dao.bestStreak(ctx, "W1", 8000));
        day("W1", d[1], 10);
        // A failed yesterday ends the run, so only today counts.
        assertEquals(1, dao.currentStreak(ctx, "W1", 8000));
        // Even today misses 50000, so there is no run at all.
        assertEquals(0, dao.currentStreak(ctx, "W1", 50000));
    }
}
