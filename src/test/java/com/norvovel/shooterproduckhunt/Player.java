package com.norvovel.shooterproduckhunt;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the game as its host does and plays it as a person would: frames, taps and swipes. */
class Player {

	final ActivityController<SPDHMainActivity> controller;
	final SPDHMainActivity activity;
	final View view;
	/**
	 * Colour checks read this bitmap, so their points must lie within 800 by 480.
	 */
	final Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
	final List<String> texts = new ArrayList<String>();
	/**
	 * Records every text in the order drawn, as well as drawing it.
	 */
	private final Canvas canvas = new Canvas(screen) {
		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
			super.drawText(text, x, y, paint);
		}
	};

	Player() {
		// The host tells the media player how long the sounds are, so that MediaPlayer.create
		// answers with a player.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// setup takes the activity through create, start and resume.
		controller = Robolectric.buildActivity(SPDHMainActivity.class).setup();
		activity = controller.get();
		// The game's view is the only child placed in the content.
		view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static SharedPreferences prefs() {
		// Name and private mode must match the game's own preferences.
		return RuntimeEnvironment.getApplication().getSharedPreferences("DUCKHUNTPREFS", 0);
	}

	/** Saves a player's progress as the game does, for the next start. */
	static void saved(int money, int shells, int gun, int ammo) {
		prefs().edit().putInt("money", money).putInt("shells", shells).putInt("whichgun", gun)
				.putInt("whichammo", ammo).commit();
	}

	/** Draws one frame and returns the texts drawn on it. */
	List<String> frame() {
		// The same list is reused, so a list kept from an earlier frame shows the latest frame.
		texts.clear();
		view.draw(canvas);
		return texts;
	}

	/** Draws the loading frame and the menu, then lets the first ad show and close. */
	Player pastAd() {
		frame();
		frame();
		tap(200, 320);
		// The ad's close report waits on the main looper, hence the idle after.
		ShadowDialog.getLatestDialog().dismiss();
		idle();
		return this;
	}

	/** Past the ad, taps a menu item and draws the first frame of its mode. */
	Player open(float x, float y) {
		pastAd().tap(x, y);
		frame();
		return this;
	}

	Player hunt() {
		return open(200, 320);
	}

	Player shop() {
		return open(200, 360);
	}

	void touch(int action, float x, float y) {
		// Down and event times are both 0, as no test reads them.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void swipe(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		touch(MotionEvent.ACTION_MOVE, x2, y2);
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	/** Fires from the shell strip at a point. */
	void shoot(float x, float y) {
		// A shot needs a drag that starts on the shell strip at the bottom.
		swipe(400, 440, x, y);
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets time pass on the game's clock, running what falls due. */
	void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Answers the latest alert dialog with its button (AlertDialog.BUTTON_POSITIVE or NEGATIVE). */
	void answer(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		// The button's click is handled through the main looper, so it is run here.
		idle();
	}

	/** Reads the game's private state, where nothing on screen shows it. */
	@SuppressWarnings("unchecked")
	<T> T get(String name) throws Exception {
		// Only fields declared in the activity itself; a renamed field throws
		// NoSuchFieldException.
		Field field = SPDHMainActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(activity);
	}
}
