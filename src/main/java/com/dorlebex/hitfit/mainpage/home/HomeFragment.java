/*
 * Drives the home screen: it hosts a top and a bottom child fragment, keeps the date being viewed
 * in currentDate, and feeds both children data that arrives as notifications. refreshDate sends
 * the top and bottom command notifications with the selected date, and handNotification routes the
 * returned data to each child. It also reacts to RES_PROJECT_PUBLIC events by type. Resume, day
 * navigation and device events end in refreshDate and updateTopFragmentState. Child fragments are
 * saved and restored by tag, so a recreated view reuses them instead of adding new ones.
 */
package com.dorlebex.hitfit.mainpage.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorlebex.hitcommon.entity.HeartListEntity;
import com.dorlebex.hitcommon.entity.HomeCardItem;
import com.dorlebex.hitfit.base.HitfitBaseFragment;
import com.dorlebex.hitfit.command.BottomDataCmd;
import com.dorlebex.hitfit.command.TopDataCmd;
import com.dorlebex.hitfit.homepage.activity.ActivityAct;
import com.dorlebex.hitfit.homepage.sleepmonitor.WeeklySleepStatusAct;
import com.dorlebex.hitfit.homepage.sportgps.GPSSportActivity;
import com.dorlebex.hitfit.homepage.weeklyexercise.ProjectExcerciseAct;
import com.dorlebex.hitfit.scandevice.NewDeviceAct;
import com.dorlebex.hitfit.utils.DateUtils;
import com.dorlebex.hitfit.utils.DisplayUtils;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.PreferenceUtils;
import com.dorlebex.hitfit.utils.StringUtils;
import com.dorlebex.hitfit.watches.DeviceManager;
import com.dorlebex.hitfit.watches.constanst.DeviceTypeEnum;
import com.dorlebex.timex.R;
import com.mediatek.wearable.WearableManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aiven.framework.model.controlMode.imp.Notification;
import org.aiven.framework.model.controlMode.imp.SoftException;
import org.aiven.framework.model.controlMode.interf.INotification;

/**
 * Listens for clicks on imgEdit and imgLink, and acts as an item click listener whose item ids 0
 * to 2 open the sleep, weekly exercise and activity screens.
 */
public class HomeFragment extends HitfitBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    @BindView(R.id.img_watch)
    ImageView imgWatch;
    @BindView(R.id.img_link)
    ImageView imgLink;
    @BindView(R.id.img_edit)
    TextView imgEdit;
    @BindView(R.id.home_top_layout)
    FrameLayout homeTopLayout;
    @BindView(R.id.home_bottom_layout)
    FrameLayout homeBottomLayout;
    @BindView(R.id.home_main)
    LinearLayout homeMain;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Saved under PrefKeys.FRAGMENT_TAG in onSaveInstanceState and replaced by whatever that key
     * holds when the view is recreated from saved state.
     */
    private String topFragmentTag = "TAG_TOP_FIT";
    /**
     * While true, onItemClick ignores every click.
     */
    boolean itemClickLocked;
    @BindView(R.id.home_scrollView)
    ScrollView homeScrollView;

    /**
     * A single list that updateBottomData clears and refills with four cards on each bottom-data
     * result; the same instance is handed to the bottom fragment.
     */
    List<HomeCardItem> cardItems = new ArrayList<>();

    HomeTopFitFragment topFragment;
    HomeBottomFitFragment bottomFragment;
    /**
     * Date string being shown. onResume seeds it with today in yyyy-MM-dd form, refreshDate
     * overwrites it from DateUtils.getSelectedDate, and the day navigation methods step it by one
     * day.
     */
    String currentDate;

    /**
     * Adds only the children that are still null, so fragments restored in onCreateView are not
     * added a second time to home_top_layout or home_bottom_layout. The transaction is committed
     * even when nothing was added.
     */
    void initChildFragments() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // both child fragments receive the same arguments bundle
        Bundle fragmentBundle = new Bundle();
        if (null == topFragment) {
            topFragment = new HomeTopFitFragment();
            fragmentBundle.putString("TAG_TOP_FIT", "TAG_TOP_FIT");
            topFragment.setArguments(fragmentBundle);
            ft.add(R.id.home_top_layout, topFragment, "TAG_TOP_FIT");
        }

        String bottomFragmentTag = "TAG_BOTTOM_FIT";
        if (null == bottomFragment) {
            bottomFragment = new HomeBottomFitFragment();
            // Because the bundle is shared, a bottom fragment created in the same call as the top
            // one finds both tag keys in its arguments.
            fragmentBundle.putString(bottomFragmentTag, bottomFragmentTag);
            bottomFragment.setArguments(fragmentBundle);
            ft.add(R.id.home_bottom_layout, bottomFragment, bottomFragmentTag);
        }

        ft.commit();

        // Listeners are set selectedDate here because each onCreateView binds fresh views.
        imgEdit.setOnClickListener(this);
        imgLink.setOnClickListener(this);
    }

    /**
     * Shows imgEdit unless the fixed string tested here contains "dofitgps". Runs on resume and on
     * every hidden change.
     */
    public void updateEditVisibility() {
        if ("com.dorlebex.timex".contains("dofitgps")) {
            imgEdit.setVisibility(View.GONE);
        } else {
            imgEdit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dates are compared as yyyy-MM-dd strings: any selected date other than today gives
     * setHistoryMode(true), and today gives false. Does nothing before the top fragment exists.
     */
    public void updateTopFragmentState() {
        String selectedDate = DateUtils.getSelectedDate();
        String today = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
        if (selectedDate.equals(today)) {
            if (topFragment == null) {
                return;
            }
            topFragment.setHistoryMode(false);
        } else {
            if (topFragment == null) {
                return;
            }
            topFragment.setHistoryMode(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Views must be bound before initChildFragments, which sets listeners on imgEdit and
        // imgLink.
        ButterKnife.bind(this, view);

        FragmentManager fm = getChildFragmentManager();

        // On recreation the children already live in the child FragmentManager. Fetching them by
        // the keys written in onSaveInstanceState keeps topFragment and bottomFragment non-null,
        // so initChildFragments adds no copies.
        if (savedInstanceState != null) {
            topFragmentTag = savedInstanceState.getString( PrefKeys.FRAGMENT_TAG);
            topFragment = (HomeTopFitFragment) fm.getFragment(savedInstanceState, "TAG_TOP_FIT");
            bottomFragment = (HomeBottomFitFragment) fm.getFragment(savedInstanceState, "TAG_BOTTOM_FIT");
        }

        initChildFragments();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!StringUtils.isEmpty(topFragmentTag))
            outState.putString(PrefKeys.FRAGMENT_TAG, topFragmentTag);

        FragmentManager fm = getChildFragmentManager();
        // putFragment requires a fragment currently in this manager, so a child that is not yet
        // added is skipped.
        if (topFragment != null && topFragment.isAdded())
            fm.putFragment(outState, "TAG_TOP_FIT", topFragment);
        if (bottomFragment != null && bottomFragment.isAdded())
            fm.putFragment(outState, "TAG_BOTTOM_FIT", bottomFragment);
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshDate below replaces this with the selected date before any data request is sent.
        currentDate = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
        // Only the connected icon is set here; an unavailable connection leaves the icon as it was
        // until a type 2 event arrives.
        if (WearableManager.getInstance().isAvailable()) {
            showConnectedIcon();
        }
        Log.d("yht0409", "resume\tdataValue\t" + currentDate);
        Log.d("yht0409", "resume\ttoday\t" + DateUtils.getToday());
        updateTopFragmentState();
        refreshDate();

        updateEditVisibility();
    }

    /**
     * Runs when this fragment is shown or hidden among its siblings. Showing it re-evaluates
     * history mode but requests no new data.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        updateEditVisibility();

        if (!hidden) {
            Log.d("yht0409", "hidden false");
            updateTopFragmentState();
        } else {
            Log.d("yht0409", "hidden true");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The adapter item id, not the position, picks the screen: 0 opens sleep, 1 weekly
        // exercise and 2 activity. Any other id starts nothing.
        if (!itemClickLocked) {
            Intent jumpIntent = null;
            switch ((int) l) {
                case 0:
                    jumpIntent = new Intent(getActivity(), WeeklySleepStatusAct.class);
                    break;
                case 1:
                    jumpIntent = new Intent(getActivity(), ProjectExcerciseAct.class);
                    break;
                case 2:
                    jumpIntent = new Intent(getActivity(), ActivityAct.class);
                    break;
                default:
                    break;
            }
            if (jumpIntent != null) {
                startActivity(jumpIntent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.img_link:
                // With a live wearable connection, the tap reloads data for the selected date and
                // opens nothing. With a known device type but no connection, it asks
                // WearableManager to connect and returns. With an unknown device type, it opens
                // NewDeviceAct.
                if (WearableManager.getInstance().isAvailable()) {
                    intent = null;
                    syncDate();
                } else {
                    if (DeviceManager.getInstance().getDeviceType() != DeviceTypeEnum.DEVICE_UNKNOWN) {
                        WearableManager.getInstance().connect();
                        return;
                    }
                    intent = new Intent(getActivity(), NewDeviceAct.class);
                }
                break;
            case R.id.img_edit:
                intent = new Intent(getActivity(), GPSSportActivity.class);
                break;
            default:
                intent = null;
        }
        if (intent != null)
            startActivity(intent);
    }

    /**
     * Sets the date before the cards. Results that arrive while the bottom fragment is null are
     * dropped.
     */
    private void updateBottomCards(List<HomeCardItem> cardItems) {
        if (null != bottomFragment) {
            bottomFragment.setDate(currentDate);
            bottomFragment.setCards(cardItems);
        }
    }

    @Override
    public void removeNotifications() {
        removeNotification("NOTIFY_HOME_TOP_DATA_CMD");
        removeNotification("NOTIFY_HOME_BOTTOM_DATA_CMD");
    }

    /**
     * These are the names delivered to handNotification; the CMD names registered below are the
     * ones refreshDate sends.
     */
    @Override
    public String[] listNotificationInterests() {
        return new String[]{"RES_PROJECT_PUBLIC", "NOTIFY_HOME_TOP_DATA_RET", "NOTIFY_HOME_BOTTOM_DATA_RET"};
    }

    @Override
    public void registNotifications() {
        // Binds TopDataCmd and BottomDataCmd to the names refreshDate sends; removeNotifications
        // unbinds the same two names.
        registNotification("NOTIFY_HOME_TOP_DATA_CMD", new TopDataCmd());
        registNotification("NOTIFY_HOME_BOTTOM_DATA_CMD", new BottomDataCmd());
    }

    @Override
    public void handleException(SoftException e) {

    }

    @Override
    public void handNotification(INotification notification) {
        if ("NOTIFY_HOME_TOP_DATA_RET".equals(notification.getName())) {
            updateTopData(notification);
        } else if ("NOTIFY_HOME_BOTTOM_DATA_RET".equals(notification.getName())) {
            updateBottomData(notification);
        } else if ("RES_PROJECT_PUBLIC".equals(notification.getName())) {
            switch (notification.getType()) {
                case 10:
                case 11:
                    // Types 10 and 11 reload data after 2000 ms, posted to the main looper so that
                    // refreshDate touches tvTitle on the main thread.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshDate();
                        }
                    }, 2000);
                    break;
                case 1:
                    // Type 1 stores today as the selected date before switching to the connected
                    // icon.
                    PreferenceUtils.putString(HitFitApplication.getInstance(), PrefKeys.SELECTED_DATE, DateUtils.getToday());
                    showConnectedIcon();
                    break;
                case 2:
                    showDisconnectedIcon();
                    break;
                case 24:
                    refreshTopFragment();
                    break;
                case 8:
                    goToPreviousDay();
                    break;
                case 9:
                    goToNextDay();
                    break;
                // Type 9001 reloads data first, then resets the top fragment.
                case 9001:
                    refreshDate();
                    resetTopFragment();
                    break;
                case 21:
                    // getObj must be a non-null Boolean here, or unboxing for resizeBottomLayout
                    // fails.
                    resizeBottomLayout((Boolean) notification.getObj());
                    break;
            }
        }
    }

    private void refreshTopFragment() {
        if (topFragment != null)
            topFragment.refresh();
    }

    /**
     * Exceptions from reset are printed and swallowed, so type 9001 handling never propagates
     * them.
     */
    private void resetTopFragment() {
        //reset top frag
        try {
            if (topFragment != null)
                topFragment.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Width follows the display width. Height is 300 dp converted to pixels and halved when
     * isLarge is true: if dpToPx returns 600, isLarge gives 300 px and otherwise 600 px. Skipped
     * until the bottom fragment exists.
     */
    private void resizeBottomLayout(boolean isLarge) {
        if (bottomFragment != null) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            ViewGroup.LayoutParams params = homeBottomLayout.getLayoutParams();
            if (isLarge) {
                params.width = wm.getDefaultDisplay().getWidth();
                params.height = DisplayUtils.dpToPx(getActivity(), 300.0F) / 2;
            } else {
                params.width = wm.getDefaultDisplay().getWidth();
                params.height = DisplayUtils.dpToPx(getActivity(), 300.0F);
            }
            homeBottomLayout.setLayoutParams(params);
        }
    }

    private void showDisconnectedIcon() {
        imgLink.setImageResource(R.drawable.home_img_disconnect);
    }

    private void showConnectedIcon() {
        imgLink.setImageResource(R.drawable.home_img_connection);
    }

    private void updateBottomData(INotification notification) {
        Calendar todayCal = Calendar.getInstance();
        // Expects "sleep" as total minutes (Integer), "heartRate" as a HeartListEntity and
        // "activity" as an int array. A missing sleep or heartRate entry fails on unboxing or
        // dereference.
        HashMap<String, Object> mapObj = (HashMap<String, Object>) notification.getObj();
        // Splits the minutes into hours and remainder: 135 gives 2 h and 15 min.
        int sleepHours = ((Integer) mapObj.get("sleep")) / 60;
        int sleepMinutes = ((Integer) mapObj.get("sleep")) % 60;
        HeartListEntity heartObj = (HeartListEntity) mapObj.get("heartRate");

        // Cards are rebuilt in the order sleep, activity, weekly exercise, heart rate.
        cardItems.clear();
        HomeCardItem sleepCard = new HomeCardItem(R.drawable.home_img_sleep,
                new String[]{sleepHours + "", getString(R.string.h), sleepMinutes + "", getString(R.string.min) + "\n" + getString(R.string.sleep_monitor)}, false);
        cardItems.add(sleepCard);

        HomeCardItem activityCard = new HomeCardItem(R.drawable.home_img_actvie
                , new String[]{getString(R.string.activity_title)}, false, false, (int[]) mapObj.get("activity"));
        cardItems.add(activityCard);

        // The card shows the result of DateUtils.getDayOfWeek for currentDate, parsed and
        // increased by one: "3" is formatted as 4. A non-numeric result throws
        // NumberFormatException.
        String title = getString(R.string.day_of_7str, (Integer.parseInt(DateUtils.getDayOfWeek(currentDate, HitFitApplication.getInstance())) + 1) + "") + "\n " + getString(R.string.weekly_exercise);
        HomeCardItem exerciseCard = new HomeCardItem(R.drawable.home_img_exercise,
                new String[]{title}, false);
        cardItems.add(exerciseCard);

        HomeCardItem heartCard = new HomeCardItem(R.drawable.home_img_heart,
                new String[]{heartObj.getBpm() + "", getString(R.string.times_min),
                        heartObj.getDate() + " " + heartObj.getTime(), getString(R.string.hreatrate)}, false);
        cardItems.add(heartCard);

        updateBottomCards(cardItems);
    }

    private void goToPreviousDay() {
        // The new date is stored as the selected date before refreshDate runs, because refreshDate
        // replaces currentDate with DateUtils.getSelectedDate. refreshDate also sets the title
        // again.
        currentDate = DateUtils.getPreviousDay(currentDate);
        Log.d("yht0408", "preData\t" + currentDate);
        PreferenceUtils.putString(HitFitApplication.getInstance(), PrefKeys.SELECTED_DATE, currentDate);
        tvTitle.setText(DateUtils.formatDisplayDate(currentDate));
        Log.d("yht0409", "preData\tdataValue\t" + currentDate);
        Log.d("yht0409", "preData\ttoday\t" + DateUtils.getToday());
        updateTopFragmentState();
        refreshDate();
    }

    private void goToNextDay() {
        // Mirrors goToPreviousDay, one day forward; nothing here stops it from going past today.
        currentDate = DateUtils.getNextDay(currentDate);
        Log.d("yht0408", "NextData\t" + currentDate);
        PreferenceUtils.putString(HitFitApplication.getInstance(), PrefKeys.SELECTED_DATE, currentDate);
        tvTitle.setText(DateUtils.formatDisplayDate(currentDate));
        Log.d("yht0409", "nextData\tdataValue\t" + currentDate);
        Log.d("yht0409", "nextData\ttoday\t" + DateUtils.getToday());
        updateTopFragmentState();
        refreshDate();
    }

    private void updateTopData(INotification notification) {
        // The payload goes to the top fragment unchanged, after the fragment is told which date it
        // belongs to. It is dropped while topFragment is null.
        Map<String, Object> resData = (Map<String, Object>) notification.getObj();
        if (null != topFragment) {
            topFragment.setDate(currentDate);
            topFragment.updateData(resData);
        }
    }


    /**
     * Shared reload used by resume, day navigation, the link button and device events. The bottom
     * request is sent before the top one, and both carry the selected date and this mediator's
     * name.
     */
    public void refreshDate() {
        currentDate = DateUtils.getSelectedDate();
        sendNotification(new Notification("NOTIFY_HOME_BOTTOM_DATA_CMD", mediatorName, currentDate));
        sendNotification(new Notification("NOTIFY_HOME_TOP_DATA_CMD", mediatorName, currentDate));
        // The title shows the localized today string for the current day and a formatted date
        // otherwise. Any exception here, such as from a null currentDate, is printed, but the
        // requests above have already been sent.
        try {
            if (currentDate.equals(DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd"))) {
                tvTitle.setText(HitFitApplication.getInstance().getResources().getString(R.string.today));
            } else {
                tvTitle.setText(DateUtils.formatDisplayDate(currentDate));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void syncDate() {
        refreshDate();
    }

}
