/*
 * Entry screen. It shows the StartApp splash, initialises StartApp and registers the Amazon app
 * key, then sizes the logo from the screen height. It also wires a link to the store and a start
 * button that opens MainActivity. The Amazon-then-StartApp banner scheme used by the other screens
 * also appears here, with the start button moved above whichever banner loads. Registration must
 * happen in onCreate before loadBannerAd, which is called last.
 */
package com.cynero.cambiadorvoz;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.DefaultAdListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.banner.BannerListener;
import com.startapp.android.publish.splash.SplashConfig;

public class OpeningActivity extends Activity {

	/**
	 * The developer and app ids are passed to StartAppSDK.init, and APP_KEY is passed to
	 * AdRegistration.setAppKey.
	 */
	private static final String DEVELOPER_ID = "YOUR_STARTAPP_DEVELOPER_ID";
	private static final String APP_ID ="YOUR_STARTAPP_APP_ID";
	private static final String APP_KEY = "YOUR_AMAZON_APP_KEY";



	private AdLayout amazonAdBanner;
	private RelativeLayout.LayoutParams bannerParameters;
	private RelativeLayout.LayoutParams buttonParameters;private RelativeLayout mainRelativeLayout;
	private Banner startAppBanner;
	private Button startButton;
	/**
	 * Created at field initialisation; lifecycle and back events are forwarded to it.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Configures the splash with the ocean theme, the app name, the 360x360 icon and portrait
		// orientation. savedInstanceState is passed along with it.
		StartAppAd.showSplash(this, savedInstanceState,
				new SplashConfig()
				.setTheme(SplashConfig.Theme.OCEAN)
				.setAppName(getString(R.string.app_name))
				.setLogo(R.drawable.icon_360x360) 
				.setOrientation(SplashConfig.Orientation.PORTRAIT) 
				);
		
		setContentView(R.layout.activity_opening);
		 // Initialised before any banner is requested at the end of onCreate, so the StartApp
		 // fallback in onAdFailedToLoad runs against an initialised SDK.
		 StartAppSDK.init(this, DEVELOPER_ID, APP_ID, true);
		
		// Logging and testing are switched off and the key is set before loadBannerAd sends the
		// Amazon request.
		AdRegistration.enableLogging(false);
		AdRegistration.enableTesting(false);
		AdRegistration.setAppKey(APP_KEY);
		
		 TextView otherApps=(TextView)findViewById(R.id.tvOther);
		mainRelativeLayout=(RelativeLayout)findViewById(R.id.opening_layout);
		startButton=(Button)findViewById(R.id.start_button);

		
		
		// Opens the market_uri string in whatever app handles ACTION_VIEW for it.
		otherApps.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(getString(R.string.market_uri)));
				startActivity(intent);
			}
		});

		startButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike MainActivity, this screen does not finish, so Back from MainActivity
				// returns here.
				Intent i = new Intent(OpeningActivity.this, MainActivity.class);
				startActivity(i);
			}
		});


		ImageView logo=(ImageView)findViewById(R.id.imHeart);
		
		DisplayMetrics dm = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm);   
		int alto=dm.heightPixels;
		// The logo is 60% of the height tall and 50% wide; for example, a height of 1280 gives 768
		// by 640 pixels.
		int iLogoAlto = (int) Math.round(alto*0.6);
		int iLogoAncho = (int) Math.round(alto*0.5);
		logo.getLayoutParams().height= iLogoAlto;
		logo.getLayoutParams().width= iLogoAncho;

		// bannerParameters pins the banner full width at the bottom. buttonParameters puts the
		// start button above banner_id_opening, the id both banner types receive, with the shared
		// ad_button_margin below it.
		bannerParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonParameters.addRule(RelativeLayout.ABOVE,R.id.banner_id_opening);
		buttonParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
		buttonParameters.bottomMargin = (int) getResources().getDimension(R.dimen.ad_button_margin);

		amazonAdBanner = new AdLayout(this);
		amazonAdBanner.setId(R.id.banner_id_opening);
		amazonAdBanner.setListener(new AmazonBannerListener());
		amazonAdBanner.setLayoutParams(bannerParameters);
		loadBannerAd();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    startAppAd.onResume();
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		startAppAd.onPause();
		
	}
	
	@Override
	public void onBackPressed() {
		startAppAd.onBackPressed();
	    super.onBackPressed();
	}
	
	/**
	 * Only the Amazon banner is destroyed here; the StartApp objects are not touched.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		amazonAdBanner.destroy();
		

	}
	


	public void loadBannerAd() {
		AdTargetingOptions adOptions = new AdTargetingOptions();
		adOptions.enableGeoLocation(true);
		amazonAdBanner.loadAd(adOptions);
	}

	



	/**
	 * On success the Amazon banner is added and the start button is moved above it. On failure a
	 * StartApp banner is built with the same id and params, and it does the same once it receives
	 * an ad. The expand and collapse callbacks are intentionally empty.
	 */
	class AmazonBannerListener extends DefaultAdListener {

		@Override
		public void onAdLoaded(Ad ad, AdProperties adProperties) {
			mainRelativeLayout.addView(amazonAdBanner);
			startButton.setLayoutParams(buttonParameters);
		}

		@Override
		public void onAdFailedToLoad(Ad ad, AdError error) {
			startAppBanner =  new Banner(OpeningActivity.this);
			startAppBanner.setId(R.id.banner_id_opening);
			startAppBanner.setBannerListener(new BannerListener() {

				@Override
				public void onReceiveAd(View arg0) {
					mainRelativeLayout.addView(startAppBanner);
					startButton.setLayoutParams(buttonParameters);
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
