// Stand-in for the StartApp ad SDK: a placeholder strip, one standard banner (50dp) high in one
// solid colour, that reports itself received on the main thread once it has its listener.
package com.startapp.android.publish.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class Banner extends View {

	private static final int HEIGHT_DP = 50;

	public Banner(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(0x60, 0x60, 0x60));
	}

	public void setBannerListener(final BannerListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onReceiveAd(Banner.this);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = Math.round(HEIGHT_DP * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}
}
