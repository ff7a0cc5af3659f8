/*
 * Gives every screen test a shared base that resets the app's static state before each test, opens
 * activities the way the system would, and drives Robolectric's main looper. Tests call launch or
 * play to reach a screen, then use next, open and started to follow the intents that screen fires.
 * waitFor is the common polling loop: it idles the main looper, checks a condition and sleeps,
 * because loading, downloads and game timers run on other threads and on wall-clock time.
 * setStatic and getStatic read and write private static fields by reflection, so tests can check
 * state that no view shows.
 */
package com.garlario.vocabhero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import com.garlario.vocabhero.activity.FlashCardAdapter;
import com.garlario.vocabhero.activity.VocabHeroActivity;
import com.garlario.vocabhero.activity.VocabQuestionActivity;
import com.garlario.vocabherolite.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import wotdfeed.WotdFeedServer;

/**
 * Runs the app as a new process would: fresh static state, the feed stand-in on this machine,
 * and the launcher activity opened through the manifest's MAIN/LAUNCHER intent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void newProcess() throws Exception {
		// Starts the word-of-the-day feed server before any activity opens, since the main menu's
		// download reads from it.
		WotdFeedServer.ensureStarted();
		// A device plays the sounds; Robolectric needs their length registered.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
		// The app keeps its database, word source, counters, cached word of the day, sounds and
		// flash-card words in statics, and these outlive one test inside the JVM; clearing them
		// stops state from an earlier test leaking in.
		VocabHeroActivity.database = null;
		VocabHeroActivity.vocabCenter = null;
		setStatic(VocabHeroActivity.class, "COUNTER", 0L);
		setStatic(VocabHeroActivity.class, "wotd", null);
		setStatic(VocabQuestionActivity.class, "mediaBuzz", null);
		setStatic(VocabQuestionActivity.class, "mediaDing", null);
		setStatic(FlashCardAdapter.class, "words", null);
	}

	/**
	 * Passes null as the target because the field is static; setAccessible lets private fields be
	 * written.
	 */
	static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/**
	 * Same reflective lookup as setStatic, but reads the value; it throws if the class declares no
	 * field of that name.
	 */
	static Object getStatic(Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	/** Opens the main menu from the launcher and waits for the vocabulary to be loaded. */
	protected static VocabHeroActivity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		VocabHeroActivity main = (VocabHeroActivity) open(intent);
		// The database is assigned once loading is done, but the progress dialog may still be up,
		// so both have to hold before a test touches the menu.
		waitFor(() -> VocabHeroActivity.database != null && !progressShowing());
		return main;
	}

	private static boolean progressShowing() {
		try {
			// A null or missing pDiag is turned into an AssertionError, so it fails the wait at
			// once instead of reading as a hidden dialog.
			return ((Dialog) getStatic(VocabHeroActivity.class, "pDiag")).isShowing();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Taps a button of a dialog and lets its handler run. */
	protected static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// performClick only queues part of the dialog's work, so idling the main looper runs the
		// button's listener and the dismissal before the test checks results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens a new game from the main menu. */
	protected static VocabQuestionActivity play() throws Exception {
		VocabHeroActivity main = launch();
		main.findViewById(R.id.rlPlay).performClick();
		return next(main);
	}

	/** The right option of the question on screen, or a wrong one. */
	protected static TextView option(VocabQuestionActivity q, boolean right) throws Exception {
		int answer = (Integer) getStatic(VocabQuestionActivity.class, "answerNum");
		int[] options = {R.id.tvOptionOne, R.id.tvOptionTwo, R.id.tvOptionThree, R.id.tvOptionFour};
		// answerNum counts from 1, so the right option sits at index answer - 1; answer % 4 picks
		// the next option round, e.g. answer 4 gives index 0 and answer 2 gives index 2, never the
		// right one.
		return (TextView) q.findViewById(options[right ? answer - 1 : answer % 4]);
	}

	/** Waits for the activity to start another (the game's timers run on wall-clock time). */
	protected static Intent started(Activity a) throws InterruptedException {
		// peek leaves the intent in place while polling; get then takes it, so a later call sees
		// only intents started after this one.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Taps the view that shows the given text. */
	protected static void tap(Activity a, String text) {
		ArrayList<View> views = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		// Exactly one view must show the text; the text is the failure message, so a missing or
		// repeated label is named.
		assertEquals(text, 1, views.size());
		views.get(0).performClick();
	}

	/** Builds, starts and shows the activity that an intent names. */
	protected static Activity open(Intent intent) throws Exception {
		// The class comes from the intent's component, so a launch intent from the manifest and an
		// intent the app built are opened the same way; setup runs create, start, resume and makes
		// the window visible.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails when the activity started nothing, rather than throwing on a null intent inside
		// open.
		assertTrue("no activity started", intent != null);
		return (T) open(intent);
	}

	/** Lets the main looper run until the condition holds, for up to 20 seconds. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The deadline is 20000 ms of real time; each pass runs queued main-thread work first, so
		// a condition that depends on posted callbacks can turn true.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			// Fails the test once the deadline passes; the 20 ms sleep lets background threads
			// make progress between checks.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Does what the device's speech engine does when it is ready: calls the screen's onInit. */
	protected static TextToSpeech speechReady(Activity a) throws Exception {
		// getDeclaredField looks only at the concrete activity class, so the field named TTS must
		// be declared there, not inherited.
		Field f = a.getClass().getDeclaredField("TTS");
		f.setAccessible(true);
		TextToSpeech tts = (TextToSpeech) f.get(a);
		// Marks US English as available before onInit runs, so a language check against Locale.US
		// there succeeds rather than reporting it missing.
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return tts;
	}

	/**
	 * Reads the text of a TextView by id; it throws if the id is missing or is not a TextView.
	 */
	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
