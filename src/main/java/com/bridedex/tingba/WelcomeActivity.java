/*
 * Splash screen that shows a bundled image, restores session and network settings, starts the
 * background service, then after a delay moves on. onCreate waits 1 second before guideIfReady,
 * and guide waits 2 more seconds, so the next screen opens about 3 seconds after launch. The next
 * screen is the guide the first time only, because a stored flag is cleared as it launches;
 * otherwise it is the parking main screen, with any "extral_url" extra passed along. onDestroy
 * drops pending callbacks so nothing is launched after the activity is gone.
 */
package com.bridedex.tingba;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.android.volley.VolleyError;
import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.function.BackgroundService;
import com.bridedex.tingba.function.parking.ParkingMainActivity;
import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.util.AssetsUtils;
import com.bridedex.tingba.util.LocalDataStore;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.util.StringUtils;

public class WelcomeActivity extends BaseActivity {
	
	private Handler handler = new Handler();
	/**
	 * Set by the 1-second callback in onCreate; guide runs only once this and guideEnabled are
	 * both true.
	 */
	private boolean delayElapsed;
	private boolean guideEnabled = true;
	private SharedPreferences prefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		AssetsUtils.viewSetImage(this, findViewById(R.id.img), "img/img_main.png");
		initViews();
		initUserState();
		BackgroundService.startMe4Cfg(this);
		BackgroundService.startMe4(this, "com.belvimex.tingche.gps_adress");
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				delayElapsed = true;
				guideIfReady();
			}
		}, 1000);
	}

	/**
	 * Puts the stored sid into the shared session, lets a saved "cfg_key" replace the network key
	 * when non-empty, and, only when a phone number is stored, loads that number's first-order and
	 * first-navigation guide flags into the session.
	 */
	private void initUserState() {
		//current sid
		SessionStore.getInstance().setSid(getUserSid());
		//configured net key
		String key = mMySettingPreference.getString("cfg_key", null);
		if(!StringUtils.isEmpty(key)) {
			NetParam.NetKey = key;
		}
		
		String mPhone = getPhone();
		if(!StringUtils.isEmpty(mPhone)) {
			Log.e("WelcomeActivity", mPhone);
			//Set the first use order state.
			SessionStore.getInstance().setFirstOrderFlag(LocalDataStore.getInstance().getNoviceGuideOrder(this, mPhone));
			//Set the first use navagate state.
			SessionStore.getInstance().setFirstNavFlag(LocalDataStore.getInstance().getNoviceGuideNav(this, mPhone));
		}
		
	}

	private void guideIfReady() {
		if (delayElapsed && guideEnabled) {
			guide();
		}
	}

	private void initViews() {
	}


	/**
	 * Opens the "isFirstUse" preferences in private mode (0), then after 2 seconds starts the next
	 * screen and finishes this one.
	 */
	public void guide() {
		prefs = getSharedPreferences("isFirstUse", 0);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A missing key reads as true, so a fresh install sees the guide; the flag is
				// written false with a synchronous commit before the guide starts, so later
				// launches skip it.
				if (prefs.getBoolean("GuideVersion_1", true)) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("GuideVersion_1", false);
					editor.commit();
					startActivity(new Intent(WelcomeActivity.this, GuideActivity.class));
				} else {
					Intent nintent = new Intent(WelcomeActivity.this, ParkingMainActivity.class);
					Intent intent = getIntent();
					if(intent != null) {
						String url = intent.getStringExtra("extral_url");
						// The extra is copied only when present, so the main screen gets no
						// "extral_url" on a plain launch.
						if(url != null) {
							nintent.putExtra("extral_url", url);
						}
					}
					startActivity(nintent);
				}
				// Fade animation for the switch; it is set after startActivity and before finish
				// so it applies to this transition.
				overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
				finish();
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		// Removes both delayed runnables, so leaving the splash early does not open another screen
		// afterwards.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
	}
}
