/*
 * Keeps the date, the latest data map and the history flag in fields so that calls made before
 * onCreateView are not lost; onCreateView applies the stored flag and calls refresh. refresh reads
 * every value through valueOf, so a null map, an absent key or a non-Integer value shows as 0,
 * which is what reset relies on. The arrows change nothing here: they post a notification, and new
 * values arrive through updateData and setHistoryMode.
 */
package com.dorlebex.hitfit.mainpage.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlebex.hitfit.utils.StringUtils;
import com.dorlebex.timex.R;

import java.util.Locale;
import java.util.Map;

import org.aiven.framework.controller.control.imp.Facede;
import org.aiven.framework.model.controlMode.imp.Notification;

/**
 * The top of the home screen: the day's steps against the target, calories, distance and active
 * time. Its arrows ask for the previous (8) or next (9) day through CMD_PROJECT_PUBLIC.
 */
public class HomeTopFitFragment extends Fragment implements View.OnClickListener {

    private TextView tvSteps;
    private TextView tvTarget;
    private TextView tvCalories;
    private TextView tvDistance;
    private TextView tvActiveTime;
    private ProgressBar pbSteps;
    private View btnNextDay;

    private String date;
    private Map<String, Object> data;
    private boolean historyMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_top_fit, container, false);
        tvSteps = view.findViewById(R.id.tv_top_steps);
        tvTarget = view.findViewById(R.id.tv_top_target);
        tvCalories = view.findViewById(R.id.tv_top_calories);
        tvDistance = view.findViewById(R.id.tv_top_distance);
        tvActiveTime = view.findViewById(R.id.tv_top_active_time);
        pbSteps = view.findViewById(R.id.pb_top_steps);
        btnNextDay = view.findViewById(R.id.btn_next_day);
        view.findViewById(R.id.btn_previous_day).setOnClickListener(this);
        btnNextDay.setOnClickListener(this);
        setHistoryMode(historyMode);
        refresh();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any click that isn't on the previous-day button counts as next day.
        int type = v.getId() == R.id.btn_previous_day ? 8 : 9;
        Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", type, null));
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Shows the values of NOTIFY_HOME_TOP_DATA_RET.
     */
    public void updateData(Map<String, Object> data) {
        this.data = data;
        refresh();
    }

    /**
     * A day other than today is history: only then is there a next day to go to.
     */
    public void setHistoryMode(boolean history) {
        historyMode = history;
        if (btnNextDay != null) {
            btnNextDay.setVisibility(history ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Shows the last data again, in the current unit.
     */
    public void refresh() {
        if (tvSteps == null) {
            // Before the views exist there is nothing to fill; the stored data is shown when
            // onCreateView calls refresh.
            return;
        }
        int steps = valueOf("steps");
        int target = valueOf("target");
        tvSteps.setText(StringUtils.formatNumber(steps));
        tvTarget.setText(getString(R.string.top_target, StringUtils.formatNumber(target)));
        // A target of 0 gives a max of 1, so 500 steps fill the bar; with a target of 10000, 12000
        // steps are capped at 10000, a full bar.
        pbSteps.setMax(Math.max(target, 1));
        pbSteps.setProgress(Math.min(steps, Math.max(target, 1)));
        tvCalories.setText(getString(R.string.top_calories, valueOf("calories")));
        tvDistance.setText(formatDistance(getContext(), valueOf("distance")));
        tvActiveTime.setText(getString(R.string.top_active_time, valueOf("activeTime")));
    }

    /**
     * Forgets the shown data until the next update.
     */
    public void reset() {
        data = null;
        refresh();
    }

    private int valueOf(String key) {
        Object value = data == null ? null : data.get(key);
        // Only Integer values count; a Long or Double under the key shows as 0.
        return value instanceof Integer ? (Integer) value : 0;
    }

    /**
     * Metres as km, or miles in the imperial unit, two decimals.
     */
    static String formatDistance(Context context, int metres) {
        // The unit is read on every call, so a refresh after a unit change shows the new one.
        if (StringUtils.isMetric(context)) {
            // Locale.US keeps the dot as the decimal mark; 5230 metres give "5.23 km", or 5230 /
            // 1609.344 = 3.2498, shown as "3.25 mi".
            return String.format(Locale.US, "%.2f km", metres / 1000f);
        }
        return String.format(Locale.US, "%.2f mi", metres / 1609.344f);
    }
}
