/*
 * Home screen with a microphone image sized from the screen height. Tapping the image opens
 * RecordingActivity and finishes this screen. A bottom banner comes from Amazon or, if Amazon
 * fails, from StartApp; whichever loads is added to the layout, and the microphone is re-anchored
 * above it using buttonParameters.
 */
package com.cynero.cambiadorvoz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.banner.BannerListener;

public class MainActivity extends Activity {

	private AdLayout amazonAdBanner;
	private InterstitialAd amazonInterstitial;
	private RelativeLayout mainRelativeLayout;
	private ImageView btRecord;
	/**
	 * Shared by the Amazon banner and the StartApp fallback so either one is pinned full width at
	 * the bottom.
	 */
	private RelativeLayout.LayoutParams bannerParameters;
	/**
	 * Anchors the microphone above the view with id banner_id_main, which both banner types
	 * receive. These params replace the microphone's layout params only after a banner loads.
	 */
	private RelativeLayout.LayoutParams buttonParameters;
	private Banner startAppBanner;
	private StartAppAd startAppAd = new StartAppAd(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mainRelativeLayout=(RelativeLayout)findViewById(R.id.main_layout);
		btRecord=(ImageView)findViewById(R.id.ivMicro);
		

		bannerParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonParameters.addRule(RelativeLayout.ABOVE,R.id.banner_id_main);
		buttonParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
		buttonParameters.bottomMargin = (int) getResources().getDimension(R.dimen.ad_button_margin);

		amazonAdBanner = new AdLayout(this);
		amazonAdBanner.setId(R.id.banner_id_main);
		amazonAdBanner.setListener(new AmazonBannerListener());
		amazonAdBanner.setLayoutParams(bannerParameters);
		loadBannerAd();



		// Both sides are 60% of the height, so the image is square. For example, a height of 1280
		// gives round(768.0) = 768 pixels wide and high.
		DisplayMetrics dm = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm);   
		int alto=dm.heightPixels;
		int iMicroAlto = (int) Math.round(alto*0.6);
		int iMicroAncho = (int) Math.round(alto*0.6);
		// These values are written into the XML params and into buttonParameters, which
		// replace them once a banner loads.
		btRecord.getLayoutParams().height= iMicroAlto;
		btRecord.getLayoutParams().width= iMicroAncho;
		buttonParameters.height= iMicroAlto;
		buttonParameters.width= iMicroAncho;

		btRecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, RecordingActivity.class);
				startActivity(i);
				// Finishing removes this screen from the back stack, so Back from
				// RecordingActivity does not return here.
				finish();
			}
		});
	}
	
	
	@Override
	public void onResume() {
	    super.onResume();
	    startAppAd.onResume();
		
	}
	
@Override
public void onBackPressed() {
	// StartApp gets the back event before super.onBackPressed finishes the activity.
	startAppAd.onBackPressed();
    super.onBackPressed();
}
	
	@Override
	public void onPause() {
		super.onPause();
		startAppAd.onPause();
		
	}


	/**
	 * Asks Amazon for a banner with geolocation enabled; the outcome is handled in
	 * AmazonBannerListener.
	 */
	public void loadBannerAd() {
		AdTargetingOptions adOptions = new AdTargetingOptions();
		adOptions.enableGeoLocation(true);
		amazonAdBanner.loadAd(adOptions);
		
	}

	



	/**
	 * Attaches the Amazon banner on success. On failure it builds a StartApp banner with the same
	 * id and params, which attaches itself and re-anchors the microphone once it receives an ad.
	 */
	class AmazonBannerListener extends DefaultAdListener {

		@Override
		public void onAdLoaded(Ad ad, AdProperties adProperties) {
			mainRelativeLayout.addView(amazonAdBanner);
			btRecord.setLayoutParams(buttonParameters);
		}

		@Override
		public void onAdFailedToLoad(Ad ad, AdError error) {
			startAppBanner =  new Banner(MainActivity.this);
			startAppBanner.setId(R.id.banner_id_main);
			startAppBanner.setBannerListener(new BannerListener() {

				@Override
				public void onReceiveAd(View arg0) {
					mainRelativeLayout.addView(startAppBanner);
					btRecord.setLayoutParams(buttonParameters);
				}

				@Override
				public void onFailedToReceiveAd(View arg0) {
				}

				@Override
				public void onClick(View arg0) {

				}

			});
			startAppBanner.setLayoutParams(bannerParameters);
		}

		@Override
		public void onAdExpanded(Ad ad) {

		}

		@Override
		public void onAdCollapsed(Ad ad) {

		}
	}

}
