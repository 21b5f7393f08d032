/*
 * Shows the user's profile page: head image, name, connected device, step statistics, unit and
 * temperature choices and app version, plus rows that open settings, profile, FAQ and feedback
 * screens. onCreateView inflates the layout through a theme taken from stored preferences, binds
 * the views, loads statistics from HtSportBaseDao into fields and then writes them into the views.
 * A LeaderboardManager listener is added there and removed in onDestroyView; its responses store
 * the head image URL in preferences, where loadHeadIcon and requestRegistration read it.
 * RES_PROJECT_PUBLIC notifications, onResume and the two setting dialogs all refresh parts of the
 * page, and the dialogs save their choice in preferences before calling
 * SettingsSaver.syncSettings.
 */
package com.dorlebex.hitfit.mainpage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorlebex.hitfit.activity.leaderboard.LeaderboardManager;
import com.dorlebex.hitfit.base.HitfitBaseFragment;
import com.dorlebex.hitfit.db.HtSportBaseDao;
import com.dorlebex.hitfit.mepage.FAQAct;
import com.dorlebex.hitfit.mepage.FeedbackActivity;
import com.dorlebex.hitfit.mepage.devicesettings.SettingActivity;
import com.dorlebex.hitfit.mepage.personalsettings.UserInfoActivity;
import com.dorlebex.hitfit.model.Session;
import com.dorlebex.hitfit.scandevice.NewDeviceAct;
import com.dorlebex.hitfit.ui.IOSDialog;
import com.dorlebex.hitfit.ui.TipDialog;
import com.dorlebex.hitfit.utils.CacheManager;
import com.dorlebex.hitfit.utils.DateUtils;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.PreferenceUtils;
import com.dorlebex.hitfit.utils.StringUtils;
import com.dorlebex.hitfit.utils.ToastUtil;
import com.dorlebex.hitfit.watches.DeviceManager;
import com.dorlebex.hitfit.watches.constanst.DeviceTypeEnum;
import com.dorlebex.hitfit.device.settings.SettingsSaver;
import com.dorlebex.timex.R;
import com.mediatek.wearable.WearableManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.aiven.framework.controller.control.imp.Facede;
import org.aiven.framework.controller.net.bitmap.FinalBitmap;
import org.aiven.framework.controller.net.bitmap.tsz.bitmap.core.BitmapDisplayConfig;
import org.aiven.framework.model.controlMode.imp.Notification;
import org.aiven.framework.model.controlMode.imp.SoftException;
import org.aiven.framework.model.controlMode.interf.INotification;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several base-class hooks (initView, registNotifications, removeNotifications, handleException)
 * are left empty, so all setup happens in onCreateView and onResume.
 */
public class MeFragment extends HitfitBaseFragment {
    @BindView(R.id.fragment_me_head_icon)
    ImageView fragmentMeHeadIcon;
    @BindView(R.id.fragment_me_head_name)
    TextView fragmentMeHeadName;
    @BindView(R.id.device_connect)
    TextView deviceConnect;
    @BindView(R.id.fragment_me_bestday_num)
    TextView fragmentMeBestdayNum;
    @BindView(R.id.fragment_me_week_average_num)
    TextView fragmentMeWeekAverageNum;
    @BindView(R.id.fragment_me_daily_avg_num)
    TextView fragmentMeDailyNum;
    @BindView(R.id.fragment_me_devices_setting)
    LinearLayout fragmentMeDevicesSetting;
    @BindView(R.id.rly_bg)
    LinearLayout rlyBg;


    @BindView(R.id.tv_unit)
    TextView tvUnit;

    @BindView(R.id.layout_unit)
    LinearLayout layoutUnit;

    @BindView(R.id.layout_faq)
    LinearLayout layoutFaq;

    /**
     * These stay null until loadBestStats assigns them, and refreshStatsViews treats null as no
     * record.
     */
    HashMap<String, String> bestDayData = null;
    HashMap<String, String> bestWeekData = null;
    @BindView(R.id.layout_about)
    LinearLayout layoutAbout;

    @BindView(R.id.layout_feedback)
    LinearLayout layoutFeedback;

    @BindView(R.id.layout_top)
    RelativeLayout layoutTop;
    /**
     * These hold "0" until loadBestStats replaces them with DAO values, so the average labels show
     * zero before any load.
     */
    String weekAvg = "0";
    String dayAvg = "0";
    int bestStreak = 0;
    int currentStreak = 0;

    @BindView(R.id.tv_app_info)
    TextView tvAppInfo;
    @BindView(R.id.tv_temp)
    TextView tvTemp;

    @BindView(R.id.layout_temp)
    LinearLayout layoutTemp;

    private BitmapDisplayConfig displayConfig = null;
    private FinalBitmap bitmapLoader;
    /**
     * Taken from the application when the fragment is constructed; refreshStatsViews swaps in the
     * application's current session, and loadHeadIcon reads whichever object the field holds at
     * that moment.
     */
    private Session session = HitFitApplication.getInstance().getSession();
    long timestamp = 0;
    int counter = 0;
    /**
     * Created on first use by showBindDeviceDialog and reused afterwards, with its text and OK
     * listener set again each time.
     */
    TipDialog bindDeviceDialog;

    /**
     * Assigned in onCreateView. updateTempText and the temperature dialog read preferences through
     * it, so they must not run before onCreateView.
     */
    Context themedContext;

    private static final String TAG = "fitapp1";

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {

    }

    @Override
    public void registNotifications() {

    }

    /**
     * Loading must come first, because refreshStatsViews only copies the fields that loadBestStats
     * fills.
     */
    private void reloadData() {
        loadBestStats();
        refreshStatsViews();
    }

    /**
     * A new loader and config are built on each call, which is every onResume and every type 20
     * notification. If the session has no sex value, the empty default is not "0", so the woman
     * placeholder is used.
     */
    private void loadHeadIcon(Session session) {
        bitmapLoader = FinalBitmap.create(getActivity());
        displayConfig = bitmapLoader.loadDefautConfig();
        displayConfig.setBitmapHeight(200);
        displayConfig.setBitmapWidth(200);
        // The 100 px corner is half of the 200 px side.
        displayConfig.setCornerPx(100);
        if (StringUtils.defaultIfNull(session.getSex(), "").equals("0")) {
            displayConfig.setLoadfailBitmap(BitmapFactory.decodeResource(HitFitApplication.getInstance().getResources(), R.drawable.btn_man_select));
        } else {
            displayConfig.setLoadfailBitmap(BitmapFactory.decodeResource(HitFitApplication.getInstance().getResources(), R.drawable.btn_woman_select));
        }
        String path = StringUtils.defaultIfNull(session.getUrl(), "");
        // This URL is written by saveHeadUrl when a leaderboard response carries a head image.
        String url = PreferenceUtils.getString(HitFitApplication.getInstance(), PrefKeys.HEAD_IMAGE_URL, "");
        // without a session url, fall back to the locally cached head image
        if (StringUtils.isEmpty(path) && !StringUtils.isEmpty(url)) {
            path = CacheManager.getInstance().getHeadImageFile(url).getAbsolutePath();
        }
        bitmapLoader.display(fragmentMeHeadIcon, path, displayConfig);
    }

    /**
     * Only a response with code "0" is used. The empty string and the literal text "null" are both
     * rejected before the image is cached under the user's uid and the URL is stored for
     * loadHeadIcon. Malformed JSON is logged and ignored.
     */
    private void saveHeadUrl(String json) {
        Session session = HitFitApplication.getInstance().getSession();
        try {
            JSONObject jsonObject = new JSONObject(json);
            String code = jsonObject.getString("code");
            if ("0".equals(code)) {
                JSONObject data = jsonObject.getJSONObject("data");
                String url = data.getString("Head_url");
                if (!StringUtils.isEmpty(url) && !url.equals("null")) {
                    CacheManager.getInstance().cacheHeadImage(session.getUid(), url);
                    PreferenceUtils.putString(HitFitApplication.getInstance(), PrefKeys.HEAD_IMAGE_URL, url);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void applyTopBackground() {

        // The modulo keeps the stored rotation counter within 0 to 2.
        int index = PreferenceUtils.getInt(HitFitApplication.getInstance(), "ME_TOP_BG", 0) % 3;
        // The literal package text contains "timex" and not "multilaser", so the time-of-day
        // branch below is the one that runs.
        if ("com.dorlebex.timex".contains("multilaser")) {
            Log.d("dbg1214", "sw2plus");
            switch (index) {
                case 0:
                    rlyBg.setBackgroundResource(R.drawable.bg_data1);
                    break;
                case 1:
                    rlyBg.setBackgroundResource(R.drawable.bg_data2);
                    break;
                case 2:
                    rlyBg.setBackgroundResource(R.drawable.bg_data3);
                    break;

            }
        } else if ("com.dorlebex.timex".contains("timex")) {
            // background follows the time of day
            Calendar calendar = Calendar.getInstance();
            // Calendar.HOUR is the 12-hour value from 0 to 11, and AM_PM tells the halves of the
            // day apart. For example, 4 PM gives hour 4 with PM.
            int hour = calendar.get(Calendar.HOUR);
            int apm = calendar.get(Calendar.AM_PM);
            // The 12/24-hour system setting is read only for the log line below and does not
            // affect the choice.
            String str = Settings.System.getString(getActivity().getContentResolver(), Settings.System.TIME_12_24);
            Log.d("dbg1214", "timex\t" + apm + "\t" + str);
            if (apm == Calendar.AM) {
                // Since hour is at most 11 here, 9 AM gives hour 9 and picks me_bg1, while 2 AM
                // gives hour 2, fails both tests and picks me_bg3.
                if (hour >= 6 && hour < 3 + 12) {
                    Log.d("dbg1214", "a12-1\t" + hour);
                    layoutTop.setBackgroundResource(R.drawable.me_bg1);
                } else if (hour >= 3 + 12 && hour < 8 + 12) {
                    Log.d("dbg1214", "a12-2\t" + hour);
                    layoutTop.setBackgroundResource(R.drawable.me_bg2);
                } else {
                    Log.d("dbg1214", "a12-3\t" + hour);
                    layoutTop.setBackgroundResource(R.drawable.me_bg3);
                }
            } else if (apm == Calendar.PM) {
                // Traced: 1 PM gives hour 1 and me_bg1, 4 PM gives hour 4 and me_bg2, and 9 PM
                // gives hour 9 and me_bg3.
                if (hour < 3) {
                    Log.d("dbg1214", "p12-1\t" + hour);
                    layoutTop.setBackgroundResource(R.drawable.me_bg1);
                } else if (hour >= 3 && hour < 8) {
                    Log.d("dbg1214", "p12-2\t" + hour);
                    layoutTop.setBackgroundResource(R.drawable.me_bg2);
                } else {
                    Log.d("dbg1214", "p12-3\t" + hour);
                    layoutTop.setBackgroundResource(R.drawable.me_bg3);
                }
            }
        } else {
            Log.d("dbg1214", "hitfit");
            switch (index) {
                case 0:
                    layoutTop.setBackgroundResource(R.drawable.me_bg1);
                    break;
                case 1:
                    layoutTop.setBackgroundResource(R.drawable.me_bg2);
                    break;
                case 2:
                    layoutTop.setBackgroundResource(R.drawable.me_bg3);
                    break;
            }
            PreferenceUtils.putInt(HitFitApplication.getInstance(), "ME_TOP_BG", index + 1);
        }
    }


    /**
     * A code of "0" asks LeaderboardManager for a fresh update; any other code is ignored, and bad
     * JSON is only logged.
     */
    private void handleUploadResult(String result) {
        try {
            JSONObject j = new JSONObject(result);
            String code = j.getString("code");
            if ("0".equals(code)) {
                LeaderboardManager.getInstance().requestUpdate();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every query is keyed by the session's Bluetooth device id. The two streak counts also depend
     * on the session's target steps.
     */
    private void loadBestStats() {


        bestDayData = HtSportBaseDao.getInstance().getBestDay(getActivity(), session.getBluetoothDeviceId());
        bestWeekData = HtSportBaseDao.getInstance().getBestWeek(getActivity(), session.getBluetoothDeviceId());
        weekAvg = HtSportBaseDao.getInstance().getWeekAvg(getActivity(), session.getBluetoothDeviceId());
        dayAvg = HtSportBaseDao.getInstance().getDayAvg(getActivity(), session.getBluetoothDeviceId());
        bestStreak = HtSportBaseDao.getInstance().bestStreak(getActivity(), session.getBluetoothDeviceId(), session.getTargetSteps());
        currentStreak = HtSportBaseDao.getInstance().currentStreak(getActivity(), session.getBluetoothDeviceId(), session.getTargetSteps());


    }


    /**
     * Static, so the values are shared by every instance and outlive the fragment. They keep 1 and
     * "" until a register response arrives.
     */
    public static int registerCode = 1;
    public static String registerName = "";

    /**
     * Called for response type 4102. It copies the response code and data text into the static
     * fields and also saves the name under "REGISTER_NAME".
     */
    private void handleRegisterResponse(String json) {
        try {
            JSONObject j = new JSONObject(json);
            String code = j.getString("code");
            registerCode = Integer.parseInt(code);
            registerName = j.getString("data");
            PreferenceUtils.putString(getActivity(), "REGISTER_NAME", registerName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * refresh text view values from db data
     */
    private void refreshStatsViews() {
        updateUnitText();
        updateTempText();
        updateAppInfo();
        // The session is fetched again here so that the name and device shown follow any change
        // made elsewhere. onResume calls this method before loadHeadIcon for the same reason.
        session = HitFitApplication.getInstance().getSession();
        if (!TextUtils.isEmpty(session.getNick_name()))
            fragmentMeHeadName.setText(session.getNick_name());
        else
            fragmentMeHeadName.setText(getString(R.string.unknown_user_name));
        // The stored device name is shown only while DeviceManager reports a known device type;
        // otherwise the "not connected" text is used.
        if (DeviceManager.getInstance().getDeviceType() != DeviceTypeEnum.DEVICE_UNKNOWN) {
            deviceConnect.setText(session.getBluetoothDeviceName());
        } else {
            deviceConnect.setText(getString(R.string.not_connect));
        }
        String cal;
        // Only the calorie value of the best day is displayed.
        if (bestDayData == null) {
            fragmentMeBestdayNum.setText("0");
        } else {
            String date = bestDayData.get("greatDate").replaceAll("-", "");
            StringUtils.formatDate(date, "dd-MM-yyyy");
            cal = bestDayData.get("dayGreatCal");
            fragmentMeBestdayNum.setText("" + StringUtils.formatNumber(cal));
        }
        if (bestWeekData != null) {
            int week = Integer.parseInt(bestWeekData.get("week"));
            int year = Integer.parseInt(bestWeekData.get("year"));
            StringUtils.formatDate(DateUtils.getWeekRange(year, week)[0], "dd-MM-yyyy");
            StringUtils.formatDate(DateUtils.getWeekRange(year, week)[1], "dd-MM-yyyy");
        }
        // The two average labels are written only when both views are bound.
        if (fragmentMeWeekAverageNum != null && fragmentMeDailyNum != null) {
            fragmentMeWeekAverageNum.setText("" + StringUtils.formatNumber(weekAvg));
            fragmentMeDailyNum.setText("" + StringUtils.formatNumber(dayAvg));
        }
    }

    /**
     * Must run before the new value is stored in "UNIT_SETTING". Otherwise preValue would already
     * equal value and no notification would be sent. The notification carries the old unit under
     * "data" and the new one under "value"; when no value has been saved, metric is assumed.
     */
    private void sendUnitChange(String value) {
        String preValue = PreferenceUtils.getString(getContext(), "UNIT_SETTING", "UNIT_METRIC");
        if (!value.equals(preValue)) {
            Map<String, Object> map = new HashMap<>();
            map.put("data", preValue);
            map.put("value", value);
            Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 9001, map));
        }
    }

    @Override
    public String[] listNotificationInterests() {
        return new String[]{
                "RES_PROJECT_PUBLIC",
        };
    }

    /**
     * Dispatches on the notification type: 20 reloads the head image, 11 reloads statistics from
     * the database and refreshes, 1 and 2 only refresh the views from current fields, and 9001
     * updates the unit and temperature labels. Other names and types are ignored.
     */
    @Override
    public void handNotification(INotification note) {
        String name = note.getName();
        if ("RES_PROJECT_PUBLIC".equals(name)) {
            int type = note.getType();
            switch (type) {
                case 20:
                    loadHeadIcon(session);
                    Log.d("fitapp2", "handNotification: NOTIFY_DOWNLOAD_IMAGE ");
                    break;
                case 11:
                    reloadData();
                    break;
                case 1:
                case 2:
                    refreshStatsViews();
                    break;
                case 9001:
                    updateUnitText();
                    updateTempText();
                    break;
            }
        }
    }

    @Override
    public void removeNotifications() {

    }

    @OnClick({R.id.fragment_me_devices_setting, R.id.layout_unit, R.id.fragment_me_head, R.id.layout_feedback, R.id.layout_about, R.id.layout_faq, R.id.layout_temp})
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.fragment_me_devices_setting:
                // While a background update is flagged, the toast is shown and nothing opens.
                if (checkBackgroundUpdate()) {
                    break;
                }
                // With a wearable connection available, the device settings screen opens;
                // otherwise the user is offered to bind a new device.
                if (WearableManager.getInstance().isAvailable()) {
                    intent = new Intent(getActivity(), SettingActivity.class);
                } else {
                    showBindDeviceDialog();
                }
                break;
            case R.id.fragment_me_head:
                intent = new Intent(getActivity(), UserInfoActivity.class);
                break;
            case R.id.layout_faq:
                intent = new Intent(getActivity(), FAQAct.class);
                break;
            case R.id.layout_temp:
                showTemperatureDialog();
                break;
            case R.id.layout_unit:
                showUnitDialog();
                break;
            case R.id.layout_feedback:
                openFeedback();
                break;
        }
        // Only the cases that assigned an intent start an activity; the dialog and feedback cases
        // handle themselves.
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void updateAppInfo() {
        String text = getString(R.string.app_name) + "  " + getAppVersionName();

        tvAppInfo.setText(text);
    }

    private void showBindDeviceDialog() {
        if (bindDeviceDialog == null) {
            bindDeviceDialog = new TipDialog(getActivity());
        }
        bindDeviceDialog.setText(getString(R.string.is_banding_new_device));
        // The listener is replaced on each call. OK dismisses the dialog, posts a type 7 command
        // and opens the device scanning screen.
        bindDeviceDialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindDeviceDialog.dismiss();
                sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 7, null));
                Intent intent = new Intent(getActivity(), NewDeviceAct.class);
                startActivity(intent);
            }
        });
        bindDeviceDialog.show();
    }

    /**
     * Reads the "isupdate" flag from preferences; true blocks the caller and shows the
     * background-update toast.
     */
    private boolean checkBackgroundUpdate() {
        boolean isUpdating = PreferenceUtils.getBoolean(HitFitApplication.getInstance(), "isupdate", false);
        if (isUpdating) {
            ToastUtil.show(getActivity(), getString(R.string.background_update_tip), Toast.LENGTH_SHORT);
        }
        return isUpdating;
    }

    private void showUnitDialog() {

        // This dialog uses the fragment's plain context, while the temperature dialog uses
        // themedContext.
        final IOSDialog dialog = new IOSDialog(getContext(), R.layout.dialog_unit_setting);
        // When the dialog has no window, the option views are not looked up, and the dialog is
        // shown without click handlers.
        if (dialog.getWindow() != null) {

            Window window = dialog.getWindow();
            unitMetricView = window.findViewById(R.id.unit_metric);

            unitImperialView = window.findViewById(R.id.unit_imperial);
            unitMetricView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setMetricUnit();
                    dialog.dismiss();
                }
            });
            unitImperialView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setImperialUnit();
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    private TextView unitMetricView;
    private TextView unitImperialView;

    /**
     * The order matters: sendUnitChange compares against the stored unit, so it runs before
     * putString overwrites it. Settings are synced only when a wearable connection is available.
     */
    private void setMetricUnit() {
        sendUnitChange("UNIT_METRIC");
        tvUnit.setText(getString(R.string.dialog_unit_metric));
        PreferenceUtils.putString(getContext(), "UNIT_SETTING", "UNIT_METRIC");
        if (WearableManager.getInstance().isAvailable()) {
            SettingsSaver.getInstance().syncSettings();
        }
    }

    /**
     * Mirrors setMetricUnit with the imperial value, in the same order.
     */
    private void setImperialUnit() {
        sendUnitChange("UNIT_IMPERIAL");
        tvUnit.setText(getString(R.string.dialog_unit_imperial));
        PreferenceUtils.putString(getContext(), "UNIT_SETTING", "UNIT_IMPERIAL");
        if (WearableManager.getInstance().isAvailable()) {
            SettingsSaver.getInstance().syncSettings();
        }
    }

    /**
     * Label text comes from StringUtils.isMetric, not from the dialog fields, so it matches
     * whatever is stored.
     */
    private void updateUnitText() {
        boolean isMetric = StringUtils.isMetric(getActivity());

        String unit = isMetric ? getString(R.string.dialog_unit_metric) : getString(R.string.dialog_unit_imperial);
        tvUnit.setText(unit);
    }

    private void openFeedback() {
        Intent i = new Intent(getActivity(), FeedbackActivity.class);
        startActivity(i);
    }


    /**
     * Returns null when the package lookup fails or the package has no versionName.
     */
    private String getAppVersionName() {
        PackageManager pm = getActivity().getPackageManager();
        PackageInfo pi = null;
        String version = null;
        try {
            pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi != null && pi.versionName != null) {
            version = pi.versionName;
        }

        return version;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Only three response types are handled; others are ignored, and errors are only logged.
     */
    private LeaderboardManager.ResponseListener leaderboardListener = new LeaderboardManager.ResponseListener() {
        @Override
        public void response(int responseType, String text) {
            Log.d(TAG, "response: MeFragment " + text + " type " + responseType);
            switch (responseType) {
                case 4102:
                    handleRegisterResponse(text);
                    break;
                case 4097:
                    handleUploadResult(text);
                    // falls through: the head url is saved as well
                case 257:
                    saveHeadUrl(text);
                    break;
            }
        }

        @Override
        public void error(int responseType) {
            Log.d(TAG, "error: " + responseType);
        }
    };

    /**
     * Asks for response type 257 only when no head image URL is stored yet and the session has a
     * nonzero uid; the listener then passes that response to saveHeadUrl.
     */
    private void requestRegistration() {
        String url = PreferenceUtils.getString(HitFitApplication.getInstance(), PrefKeys.HEAD_IMAGE_URL, "");
        Session se = HitFitApplication.getInstance().getSession();
        if (StringUtils.isEmpty(url) && se.getUid() != 0) {
            LeaderboardManager.getInstance().sendRequest(se.getUid(), 257);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The theme comes from the "ChangeSkin" preferences. The stored style id is parsed as an
        // integer resource id, and the string literal is the fallback when nothing has been saved.
        SharedPreferences sp = HitFitApplication.getInstance().getContext().getSharedPreferences("ChangeSkin", Context.MODE_PRIVATE);
        String styleId = sp.getString("style", "2131820553");
        themedContext = new ContextThemeWrapper(getActivity(), Integer.parseInt(styleId));
        LayoutInflater contextInflater = inflater.cloneInContext(themedContext);

        View view = contextInflater.inflate(R.layout.me_fragment_new, container, false);
        // Views must be bound before reloadData, since refreshStatsViews writes into them and
        // reads preferences through themedContext set just above.
        ButterKnife.bind(this, view);
        reloadData();
        // Adds the listener before requesting an update, so responses to this and later requests
        // reach this fragment until onDestroyView removes it.
        initLeaderboard();
        applyTopBackground();
        requestRegistration();
        Log.d("dbg0525", getActivity().getPackageName());
        if (!getActivity().getPackageName().startsWith("com.dorlebex.hitfit") && !"com.dorlebex.timex".contains("multilaser")) {
            layoutFaq.setVisibility(View.GONE);
        }
        // The literal contains "timex", so this check always makes the FAQ row visible, whatever
        // the package-name test above decided.
        if ("com.dorlebex.timex".contains("spwatch") || "com.dorlebex.timex".contains("timex")) {
            layoutFaq.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private void initLeaderboard() {
        LeaderboardManager.getInstance().addListener(leaderboardListener);
        LeaderboardManager.getInstance().requestUpdate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the addListener in initLeaderboard, so a destroyed view no longer receives
        // leaderboard responses.
        LeaderboardManager.getInstance().removeListener(leaderboardListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The views are refreshed from the fields as they stand, without a database reload, before
        // the head image and background are reapplied.
        refreshStatsViews();
        loadHeadIcon(session);
        applyTopBackground();
        Log.d("fitapp2", "onResume:  ");
    }

    @Override
    public void handleException(SoftException exception) {

    }

    private void showTemperatureDialog() {


        // Reuses the unit dialog layout, relabelling its title and its two options as Celsius and
        // Fahrenheit.
        final IOSDialog dialog = new IOSDialog(themedContext, R.layout.dialog_unit_setting);
        if (dialog.getWindow() != null) {

            Window window = dialog.getWindow();

            TextView celsiusView = window.findViewById(R.id.unit_metric);
            TextView title = window.findViewById(R.id.title);
            TextView fahrenheitView = window.findViewById(R.id.unit_imperial);
            title.setText(getString(R.string.temperature_mode));
            celsiusView.setText(getString(R.string.tem_c));
            fahrenheitView.setText(getString(R.string.tem_f));
            // Each option stores the Fahrenheit flag, updates the label, syncs settings, closes
            // the dialog and posts a type 9001 command both through the fragment and through
            // Facede.
            celsiusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    tvTemp.setText(getString(R.string.tem_c));
                    PreferenceUtils.putBoolean(themedContext, PrefKeys.TEMPERATURE_FAHRENHEIT, false);
                    Log.d("timex0603", String.valueOf(PreferenceUtils.getBoolean(themedContext, PrefKeys.TEMPERATURE_FAHRENHEIT, true)));
                    syncWearable();
                    dialog.dismiss();
                    sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 9001, null));
                    Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 9001, null));
                }
            });
            fahrenheitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PreferenceUtils.putBoolean(themedContext, PrefKeys.TEMPERATURE_FAHRENHEIT, true);
                    Log.d("timex0603", String.valueOf(PreferenceUtils.getBoolean(themedContext, PrefKeys.TEMPERATURE_FAHRENHEIT, true)));
                    tvTemp.setText(getString(R.string.tem_f));
                    syncWearable();
                    dialog.dismiss();
                    sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 9001, null));
                    Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 9001, null));
                }
            });
        }
        dialog.show();
    }


    private void updateTempText() {
        // Fahrenheit is assumed when no choice has been saved yet.
        boolean isFahrenheit = PreferenceUtils.getBoolean(themedContext, PrefKeys.TEMPERATURE_FAHRENHEIT, true);
        tvTemp.setText(getString(isFahrenheit ? R.string.tem_f : R.string.tem_c));
    }

    /**
     * Unlike the unit setters, this syncs without checking the wearable connection first.
     */
    private void syncWearable() {
        SettingsSaver.getInstance().syncSettings();
    }


}
