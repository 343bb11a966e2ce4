/*
 * Hosts an SDK screen whose behaviour lives in a BaseModel chosen at runtime. The intent's "model"
 * extra names the class, which is built by reflection in onCreate and then receives every
 * lifecycle, result, permission and back-press callback. The activity itself sets up a borderless
 * transparent window, picks theme and orientation from the intent and the SdkManager game config,
 * hides the keyboard on outside touches, and filters which intents it will start. When the model
 * cannot be built, every forwarding method skips it.
 */
package com.elvano.sdk.gtarcade;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.config.GameConfig;
import com.elvano.sdk.gtarcade.module.BaseModel;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * The Class SdkActivity.
 */
public class SdkActivity extends FragmentActivity {

	/**
	 * The Model name.
	 */
	public static final String MODEL_NAME = "model";

	/**
	 * The M base model.
	 */
	private BaseModel mBaseModel;

	@Override
	public void startActivity(Intent intent) {
		// Intents are started only when they carry no data URI, or a URI with an empty path whose
		// scheme is empty or lacks "market"; ACTION_SEND intents and all other intents are dropped
		// silently.
		if (intent != null) {
			Uri uri = intent.getData();

			String action = intent.getAction();
			if (action != null && action.equals(Intent.ACTION_SEND)) {
					// 发送类意图不启动
			} else if (uri == null || (TextUtils.isEmpty(uri.getPath()) && (TextUtils.isEmpty(uri.getScheme()) || !uri.getScheme().contains("market")))) {
				Log.e("WWW", "intent:" + intent);
				super.startActivity(intent);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate, since Android applies a theme only if it is set
		// before the activity creates its views.
		loadTheme();
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// 点击键盘之外的区域时隐藏软键盘
		getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				Tools.hideKeyboard(SdkActivity.this);
				return true;
			}
		});
		// The model is built after the window is configured and before its own onCreate runs, so
		// it sees the prepared window.
		initModelAndView();
		if (mBaseModel != null) {
			mBaseModel.onCreate(savedInstanceState);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mBaseModel != null) {
			mBaseModel.onStart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mBaseModel != null) {
			mBaseModel.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mBaseModel != null) {
			mBaseModel.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mBaseModel != null) {
			mBaseModel.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		// The keyboard is hidden while the window still exists, before the activity is torn down.
		Tools.hideKeyboard(this);
		super.onDestroy();
		if (mBaseModel != null) {
			mBaseModel.onDestroy();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The state bundle is handed to the model alone.
		if (mBaseModel != null) {
			mBaseModel.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mBaseModel != null) {
			mBaseModel.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (mBaseModel != null) {
			mBaseModel.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Load theme.
	 */
	private void loadTheme() {
		Intent intent = getIntent();
		// The extra defaults to true, so the plain Theme replaces the manifest theme only when a
		// caller passes theme_dialog=false.
		if (intent != null && !intent.getBooleanExtra("theme_dialog", true)) {
			setTheme(android.R.style.Theme);
		}
		GameConfig gameConfig = SdkManager.getInstance().getConfig();
		// The web and upload models are locked to portrait; any other model follows the game
		// config orientation, or keeps the default if SdkManager has no config yet.
		if (intent != null && ("com.elvano.sdk.gtarcade.module.web.WebModel".equals(intent.getStringExtra(MODEL_NAME)) || "com.elvano.sdk.gtarcade.module.web.UploadModel".equals(intent.getStringExtra(MODEL_NAME)))) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if (gameConfig != null) {
			setRequestedOrientation(gameConfig.getOrientation());
		}
		LogUtils.d("activityModel:" + intent.getStringExtra(MODEL_NAME));
	}

	/**
	 * Init model and view.
	 */
	private void initModelAndView() {
		Intent intent = getIntent();
		if (intent != null) {
			String modelName = intent.getStringExtra(MODEL_NAME);
			try {

				// The named class must be a BaseModel with a public constructor taking
				// (SdkActivity, Intent); a reflective failure is printed and leaves mBaseModel
				// null.
				Class<?> clz = Class.forName(modelName);
				Constructor<?> constructor = clz.getConstructor(SdkActivity.class, Intent.class);
				mBaseModel = (BaseModel) constructor.newInstance(SdkActivity.this, intent);

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The model returns true from onBackPressed to consume the press; otherwise, or with no
		// model, the default back handling runs.
		if (mBaseModel == null || !mBaseModel.onBackPressed()) {
			super.onBackPressed();
		}
	}
}
