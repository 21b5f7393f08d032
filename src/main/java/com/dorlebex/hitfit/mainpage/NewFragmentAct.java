/*
 * Hosts the main tabbed screen: four tab fragments share one container, and a refresh button
 * drives syncing with the paired wearable. Tab taps set currentTag and call showFragment, which
 * creates each fragment once and then only shows or hides it, so tab state survives switching.
 * Framework notifications (handNotification) and the lifecycle callbacks start the side work:
 * permission prompts, camera launch, goal display, a device-info upload whose reply may trigger an
 * update dialog, and a settings push to the watch. Location permission gates refreshWearableData;
 * the "isupdate" preference blocks refreshes and the daily-record bookkeeping while it is true.
 */
package com.dorlebex.hitfit.mainpage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorlebex.hitcommon.model.SportAchiveModel;
import com.dorlebex.hitfit.achieve.AchieveManager;
import com.dorlebex.hitfit.api.ActivityDataManager;
import com.dorlebex.hitfit.api.DataSyncManager;
import com.dorlebex.hitfit.activity.tool.MirrorActivity;
import com.dorlebex.hitfit.device.settings.SettingsSaver;
import com.dorlebex.hitfit.base.BaseActivity;
import com.dorlebex.hitfit.command.TopCompleteHandler;
import com.dorlebex.hitfit.dialogs.PrivacyAuthorizeDialog;
import com.dorlebex.hitfit.homepage.weeklyexercise.ExerciseGoalAct;
import com.dorlebex.hitfit.mainpage.home.HomeFragment;
import com.dorlebex.hitfit.mainpage.timeshaft.TimeFragment;
import com.dorlebex.hitfit.receiver.notification.NotificationReceiver18;
import com.dorlebex.hitfit.scandevice.FailedConnectionAct;
import com.dorlebex.hitfit.service.HFDataSource;
import com.dorlebex.hitfit.service.LocationForegoundService;
import com.dorlebex.hitfit.ui.CheckVersionDialog;
import com.dorlebex.hitfit.ui.CircleMenuLayout;
import com.dorlebex.hitfit.ui.TipDialog;
import com.dorlebex.hitfit.utils.AppInfoUtil;
import com.dorlebex.hitfit.utils.AppManager;
import com.dorlebex.hitfit.utils.DateUtils;
import com.dorlebex.hitfit.utils.DisplayUtils;
import com.dorlebex.hitfit.utils.EventRegistry;
import com.dorlebex.hitfit.utils.HitFitApplication;
import com.dorlebex.hitfit.utils.HttpUtil;
import com.dorlebex.hitfit.utils.PrefKeys;
import com.dorlebex.hitfit.utils.PreferenceUtils;
import com.dorlebex.hitfit.utils.SettingsLoader;
import com.dorlebex.hitfit.utils.StringUtils;
import com.dorlebex.hitfit.task.SyncTaskManager;
import com.dorlebex.hitfit.utils.ToastUtil;
import com.dorlebex.timex.R;
import com.mediatek.wearable.WearableManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.aiven.framework.controller.control.imp.Facede;
import org.aiven.framework.model.controlMode.imp.Notification;
import org.aiven.framework.model.controlMode.interf.INotification;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class NewFragmentAct extends BaseActivity implements View.OnClickListener {

	/**
	 * The four TAG_ constants are the fragment-manager tags, the bundle keys for saved fragments,
	 * and the only values showFragment acts on.
	 */
	public static final String TAG_HOME = "TAG_HOME";

	public static final String TAG_TIME = "TAG_TIME";

	public static final String TAG_ACHIEVE = "TAG_ACHIEVE";

	public static final String TAG_ME = "TAG_ME";

	/**
	 * Declared as Fragment but only ever assigned a HomeFragment, which onClick relies on when it
	 * casts before refreshDate.
	 */
	private Fragment homeFragment;

	private TimeFragment timeFragment;

	private AchieveFragment achieveFragment;

	private MeFragment meFragment;

	/**
	 * Starts empty and changes only on a tab tap or a restore, so a showFragment(TAG_HOME) call in
	 * onCreate leaves it empty.
	 */
	private String currentTag = "";

	private List<SportAchiveModel> completedGoals;

	private PrivacyAuthorizeDialog authorizationDialog;

	CheckVersionDialog versionDialog;

	private TipDialog tipDialog;

	PermissionHelper permissionRequester;

	Intent locationServiceIntent = null;

	@BindView(R.id.mainLayout)
	RelativeLayout mainLayout;
	@BindView(R.id.contntLayout)
	LinearLayout contntLayout;
	@BindView(R.id.homeButton)
	RadioButton homeButton;
	@BindView(R.id.TimeButton)
	RadioButton TimeButton;
	@BindView(R.id.AchieveButton)
	RadioButton AchieveButton;
	@BindView(R.id.meButton)
	RadioButton meButton;
	@BindView(R.id.bottomLayout)
	RadioGroup bottomLayout;

	@BindView(R.id.addButton)
	ImageView addButton;

	PopupWindow menuPopup;

	private Context context = this;

	/**
	 * Bound to the main looper, so checkVersion runs on the UI thread whichever thread delivers
	 * the HTTP response; what == 1 is the device-info reply.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					String ret = (String) msg.obj;

					checkVersion(ret);

					break;
				default:
					break;
			}
		}
	};

	/**
	 * Reads "version" from the reply and shows the update dialog only when HttpUtil.isNewerVersion
	 * reports it newer than the installed version. The dialog is built once and reused. A
	 * malformed or version-less reply is logged and ignored.
	 */
	private void checkVersion(String ret) {
		try {
			JSONObject json = new JSONObject(ret);
			final String latestVersionName = json.getString("version");
			final String nowVersionName = AppInfoUtil.getAppVersion(this);
			final boolean needUpdate = HttpUtil.isNewerVersion(nowVersionName, latestVersionName);

			if (needUpdate) {
				if (versionDialog == null) {
					versionDialog = new CheckVersionDialog(NewFragmentAct.this, R.style.Dialog);
				}
				versionDialog.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void registNotifications() {
		// This handler is registered under the command name, while the result arrives as
		// RES_GET_TOP_COMPLETE through handNotification.
		registNotification("CMD_GET_TOP_COMPLETE", new TopCompleteHandler());
	}

	@Override
	public void removeNotifications() {
		removeNotification("CMD_GET_TOP_COMPLETE");
	}

	@Override
	public String[] listNotificationInterests() {
		// Only notifications with these names reach handNotification, although it acts on just two
		// of them.
		return new String[]{
				"RES_PROJECT_PUBLIC",
				"NOTIFY_HOME_TOP_DATA_RET",
				"NOTIFY_HOME_BOTTOM_DATA_RET",
				"RES_GET_TOP_COMPLETE",
		};
	}

	@Override
	public void handNotification(INotification notification) {
		// Each type is a separate action, and unlisted types are ignored.
		if ("RES_PROJECT_PUBLIC".equals(notification.getName())) {
			switch (notification.getType()) {
				case 11:
					refreshButtonVisibility();
					break;
				case 1001:
					Log.d("refreshlog", "handNotification 连接成功");
					onConnectSuccess();
					break;
				// On Android M and above, camera permission is requested with code 334 first;
				// onRequestPermissionsResult opens the camera once it is granted.
				case 17:
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						if (ContextCompat.checkSelfPermission(NewFragmentAct.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
							ActivityCompat.requestPermissions(NewFragmentAct.this,
									new String[]{Manifest.permission.CAMERA},
									334);

						} else {
							openCamera();
						}
					} else {
						openCamera();
					}
					break;
				case 100:
					startActivity(new Intent(this, FailedConnectionAct.class));
					break;
				case 23:
					Log.d("devlog", "GPS Assisted updated: ");
					break;
				case 26:
					bringAppToFront();
					break;
				default:
					break;
			}
		}

		// Checked separately from the branch above, so one notification could hit both only if the
		// names matched.
		if ("RES_GET_TOP_COMPLETE".equals(notification.getName())) {
			handleCompletedGoals(notification);
		}
	}

	/**
	 * Expects a HashMap holding a list under "completGoalEntity". A null object, another type, a
	 * missing key or an empty list does nothing; otherwise AchieveManager shows the goals.
	 */
	private void handleCompletedGoals(INotification notification) {

		if (notification.getObj() != null) {
			if (notification.getObj() instanceof HashMap) {
				HashMap<String, Object> map = (HashMap<String, Object>) notification.getObj();
				completedGoals = (List<SportAchiveModel>) map.get("completGoalEntity");
				if (completedGoals != null) {
					if (completedGoals.size() == 0) {
						return;
					}
					AchieveManager.getInstance().showCompletedGoals(completedGoals);
				}
			}
		}
	}

	/**
	 * The delayed task runs 6000 ms later on the calling thread's looper and asks for location
	 * permission, which in turn refreshes wearable data, unless "isupdate" is true by then.
	 */
	private void onConnectSuccess() {
		//绑定成功运行权限管理.
		new Handler(Looper.myLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (PreferenceUtils.getBoolean(HitFitApplication.getInstance(), "isupdate", false)) {
					Log.d("refreshlog", "connectSuccess " + "isupdate" + " = " + PreferenceUtils.getBoolean(HitFitApplication.getInstance(), "isupdate", false));
					return;
				}
				Log.d("refreshlog", "connectSuccess " + "isupdate" + " = false");
				requestLocationPermission();
			}
		}, 6000);

		// The permission tip is dismissed at once, without waiting for the delayed task.
		if (tipDialog != null) {
			tipDialog.dismiss();
		}
	}

	/**
	 * Every branch, including the refresh button, ends in showFragment(currentTag). Before any tab
	 * has been tapped currentTag is empty, so that call matches no tag and commits an empty
	 * transaction.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.homeButton:
				currentTag = TAG_HOME;
				break;
			case R.id.TimeButton:
				currentTag = TAG_TIME;
				break;
			case R.id.AchieveButton:
				currentTag = TAG_ACHIEVE;
				break;
			case R.id.meButton:
				currentTag = TAG_ME;
				break;
			case R.id.addButton:
				// While "isupdate" is true, only a toast is shown. Otherwise the refresh time is
				// stored, the home data refreshed, permission and wearable refresh requested, and
				// the daily record updated.
				if (PreferenceUtils.getBoolean(HitFitApplication.getInstance(), "isupdate", false)) {
					ToastUtil.show(NewFragmentAct.this, getString(R.string.background_update_tip), Toast.LENGTH_SHORT);
					Log.d("refreshlog", "add button " + "isupdate" + " is true");
				} else {
					PreferenceUtils.putString(HitFitApplication.getInstance(), PrefKeys.LAST_REFRESH_TIME, DateUtils.getCurrentTime());
					boolean hasHomeFragment = homeFragment != null;
					boolean isHomeFragment = homeFragment instanceof HomeFragment;
					if (isHomeFragment & hasHomeFragment) {
						HomeFragment fragment = (HomeFragment) homeFragment;
						fragment.refreshDate();
					}

					Log.d("refreshlog", "add button " + "isupdate" + " is false");
					requestLocationPermission();

					syncDailyRecords();
					Log.d("devlog", "onClick: " + HitFitApplication.getInstance().getSession().getBluetoothDeviceId());
					WearableManager.getInstance().isAvailable();
				}
				// The EventBus post and the unit-settings push run whether or not the refresh was
				// blocked.
				StringHolder stringHolder = new StringHolder("update");
				EventBus.getDefault().post(stringHolder);
				Log.e("点击了同步按钮", "是");
				sendUnitSettings();
				break;
		}
		showFragment(currentTag);
	}

	/**
	 * Does nothing when getScreenON() returns 1. The two brand checks are independent, so both
	 * launches can run.
	 */
	public void openCamera() {
		if (HitFitApplication.getInstance().getScreenON() == 1) {
			return;
		}
		if (StringUtils.isMirrorBrand()) {
			try {
				Intent intent = new Intent(NewFragmentAct.this, MirrorActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the application
				// context, not this activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				HitFitApplication.getInstance().startActivity(intent);
			} catch (NullPointerException ex) {
				Log.i("devlog", "openCamera: error");
			}
		}
		if (StringUtils.isCameraBrand() || StringUtils.isSportBrand()
				|| StringUtils.isPhotoBrand()
		) {
			try {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Finds the package of the default image-capture handler and starts that app's
				// launcher intent. A null resolve result or launch intent throws inside the try
				// and is only printed.
				ResolveInfo resolveInfo = getPackageManager().resolveActivity(intent, 0);
				String cameraPackageName = resolveInfo.activityInfo.packageName;
				//通过包名获得要跳转的APP
				Intent newIntent = getPackageManager().getLaunchIntentForPackage(cameraPackageName);
				newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
						Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(newIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_fragment);
		// Views must be bound before setupViews and refreshButtonVisibility touch them.
		ButterKnife.bind(this);
		permissionRequester = new PermissionHelper();

		FragmentManager fm = getSupportFragmentManager();
		// The FragmentManager re-creates added fragments itself. Fetching them back into the
		// fields keeps showFragment from adding a second copy of each.
		if (savedInstanceState != null) {
			currentTag = savedInstanceState.getString(PrefKeys.CURRENT_TAG);
			homeFragment = (HomeFragment) fm.getFragment(savedInstanceState, TAG_HOME);
			timeFragment = (TimeFragment) fm.getFragment(savedInstanceState, TAG_TIME);
			achieveFragment = (AchieveFragment) fm.getFragment(savedInstanceState, TAG_ACHIEVE);
			meFragment = (MeFragment) fm.getFragment(savedInstanceState, TAG_ME);
		}

		showFragment(StringUtils.isEmpty(currentTag) ? TAG_HOME : currentTag);

		setupViews();

		refreshButtonVisibility();

		EventRegistry.getInstance().register(this);
		EventRegistry.getInstance().bind(this);

		// If the watch is already connected, the same delayed permission and refresh path as a
		// 1001 notification is started.
		if (WearableManager.getInstance().isAvailable()) {
			Log.d("refreshlog", "newFragment onCreate wearable is available");
			onConnectSuccess();
		}

		ToggleNotificationReceiver();

		// NEED_AUTHORIZATION defaults to true. When it is false the upload runs, and
		// uploadDeviceInfo calls checkAuthorization at its end, so either path runs
		// checkAuthorization exactly once.
		if (!PreferenceUtils.getBoolean(this, PrefKeys.NEED_AUTHORIZATION, true)) {
			uploadDeviceInfo();
		}else{
			checkAuthorization();
		}

		// This intent is only used with stopService here, in onResume and in onDestroy; stopping a
		// service that is not running has no effect.
		locationServiceIntent = new Intent();
		locationServiceIntent.setClass(this, LocationForegoundService.class);

		checkMissingPermissions();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// An empty tag is not saved, so a restore reads null and onCreate falls back to TAG_HOME
		// through StringUtils.isEmpty.
		if (!StringUtils.isEmpty(currentTag)) {
			outState.putString(PrefKeys.CURRENT_TAG, currentTag);
		}

		FragmentManager fm = getSupportFragmentManager();
		// FragmentManager.putFragment requires the fragment to be in the manager, hence the
		// isAdded checks.
		if (homeFragment != null && homeFragment.isAdded()) {
			fm.putFragment(outState, TAG_HOME, homeFragment);
		}
		if (timeFragment != null && timeFragment.isAdded()) {
			fm.putFragment(outState, TAG_TIME, timeFragment);
		}
		if (achieveFragment != null && achieveFragment.isAdded()) {
			fm.putFragment(outState, TAG_ACHIEVE, achieveFragment);
		}
		if (meFragment != null && meFragment.isAdded()) {
			fm.putFragment(outState, TAG_ME, meFragment);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tipDialog != null && tipDialog.isShowing()) {
			tipDialog.dismiss();
		}
		// Set in onCreate, so it is null only if the activity is destroyed before that point.
		if (locationServiceIntent != null) {
			stopService(locationServiceIntent);
		}
	}

	private void setupViews() {
		homeButton.setOnClickListener(this);
		TimeButton.setOnClickListener(this);
		meButton.setOnClickListener(this);
		AchieveButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		addButton.setImageResource(R.drawable.btn_refresh);

		initAddMenu();

		// When the session uid is 0, a CMD_PROJECT_PUBLIC notification of type 19 is sent with
		// empty arguments.
		if (HitFitApplication.getInstance().getSession().getUid() == 0) {
			Facede.getInstance().sendNotification(new Notification(
					"CMD_PROJECT_PUBLIC",
					" ",
					19,
					""));
		}

		if ("com.example.brandapp".contains("fontbrand")) {
			Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/KIONA-REGULAR.TTF");
			homeButton.setTypeface(customFont);
			TimeButton.setTypeface(customFont);
			AchieveButton.setTypeface(customFont);
			meButton.setTypeface(customFont);
		}

		refreshButtonVisibility();
	}

	private void refreshButtonVisibility() {
		// Time and Achieve always share one visibility. Runs from onCreate (twice), onRestart,
		// onResume, type-11 notifications and the end of each refresh animation, and calls
		// checkGoal on a new ExerciseGoalAct each time.
		int visibility = StringUtils.isSportBrand() || StringUtils.isFitnessBrand() ? View.VISIBLE : View.GONE;

		if ("com.example.brandapp".contains("brandapp")) {
			visibility = View.GONE;
		}

		TimeButton.setVisibility(visibility);
		AchieveButton.setVisibility(visibility);
		TimeButton.invalidate();
		AchieveButton.invalidate();
		new ExerciseGoalAct().checkGoal();
	}

	long lastBackPressTime = 0;

	@Override
	public void onBackPressed() {
		if (System.currentTimeMillis() - lastBackPressTime < 1000) {
			super.onBackPressed();
		} else {
			lastBackPressTime = System.currentTimeMillis();
			showToast(getResources().getString(R.string.backPress));
		}
	}

	/**
	 * All work goes into one transaction: create and add the target into contntLayout on first
	 * use, passing the activity's intent extras as arguments, show it, and hide every other added
	 * fragment. Fragments are never removed. An unknown tag commits an empty transaction.
	 */
	private void showFragment(String tag) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		if (TAG_HOME.equals(tag)) {
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
				homeFragment.setArguments(getIntent().getExtras());
				ft.add(R.id.contntLayout, homeFragment, TAG_HOME);
			}
			ft.show(homeFragment);
			if (timeFragment != null && timeFragment.isAdded()) {
				ft.hide(timeFragment);
			}
			if (achieveFragment != null && achieveFragment.isAdded()) {
				ft.hide(achieveFragment);
			}
			if (meFragment != null && meFragment.isAdded()) {
				ft.hide(meFragment);
			}
		} else if (TAG_TIME.equals(tag)) {
			if (timeFragment == null) {
				timeFragment = new TimeFragment();
				timeFragment.setArguments(getIntent().getExtras());
				ft.add(R.id.contntLayout, timeFragment, TAG_TIME);
			}
			ft.show(timeFragment);
			if (homeFragment != null && homeFragment.isAdded()) {
				ft.hide(homeFragment);
			}
			if (achieveFragment != null && achieveFragment.isAdded()) {
				ft.hide(achieveFragment);
			}
			if (meFragment != null && meFragment.isAdded()) {
				ft.hide(meFragment);
			}
		} else if (TAG_ACHIEVE.equals(tag)) {
			if (achieveFragment == null) {
				achieveFragment = new AchieveFragment();
				achieveFragment.setArguments(getIntent().getExtras());
				ft.add(R.id.contntLayout, achieveFragment, TAG_ACHIEVE);
			}
			ft.show(achieveFragment);
			if (homeFragment != null && homeFragment.isAdded()) {
				ft.hide(homeFragment);
			}
			if (timeFragment != null && timeFragment.isAdded()) {
				ft.hide(timeFragment);
			}
			if (meFragment != null && meFragment.isAdded()) {
				ft.hide(meFragment);
			}
		} else if (TAG_ME.equals(tag)) {
			if (meFragment == null) {
				meFragment = new MeFragment();
				meFragment.setArguments(getIntent().getExtras());
				ft.add(R.id.contntLayout, meFragment, TAG_ME);
			}
			ft.show(meFragment);
			if (homeFragment != null && homeFragment.isAdded()) {
				ft.hide(homeFragment);
			}
			if (timeFragment != null && timeFragment.isAdded()) {
				ft.hide(timeFragment);
			}
			if (achieveFragment != null && achieveFragment.isAdded()) {
				ft.hide(achieveFragment);
			}
		}
		ft.commit();
	}

	/**
	 * Sends phone as "BRAND_MODEL_PRODUCT" (brand B, model M, product P gives "B_M_P"), OS, app
	 * name and version. If building the JSON fails, deviceInfo stays null and is posted as is.
	 */
	private void uploadDeviceInfo() {
		JSONObject jsonObject = new JSONObject();

		String phone = Build.BRAND + "_" + Build.MODEL + "_" + Build.PRODUCT;
		String OS = "android_" + Build.VERSION.RELEASE;
		String appName = AppInfoUtil.getAppName(HitFitApplication.getInstance());
		String appVersion = AppInfoUtil.getAppVersion(HitFitApplication.getInstance());
		String deviceInfo = null;

		try {
			jsonObject.put("Phone", phone);
			jsonObject.put("OS", OS);
			jsonObject.put("App_name", appName);
			jsonObject.put("App_ver", appVersion);
			deviceInfo = jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String url = "http://update.example/app/index.php/Api/api";

		// onFailure does nothing, so a failed request never shows the version dialog.
		HttpUtil.post(url, "version", deviceInfo, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {

			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The whole body is read here and handed to the UI thread as a message, since the
				// dialog must be shown there.
				String ret = response.body().string();
				Message msg = new Message();
				msg.what = 1;
				msg.obj = ret;
				uiHandler.sendMessage(msg);
			}
		});
		// Runs right after the request is queued, without waiting for the reply.
		checkAuthorization();
	}

	/**
	 * AppManager and SyncTaskManager are started on every call, whichever dialog branch is taken.
	 */
	private void checkAuthorization() {
		AppManager.getInstance().init();
		SyncTaskManager.getInstance().start();

		if (getPackageName().startsWith("com.example.fitapp") || "com.example.brandapp".contains("partnerband") || "com.example.brandapp".contains("otherband") || "com.example.brandapp".contains("brandapp")) {
			// The authorization dialog is shown while NEED_AUTHORIZATION is still true; after
			// that, the privacy dialog is shown until PRIVACY_TIP_SHOWN becomes true. The privacy
			// dialog is built once and reused.
			if (PreferenceUtils.getBoolean(this, PrefKeys.NEED_AUTHORIZATION, true)) {
				authorizationDialog = new PrivacyAuthorizeDialog(context, R.style.AuthorizationDialog);
				authorizationDialog.show();
			} else {
				if(!PreferenceUtils.getBoolean(this, PrefKeys.PRIVACY_TIP_SHOWN, false)) {
					if (privacyDialog == null) {
						privacyDialog = new PrivacyDialog(this, R.style.Dialog);
					}
					privacyDialog.show();
				}
			}
		}

		// With sync enabled, a uid is requested first; user info is uploaded only when the session
		// already holds a nonzero uid. An exception from ActivityDataManager.start is printed and
		// ignored.
		if (true == PreferenceUtils.getBoolean(this, PrefKeys.SYNC_ENABLED, false)) {
			DataSyncManager.getInstance().requestUid();

			if (HitFitApplication.getInstance().getSession().getUid() != 0) {
				DataSyncManager.getInstance().uploadUserInfo();
			}

			try {
				ActivityDataManager.getInstance().start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	PrivacyDialog privacyDialog;

	private final int readSmsRequestCode = 123;

	private void sendUnitSettings() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Both unit names go out in one type-9001 notification, under "value" and "data".
		map.put("value", "UNIT_IMPERIAL");
		map.put("data", "UNIT_METRIC");
		Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "", 9001, map));
		// Stores UNIT_IMPERIAL only when no unit has been saved yet, so an existing choice is
		// kept.
		if (StringUtils.isEmpty(PreferenceUtils.getString(this, "UNIT_SETTING", ""))) {
			PreferenceUtils.putString(this, "UNIT_SETTING", "UNIT_IMPERIAL");
		}
		// The settings push to the watch is skipped when the wearable is not available.
		if(WearableManager.getInstance().isAvailable())
		SettingsSaver.getInstance().syncSettings();
	}

	/**
	 * Builds the circular add menu shown in a popup window.
	 */
	@SuppressLint("InflateParams")
	private void initAddMenu() {
		// Icons and labels are paired by index and must have the same length. The listener ignores
		// item clicks and dismisses the popup only on a center click.
		int[] mItemImgs = new int[]{
				R.drawable.home_add_alarm,
				R.drawable.home_add_dialset,
				R.drawable.home_add_goalset,
				R.drawable.home_add_themeset,
				R.drawable.home_add_trainrecords,
				R.drawable.home_add_alarm
		};

		String[] mItemTexts = new String[]{
				"闹钟设置",
				"目标设置",
				"记录锻炼",
				"表盘设置",
				"主题设置",
				"闹钟设置"
		};

		menuPopup = new PopupWindow(this);
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		View rootView = mLayoutInflater.inflate(R.layout.addactivity_dialog, null);
		CircleMenuLayout mCircleMenuLayout = rootView.findViewById(R.id.id_menulayout);

		mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs, mItemTexts);
		mCircleMenuLayout.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {

			@Override
			public void itemClick(View view, int pos) {
			}

			@Override
			public void itemCenterClick(View view) {
				menuPopup.dismiss();
			}

		});

		Display display = getWindow().getWindowManager().getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);

		menuPopup.setBackgroundDrawable(null);
		menuPopup.setWidth(outSize.x);
		// The popup spans the full screen width, and its height is the screen height plus 150 dp
		// converted to pixels.
		menuPopup.setHeight(outSize.y + DisplayUtils.dpToPx(this, 150.0F));
		menuPopup.setContentView(rootView);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case readSmsRequestCode:
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this, "READ_SMS Denied", Toast.LENGTH_SHORT).show();
				}
				break;
			// The camera is opened only when the first result is a grant; an empty result array
			// counts as denial.
			case 334:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					openCamera();
				}
				break;
			// Both location results must be grants before the wearable data is refreshed.
			case 996:
				Log.d("refreshlog", "onRequest permission 996");
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {

					Log.d("refreshlog", "onRequest permission ok");
					refreshWearableData();
				} else {
					Log.d("refreshlog", "onRequest permission no");
					Log.e("devlog", "未授权获取地理位置");
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Keeps a saved list of distinct days (yyyyMMdd) on which records were added, and appends
	 * today once. The loop stops at the first entry equal to today; otherwise, at the last entry
	 * it appends today, saves, and scans adjacent pairs backward. Example: with stored [D1, D2],
	 * where D1 is the day before D2, and today T, the list becomes [D1, D2, T]; at j = 2, D1
	 * equals the previous day of D2, so countDays is 1. No gap is found, so "syncTimes" is not
	 * written. A gap writes the current count and resets it.
	 */
	private void syncDailyRecords() {
		Log.e("rx2", "" + HitFitApplication.getInstance().isUserIdExist);
		String todayTime = DateUtils.getToday("yyyyMMdd");
		ArrayList<String> dateList = new ArrayList<>();
		int countDays = 0;

		// readObject is called twice; when it returns null, the new empty list is used.
		if (PreferenceUtils.readObject(HitFitApplication.getInstance().getApplicationContext(), "syncAr") != null) {
			dateList = (ArrayList<String>) PreferenceUtils.readObject(HitFitApplication.getInstance().getApplicationContext(), "syncAr");
		}
		// An empty list would skip the loop below, so the first day is stored here.
		if (dateList.isEmpty()) {
			dateList.add(todayTime);
			PreferenceUtils.saveObject(HitFitApplication.getInstance().getApplicationContext(), "syncAr", dateList);
		}

		for (int i = 0; i < dateList.size(); i++) {
			if (!dateList.get(i).equals(todayTime)) {
				if (i == (dateList.size() - 1) && !dateList.get(i).equals(todayTime)) {
					dateList.add(todayTime);
					PreferenceUtils.saveObject(HitFitApplication.getInstance().getApplicationContext(), "syncAr", dateList);
					for (int j = dateList.size() - 1; j >= 0; j--) {
						// j stops at 2 because each step reads the two entries below j. The newest
						// pair, the prior day and today, is never compared.
						if (j > 1) {
							String yesterday = dateList.get(j - 2);
							String beforeTime = dateList.get(j - 1);
							if (yesterday.equals(DateUtils.getPreviousDay(beforeTime))) {//判断连续的两天相差多少天(如果是连续的两天则相差一天)
								countDays++;
							} else {
								PreferenceUtils.putInt(HitFitApplication.getInstance().getApplicationContext(), "syncTimes", countDays);
								countDays = 0;
							}
						}
					}
					break;
				}
			} else {
				break;
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		refreshButtonVisibility();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshButtonVisibility();
		// Daily bookkeeping is skipped while "isupdate" is true, and any exception from it is
		// printed so resume can continue.
		if (!PreferenceUtils.getBoolean(HitFitApplication.getInstance(), "isupdate", false)) {//更新时禁止添加流水
			try {
				syncDailyRecords();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		WearableManager.getInstance().isAvailable();
		// Any location service started elsewhere is stopped whenever this screen comes back to the
		// front.
		if (locationServiceIntent != null) {
			stopService(locationServiceIntent);
		}
	}

	private void requestLocationPermission() {
		// Fine and coarse location are requested together under code 996 if either is missing.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {
			Log.d("refreshlog", "refresh permission is not enough");
			ActivityCompat.requestPermissions(this,
					new String[]{
							Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.ACCESS_COARSE_LOCATION},
					996
			);
		}
		// The refresh runs right away whether or not the dialog was shown. If it was and both
		// permissions are granted, the 996 result runs refreshWearableData a second time.
		Log.d("refreshlog", "refresh permission doing");
		refreshWearableData();
	}

	/**
	 * Does nothing unless the wearable is available. Otherwise it spins the refresh button, makes
	 * it unclickable for 6000 ms, then pushes and reloads settings, sends time formats, syncs
	 * records when sync is enabled and a nonzero uid exists, and sends the units.
	 */
	private void refreshWearableData() {
		if (WearableManager.getInstance().isAvailable()) {
			Log.d("refreshlog", "refresh data wearable is available");

			Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
			// The button is locked only if the animation loads, but the delayed task below
			// re-enables it either way.
			if (rotateAnim != null) {
				addButton.startAnimation(rotateAnim);
				addButton.setClickable(false);
			}
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					addButton.clearAnimation();
					addButton.setClickable(true);
					refreshButtonVisibility();
				}
			}, 6000);

			SettingsSaver.getInstance().syncSettings();
			SettingsLoader loader = new SettingsLoader();
			loader.load(context, loader.config);

			HFDataSource.getInstance().sendTimeFormats();

			if (PreferenceUtils.getBoolean(this, PrefKeys.SYNC_ENABLED, false)
					&& HitFitApplication.getInstance().getSession().getUid() != 0) {
				ActivityDataManager.getInstance().syncRecords();
			}
			sendUnitSettings();
		}else{
			Log.d("refreshlog", "refresh data wearable is not available");
		}
	}

	private void ToggleNotificationReceiver() {
		// The receiver component is disabled and then enabled again, so it always ends up enabled;
		// DONT_KILL_APP keeps the process alive across both changes.
		PackageManager pm = getPackageManager();
		pm.setComponentEnabledSetting(new ComponentName(HitFitApplication.getInstance().getApplicationContext(), NotificationReceiver18.class),
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		pm.setComponentEnabledSetting(new ComponentName(HitFitApplication.getInstance().getApplicationContext(), NotificationReceiver18.class),
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}

	/**
	 * The dialog is built once and then reconfigured on each call. Its OK button asks
	 * PermissionHelper for the currently missing permission and requests it with activity index 0.
	 */
	private void showPermissionTip() {
		if (tipDialog == null) {
			tipDialog = new TipDialog(this);
		}
		tipDialog.hideTitleText();
		tipDialog.setTitleTail(getString(R.string.need_permission));

		tipDialog.setOkClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tipDialog.dismiss();
				permissionRequester.setActivity(0, NewFragmentAct.this);
				permissionRequester.requestPermission(permissionRequester.findMissingPermission(NewFragmentAct.this)
				);
			}
		});
		tipDialog.show();
	}

	private void checkMissingPermissions() {
		// Results 0 and 1005 show nothing; every other value shows the permission tip.
		int missingPermission = permissionRequester.findMissingPermission(this);
		switch (missingPermission) {
			case 0:
			case 1005:
				break;
			default:
				showPermissionTip();
				break;
		}
	}

	/**
	 * Does nothing when getScreenON() returns 1 or the package info cannot be read. Otherwise it
	 * queries this package's launcher activities and starts the first one returned with a
	 * MAIN/LAUNCHER intent.
	 */
	void bringAppToFront() {
		if (HitFitApplication.getInstance().getScreenON() == 1) {
			return;
		}
		PackageInfo pinfo = null;
		try {
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (pinfo == null) {
			return;
		} else {
			Intent resolveIntent = new Intent("android.intent.action.MAIN", null);
			resolveIntent.addCategory("android.intent.category.LAUNCHER");
			resolveIntent.setPackage(pinfo.packageName);
			List<ResolveInfo> apps = getPackageManager().queryIntentActivities(resolveIntent, 0);
			ResolveInfo ri = apps.iterator().next();
			if (ri != null) {
				String packageName = ri.activityInfo.packageName;
				String className = ri.activityInfo.name;
				final Intent intent = new Intent("android.intent.action.MAIN");
				intent.addCategory("android.intent.category.LAUNCHER");
				ComponentName cn = new ComponentName(packageName, className);
				intent.setComponent(cn);
				startActivity(intent);
			}
		}
	}
}
