/*
 * Finds the activity that the package's launch intent names and drives it through create, start,
 * resume and visible. It then drains the main looper, draws the window's decor view into a bitmap
 * and writes that bitmap out as a PNG.
 */
package com.cynero.cambiadorvoz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test): launches the manifest's launcher activity under Robolectric as Android
 * does, and saves its screen as target/screen.png. Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The intent comes from the manifest's launcher entry, so whichever activity declares it
		// is the one shown.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// visible() attaches the window, so the decor view gets a size; createBitmap throws on a
		// zero width or height.
		Activity activity = Robolectric.buildActivity(launcher, launch).create().start().resume().visible().get();
		// Runs callbacks posted during startup, so views they resize are drawn at their final
		// size.
		shadowOf(Looper.getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// A relative path, so under Maven the file lands in the module's target directory.
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Showing " + activity.getClass().getSimpleName() + "; screen saved to " + png.getAbsolutePath());
	}
}
