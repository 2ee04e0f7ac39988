/*
 * Records from the microphone as soon as this screen opens, sizes the wave image to the display,
 * and shows banner and interstitial ads around it. onCreate starts recording through the shared
 * VoiceManager. The next button stops recording, opens CambiadorActivity, requests an interstitial
 * and closes this screen. Banner loading tries the Amazon AdLayout first, and its listener falls
 * back to a StartApp banner when that fails. Whichever banner loads is added at the bottom of the
 * layout, and the button is then moved above it. The StartAppAd instance receives this screen's
 * resume, pause and back events.
 */
package com.cynero.cambiadorvoz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;
import com.cynero.cambiadorvoz.utils.VoiceManager;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.banner.BannerListener;

public class RecordingActivity extends Activity {
    public VoiceManager vm;
    private int btnStatus;
    private RelativeLayout recordingRelativeLayout;
    private RelativeLayout.LayoutParams bannerParameters;
    private RelativeLayout.LayoutParams buttonParameters;
    private ImageView ivOndas;
    private Button btNext;
    private AdLayout amazonAdBanner;
    private Banner startAppBanner;
    private InterstitialAd amazonInterstitial;
    /**
     * Used as the interstitial fallback when the Amazon interstitial fails, and fed lifecycle
     * events below.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording);

        recordingRelativeLayout = (RelativeLayout) findViewById(R.id.recording_layout);
        amazonInterstitial = new InterstitialAd(this);
        amazonInterstitial.setListener(new AmazonInterstitialAdListener());
        btnStatus = 0;
        vm = VoiceManager.getInstance(getApplicationContext());
        ivOndas = (ImageView) findViewById(R.id.ivOndas);
        btNext = (Button)findViewById(R.id.btNext);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int alto = metrics.heightPixels;

        // Both sides come from the screen height, so the image is square: on a 1920 px tall
        // display each side is round(1920 * 0.45) = 864 px.
        int iOndasAlto = (int)Math.round(alto * 0.45);
        int iOndasAncho = (int)Math.round(alto * 0.45);

        // The existing layout params are changed in place here in onCreate, before the image is
        // first laid out.
        ivOndas.getLayoutParams().height = iOndasAlto;
        ivOndas.getLayoutParams().width = iOndasAncho;

        Toast.makeText(getApplicationContext(),R.string.recording,Toast.LENGTH_LONG).show();
        // Recording starts as soon as the screen is created. btNext stops it, and so does onDestroy
        // when the screen closes another way; btnStatus is 1 while it runs.
        vm.grabar();
        btnStatus = 1;

        btNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cleared before stopping so that onDestroy, which follows finish(), does not stop
                // the recorder a second time.
                btnStatus = 0;
                vm.detener();

                Intent intent = new Intent(RecordingActivity.this, CambiadorActivity.class);
                startActivity(intent);

                // Load ads
                loadInterstitialAd();

                // The interstitial only shows later, from AmazonInterstitialAdListener once it
                // loads, so this screen closes without waiting for it.
                finish();
            }
        });

        // Banner parameters
        bannerParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Shared by both banner types, so the fallback banner sits in the same bottom slot.
        bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Button parameters
        buttonParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Refers to the id that both banners receive, so the button lands above whichever banner
        // is actually added; these params are applied only after a banner loads.
        buttonParameters.addRule(RelativeLayout.ABOVE,R.id.banner_id_recording);
        buttonParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // getDimension returns pixels as a float; the cast truncates it.
        buttonParameters.bottomMargin = (int) getResources().getDimension(R.dimen.ad_button_margin);

        // Load banner
        amazonAdBanner = new AdLayout(this);
        // Must match the ABOVE rule in buttonParameters.
        amazonAdBanner.setId(R.id.banner_id_recording);
        amazonAdBanner.setListener(new AmazonBannerListener());
        amazonAdBanner.setLayoutParams(bannerParameters);
        // Loading is asynchronous; the banner enters the layout only in
        // AmazonBannerListener.onAdLoaded.
        loadBannerAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    @Override
    public void onBackPressed() {
        // StartApp handles the back press before the default behaviour finishes the activity.
        startAppAd.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onPause(){
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the recorder only if btNext has not already done so, for example when the user
        // leaves with the back button.
        if(btnStatus == 1){
            vm.detener();
        }
        super.onDestroy();
    }

    public void loadBannerAd() {
        AdTargetingOptions adOptions = new AdTargetingOptions();
        adOptions.enableGeoLocation(true);
        amazonAdBanner.loadAd(adOptions);
    }

    private void loadInterstitialAd(){
        amazonInterstitial.loadAd();
    }

    private void showInterstitialAd(){
        amazonInterstitial.showAd();
    }

    class AmazonBannerListener extends DefaultAdListener {

        @Override
        public void onAdLoaded(final Ad ad, final AdProperties adProperties) {
            // Added only after a successful load, so a failed Amazon banner never takes up space
            // in the layout.
            recordingRelativeLayout.addView(amazonAdBanner);
            btNext.setLayoutParams(buttonParameters);
        }

        @Override
        public void onAdFailedToLoad(final Ad ad, final AdError error) {
            // The fallback banner gets the same id and layout params as the Amazon one, but it is
            // added to the layout only in onReceiveAd; if it also fails, no banner is shown and
            // the button keeps its original position.
            startAppBanner = new Banner(RecordingActivity.this);
            startAppBanner.setId(R.id.banner_id_recording);
            startAppBanner.setBannerListener(new BannerListener() {
                @Override
                public void onReceiveAd(View arg0) {
                    recordingRelativeLayout.addView(startAppBanner);
                    btNext.setLayoutParams(buttonParameters);
                }
                @Override
                public void onFailedToReceiveAd(View arg0) { }
                @Override
                public void onClick(View arg0) {}
            });
            startAppBanner.setLayoutParams(bannerParameters);
        }

        @Override
        public void onAdExpanded(final Ad ad) {}

        @Override
        public void onAdCollapsed(final Ad ad) {}
    }

    class AmazonInterstitialAdListener extends DefaultAdListener {

        @Override
        public void onAdLoaded(Ad ad, AdProperties adProperties) {
            // Shows the interstitial as soon as it has loaded.
            showInterstitialAd();
        }

        @Override
        public void onAdFailedToLoad(Ad ad, AdError error) {
            // Shows a StartApp ad first, then calls loadAd to request another one.
            startAppAd.showAd();
            startAppAd.loadAd();
        }

        @Override
        public void onAdExpanded(Ad ad) {}

        @Override
        public void onAdCollapsed(Ad ad) {}
    }
}
