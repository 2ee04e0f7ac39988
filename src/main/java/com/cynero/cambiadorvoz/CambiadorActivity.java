/*
 * Shows a horizontal strip of eight effect images and, when one is tapped, replays audio through
 * VoiceManager with that effect's settings. A bottom banner is requested from Amazon first. If
 * that request fails, a StartApp banner is created instead. Whichever banner arrives is added to
 * the layout, and the "other apps" button is then moved above it. On destroy the activity stops
 * playback and deletes the file VoiceManager holds.
 */
package com.cynero.cambiadorvoz;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;
import com.cynero.cambiadorvoz.utils.HorizontalListView;
import com.cynero.cambiadorvoz.utils.VoiceManager;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.banner.BannerListener;

public class CambiadorActivity extends Activity  {

	/**
	 * Keeps the banner full width along the bottom of the parent. Both the Amazon banner and the
	 * StartApp fallback use these params, so either one sits in the same place.
	 */
	private RelativeLayout.LayoutParams bannerParameters;
	/**
	 * Places a view above whichever view has the id banner_id_cambiador. Both banners are given
	 * that id, so the rule resolves to whichever one was added. It is applied to btOther only once
	 * a banner has loaded.
	 */
	private RelativeLayout.LayoutParams buttonParameters;
	private RelativeLayout cambiadorRelativeLayout;
	private AdLayout amazonAdBanner;
	private InterstitialAd amazonInterstitial;
	private Button btOther;
	private Banner startAppBanner;
	/**
	 * Set from HAdapter.getView and used by the click listener and onDestroy, so it is null until
	 * at least one row has been built.
	 */
	public VoiceManager vm;
	/**
	 * Created at field initialisation with this activity; onResume and onPause forward to it.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);

	private int posicion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cambiador);

		cambiadorRelativeLayout=(RelativeLayout)findViewById(R.id.cambiador_relative);
		btOther=(Button)findViewById(R.id.btOtrasApp);
		StartAppAd.showSlider(this);
		

		

		// Gets the horizontal list
		HorizontalListView listview = (HorizontalListView) findViewById(R.id.listview);



		// Sets the adapter
		listview.setAdapter(new HAdapter());	

		// Positions map to the drawables in imageObjects, so this chain and that array must stay
		// in the same order. A position with no branch plays nothing. vm is assigned only in
		// HAdapter.getView, which has already run for any row that can be clicked.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(position==0){
					vm.reproducir(1.5f);}
				else if(position==1){
					vm.reproducir(0.6f);}
				else if(position==2){
					vm.reproducir(1.75f);}
				else if(position==3){
					vm.reproducir(1,0.95f,0.5f);}
				else if(position==4){
					vm.reproducir(1.3f);}
				else if(position==5){
					vm.reproducir(1);}
				else if(position==6){
					vm.reproducir(2.1f);}
				else if(position==7){
					vm.reproducir(1,0.98f,1);}

			}
		});


		// Built before the banner exists because the AdLayout and the listener callbacks both read
		// these params.
		bannerParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		buttonParameters.addRule(RelativeLayout.ABOVE,R.id.banner_id_cambiador);
		buttonParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
		buttonParameters.bottomMargin = (int) getResources().getDimension(R.dimen.ad_button_margin);

		// The AdLayout is not added to the layout here; onAdLoaded adds it, so a failed request
		// leaves no empty banner area.
		amazonAdBanner = new AdLayout(this);
		amazonAdBanner.setId(R.id.banner_id_cambiador);
		amazonAdBanner.setListener(new AmazonBannerListener());
		amazonAdBanner.setLayoutParams(bannerParameters);
		loadBannerAd();



		// Opens the store link from the market_uri string with an ACTION_VIEW intent.
		btOther.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(getString(R.string.market_uri)));
				startActivity(intent);
				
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
    super.onBackPressed();
}
	
	@Override
	public void onPause() {
		super.onPause();
		startAppAd.onPause();
		
	}
	/**
	 * Releases the Amazon banner, stops playback and deletes the recording file when getArchivo
	 * returns one. vm must already have been set by getView before this runs.
	 */
	@Override
	public void onDestroy(){
		super.onDestroy();
		amazonAdBanner.destroy();
		vm.detenerReproduccion();
		if(vm.getArchivo()!=null){
			vm.getArchivo().delete();
		}


	}


	/**
	 * Requests an Amazon ad with geolocation targeting enabled. The result arrives later in
	 * AmazonBannerListener, which either shows the ad or starts the StartApp fallback.
	 */
	public void loadBannerAd() {
		AdTargetingOptions adOptions = new AdTargetingOptions();
		adOptions.enableGeoLocation(true);
		amazonAdBanner.loadAd(adOptions);
	}

	/**
	 * Swaps banner sources. A loaded Amazon ad is attached directly. A failed one triggers
	 * creation of a StartApp banner that attaches itself when it receives an ad. The expand and
	 * collapse callbacks do nothing.
	 */
	class AmazonBannerListener extends DefaultAdListener {

		@Override
		public void onAdLoaded(Ad ad, AdProperties adProperties) {
			cambiadorRelativeLayout.addView(amazonAdBanner);
			btOther.setLayoutParams(buttonParameters);
		}

		@Override
		public void onAdFailedToLoad(Ad ad, AdError error) {
			// The fallback reuses banner_id_cambiador, so the ABOVE rule in buttonParameters works
			// without change.
			startAppBanner =  new Banner(CambiadorActivity.this);
			startAppBanner.setId(R.id.banner_id_cambiador);
			startAppBanner.setBannerListener(new BannerListener() {

				@Override
				public void onReceiveAd(View arg0) {
					// Attaching the banner and then moving btOther mirrors onAdLoaded, so the
					// button ends up above whichever banner is shown.
					cambiadorRelativeLayout.addView(startAppBanner);
					btOther.setLayoutParams(buttonParameters);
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





	/**
	 * Supplies one row per entry in imageObjects. getItem and getItemId return placeholders
	 * because the click listener only uses the position.
	 */
	private class HAdapter extends BaseAdapter {

		public HAdapter() {
			super();
		}

		@Override
		public int getCount() {
			return imageObjects.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		// Customise you view here
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewitem, null);
			TextView view = (TextView) retval.findViewById(R.id.title);
			ImageButton button = (ImageButton) retval.findViewById(R.id.clickbutton);
			ImageView image= (ImageView)retval.findViewById(R.id.image);
			// The VoiceManager comes from the application context, so the activity itself is not
			// tied to it.
			vm=VoiceManager.getInstance(getApplicationContext());
			
			image.setImageResource(imageObjects[position]);
			
			return retval;
		}

	}

	/**
	 * Index order sets both the order of the strip and the meaning of each click position; for
	 * example, index 3 (cueva) plays with the values 1, 0.95f and 0.5f.
	 */
	private static int[]  imageObjects = {
		 R.drawable.duende, R.drawable.caracol,R.drawable.globo, R.drawable.cueva, 
		 R.drawable.nina, R.drawable.micros, R.drawable.ardilla, R.drawable.robot};

}
