/*
 * Builds each screen under Robolectric and checks layout fractions of the display height, the
 * intents that clicks start, and the MediaRecorder and SoundPool state reached through
 * VoiceManager. Screens are chained by taking the intent one activity started and building the
 * next activity from it, as recordAndOpenEffects does. Touches are synthesised as MotionEvents
 * while the shadow clock is advanced by hand, so taps and scrolls settle the same way on every
 * run.
 */
package com.cynero.cambiadorvoz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.cynero.cambiadorvoz.utils.HorizontalListView;
import com.cynero.cambiadorvoz.utils.VoiceManager;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CambiadorVozTest {

	/**
	 * The test's application; its package manager, resources and strings back the launch, id and
	 * market checks.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// VoiceManager keeps its first Context and file for the whole process.
		ReflectionHelpers.setStaticField(VoiceManager.class, "instance", null);
		// MediaPlayer finds each recording 2.5 s long.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2500, 0));
	}

	// The launcher sizes its logo and opens the main screen, staying below it.
	@Test
	public void openingSizesLogoAndStartButtonOpensMainScreen() {
		// Reads the launch intent from the manifest, so this fails if another activity becomes the
		// launcher.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(OpeningActivity.class.getName(), launch.getComponent().getClassName());
		OpeningActivity opening = Robolectric.buildActivity(OpeningActivity.class, launch).setup().get();
		View logo = opening.findViewById(R.id.imHeart);
		// Sizes are fractions of the display height: on a display 800 pixels high the logo must be
		// 480 high and 400 wide.
		assertEquals(Math.round(alto(opening) * 0.6), logo.getHeight());
		assertEquals(Math.round(alto(opening) * 0.5), logo.getWidth());

		opening.findViewById(R.id.start_button).performClick();
		assertEquals(MainActivity.class.getName(), startedBy(opening).getComponent().getClassName());
		// The opening screen stays open, while the main and recording screens finish after
		// starting the next.
		assertFalse(opening.isFinishing());
	}

	@Test
	public void otherAppsOpenTheMarketFromOpeningAndEffectsScreens() {
		// Each screen is built fresh, so startedBy sees only the intent that its own click
		// started.
		OpeningActivity opening = start(OpeningActivity.class);
		opening.findViewById(R.id.tvOther).performClick();
		assertOpensMarket(startedBy(opening));

		CambiadorActivity cambiador = start(CambiadorActivity.class);
		cambiador.findViewById(R.id.btOtrasApp).performClick();
		assertOpensMarket(startedBy(cambiador));
	}

	// The microphone keeps its size once the banner has moved it.
	@Test
	public void microphoneIsSquareAndOpensRecordingClosingMainScreen() {
		MainActivity main = start(MainActivity.class);
		View micro = main.findViewById(R.id.ivMicro);
		assertEquals(Math.round(alto(main) * 0.6), micro.getHeight());
		// Height and width share the factor 0.6, so a stretched image fails one of the two checks.
		assertEquals(Math.round(alto(main) * 0.6), micro.getWidth());

		micro.performClick();
		assertEquals(RecordingActivity.class.getName(), startedBy(main).getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	// A new recording deletes the previous one.
	@Test
	public void recordingRecordsTheMicrophoneIntoANewFileAndDeletesThePrevious() {
		RecordingActivity recording = start(RecordingActivity.class);
		// The toast is shown during setup, before any click.
		assertEquals(app.getString(R.string.recording), ShadowToast.getTextOfLatestToast());
		View ondas = recording.findViewById(R.id.ivOndas);
		assertEquals(Math.round(alto(recording) * 0.45), ondas.getHeight());
		assertEquals(Math.round(alto(recording) * 0.45), ondas.getWidth());

		File primero = recording.vm.getArchivo();
		// recorder is a private VoiceManager field read by reflection; renaming it breaks this
		// test and the stop test.
		ShadowMediaRecorder recorder = shadowOf((MediaRecorder) ReflectionHelpers.getField(recording.vm, "recorder"));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
		assertEquals(MediaRecorder.OutputFormat.THREE_GPP, recorder.getOutputFormat());
		assertEquals(MediaRecorder.AudioEncoder.AMR_NB, recorder.getAudioEncoder());
		assertEquals(primero.getAbsolutePath(), recorder.getOutputPath());
		assertEquals(Environment.getExternalStorageDirectory(), primero.getParentFile());
		assertTrue(primero.exists());

		// setUp is not run between the two screens, so this covers a manager that already holds a
		// file.
		File segundo = start(RecordingActivity.class).vm.getArchivo();
		assertNotEquals(primero, segundo);
		assertFalse(primero.exists());
		assertTrue(segundo.exists());
	}

	// With no storage to write to, nothing records, and the screens that follow still work.
	@Test
	public void recordingWithoutStorageCrashesNothing() {
		// Points external storage at a directory that nothing here creates, so no output file can
		// be opened.
		ShadowEnvironment.setExternalStorageDirectory(new File(app.getCacheDir(), "sin-almacenamiento").toPath());
		CambiadorActivity cambiador = recordAndOpenEffects().get();
		((HorizontalListView) cambiador.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		// The row is tapped first so that playing with no recording is exercised; the manager
		// still holds no file.
		assertNull(cambiador.vm.getArchivo());
	}

	@Test
	public void stopReleasesRecorderMeasuresDurationAndOpensEffects() {
		RecordingActivity recording = start(RecordingActivity.class);
		// Reads the recorder before the click, so the check below holds the same object even if
		// the field changes on stop.
		MediaRecorder recorder = ReflectionHelpers.getField(recording.vm, "recorder");

		recording.findViewById(R.id.btNext).performClick();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		// 2500 is the 2.5 s that setUp makes MediaPlayer report for every file.
		assertEquals(2500, recording.vm.getDuration());
		assertEquals(CambiadorActivity.class.getName(), startedBy(recording).getComponent().getClassName());
		assertTrue(recording.isFinishing());

		// Back instead of btNext stops the recording too.
		ActivityController<RecordingActivity> atras = Robolectric.buildActivity(RecordingActivity.class).setup();
		recorder = ReflectionHelpers.getField(atras.get().vm, "recorder");
		atras.get().onBackPressed();
		// The recorder must be released once the rest of the lifecycle has run through destroy.
		atras.pause().stop().destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
	}

	// Taps and a drag as a finger makes them.
	@Test
	public void tappedRowsPlayTheRecordingWithTheirEffect() {
		CambiadorActivity cambiador = recordAndOpenEffects().get();
		HorizontalListView lista = cambiador.findViewById(R.id.listview);
		// The first row ends before the second begins, on the same top, so rows lie side by side.
		assertTrue(lista.getChildAt(0).getRight() <= lista.getChildAt(1).getLeft());
		assertEquals(lista.getChildAt(0).getTop(), lista.getChildAt(1).getTop());

		tap(lista, 3);
		// Two playbacks: rate 1.0 at left volume 1.0, then rate 0.95 at left volume 0.5.
		assertEquals("1.0@1.0 0.95@0.5", played(cambiador.vm, true));
		// A leftward drag from three quarters to one quarter of the width, which moves later rows
		// into view before row 6 is tapped.
		drag(lista, lista.getWidth() * 3 / 4, lista.getWidth() / 4);
		tap(lista, 6);
		assertEquals("2.1", played(cambiador.vm, false));
	}

	// Each position maps to its own effect.
	@Test
	public void eachRowMapsToItsEffect() {
		CambiadorActivity cambiador = recordAndOpenEffects().get();
		HorizontalListView lista = cambiador.findViewById(R.id.listview);
		// One string per row 0 to 7; the entries with @ have two playbacks, so their volumes are
		// compared too.
		String[] efectos = {"1.5", "0.6", "1.75", "1.0@1.0 0.95@0.5", "1.3", "1.0", "2.1", "1.0@1.0 0.98@1.0"};
		for (int fila = 0; fila < efectos.length; fila++) {
			// Calls the item-click listener directly with that position, with no touch handling
			// and no scrolling.
			lista.performItemClick(null, fila, 0);
			assertEquals("row " + fila, efectos[fila], played(cambiador.vm, efectos[fila].contains("@")));
		}
	}

	@Test
	public void leavingTheEffectsScreenDeletesTheRecording() {
		ActivityController<CambiadorActivity> effects = recordAndOpenEffects();
		File archivo = effects.get().vm.getArchivo();
		((HorizontalListView) effects.get().findViewById(R.id.listview)).performItemClick(null, 0, 0);
		assertTrue(archivo.exists());
		effects.pause().stop().destroy();
		assertFalse(archivo.exists());
	}

	// With no Amazon ad, StartApp's banner takes each screen's bottom.
	@Test
	public void eachScreenPutsItsBannerAtTheBottomWithItsButtonAbove() {
		// assertBannerBelow idles 100 ms first, so the banner callbacks posted during setup have
		// run.
		assertBannerBelow(start(OpeningActivity.class), R.id.banner_id_opening, R.id.start_button);
		assertBannerBelow(start(MainActivity.class), R.id.banner_id_main, R.id.ivMicro);
		assertBannerBelow(start(RecordingActivity.class), R.id.banner_id_recording, R.id.btNext);
		assertBannerBelow(start(CambiadorActivity.class), R.id.banner_id_cambiador, R.id.btOtrasApp);
	}

	// A wrong public.xml would give a resource another id than the compiled R.java.
	@Test
	public void everyResourceKeepsItsIdFromRJava() throws Exception {
		// Counts the resolved ids, so the test cannot pass when getIdentifier finds nothing at
		// all.
		int definidos = 0;
		for (Class<?> tipo : R.class.getClasses()) {
			for (Field campo : tipo.getFields()) {
				int id = app.getResources().getIdentifier(campo.getName(), tipo.getSimpleName(), app.getPackageName());
				// getIdentifier gives 0 for names that the packaged resources do not hold, and
				// those fields are skipped.
				if (id != 0) {
					assertEquals(tipo.getSimpleName() + "/" + campo.getName(), campo.getInt(null), id);
					definidos++;
				}
			}
		}
		assertTrue(definidos > 0);
	}

	private static <T extends Activity> T start(Class<T> screen) {
		// setup runs create through visible, so views are laid out before their sizes are read.
		return Robolectric.buildActivity(screen).setup().get();
	}

	private ActivityController<CambiadorActivity> recordAndOpenEffects() {
		RecordingActivity recording = start(RecordingActivity.class);
		recording.findViewById(R.id.btNext).performClick();
		// Built from the recording screen's own intent, so any extras it carries reach the effects
		// screen.
		return Robolectric.buildActivity(CambiadorActivity.class, startedBy(recording)).setup();
	}

	private static Intent startedBy(Activity screen) {
		// Idles first so that any start posted to the looper has happened; getNextStartedActivity
		// removes the intent it returns.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(screen).getNextStartedActivity();
	}

	private static int alto(Activity screen) {
		DisplayMetrics dm = new DisplayMetrics();
		screen.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Height in pixels, the base for every size fraction that the tests check.
		return dm.heightPixels;
	}

	private void assertOpensMarket(Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(app.getString(R.string.market_uri), intent.getDataString());
	}

	private static void assertBannerBelow(Activity screen, int bannerId, int buttonId) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View banner = screen.findViewById(bannerId);
		View parent = (View) banner.getParent();
		// The banner's bottom equals its parent's height, so it sits on the bottom edge, with the
		// button ending at or above its top.
		assertEquals(parent.getHeight(), banner.getBottom());
		assertTrue(banner.getHeight() > 0);
		assertTrue(screen.findViewById(buttonId).getBottom() <= banner.getTop());
	}

	/** Lets SoundPool load the recording, then lists the rates played, with volumes if asked. */
	private static String played(VoiceManager vm, boolean volumes) {
		// soundPool is a private VoiceManager field read by reflection.
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(vm, "soundPool"));
		String path = vm.getArchivo().getAbsolutePath();
		// Marks the file as loaded, so any load-complete listener can run before the playbacks are
		// read.
		pool.notifyPathLoaded(path, true);
		StringBuilder played = new StringBuilder();
		for (ShadowSoundPool.Playback playback : pool.getPathPlaybacks(path)) {
			played.append(played.length() > 0 ? " " : "").append(playback.rate);
			if (volumes) {
				played.append('@').append(playback.leftVolume);
			}
		}
		return played.toString();
	}

	/** Touches down and up on the play button of the row at that position. */
	private static void tap(HorizontalListView lista, int fila) {
		// Children are indexed from the first visible position: with position 4 first, row 6 is
		// child 2.
		View row = lista.getChildAt(fila - lista.getFirstVisiblePosition());
		View boton = row.findViewById(R.id.clickbutton);
		// The button's bounds are relative to its row and the row's to the list, so this is the
		// button's centre in list coordinates.
		float x = row.getLeft() + (boton.getLeft() + boton.getRight()) / 2f;
		float y = row.getTop() + (boton.getTop() + boton.getBottom()) / 2f;
		touch(lista, MotionEvent.ACTION_DOWN, x, y);
		touch(lista, MotionEvent.ACTION_UP, x, y);
		settle();
	}

	private static void drag(HorizontalListView lista, int desde, int hasta) {
		float y = lista.getHeight() / 2f;
		touch(lista, MotionEvent.ACTION_DOWN, desde, y);
		// Moves in 10-pixel steps down to hasta: 360 to 120 sends 25 moves, and none if desde is
		// below hasta.
		for (int x = desde; x >= hasta; x -= 10) {
			touch(lista, MotionEvent.ACTION_MOVE, x, y);
		}
		touch(lista, MotionEvent.ACTION_UP, hasta, y);
		settle();
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		// Each event moves the clock 16 ms, so moves carry real time gaps for velocity and tap
		// timing.
		ShadowSystemClock.advanceBy(Duration.ofMillis(16));
	}

	/** Runs the main looper a frame at a time, as a device's clock would, so that scrolling ends. */
	private static void settle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Capped at 200 frames, about 3.2 s of clock, so a looper that never idles cannot hang the
		// test.
		for (int frame = 0; frame < 200 && !looper.isIdle(); frame++) {
			looper.runOneTask();
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
		}
	}
}
