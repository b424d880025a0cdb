/*
 * Plays each job of the game end to end through a Robolectric-started activity, using Player to
 * draw frames into an 800 by 480 bitmap, to tap and swipe, and to run the main looper's clock.
 * Results are read from the texts drawn on a frame, from pixel colours and from saved preferences.
 * Where the screen shows nothing, they are read from the activity's private fields by name.
 * Player.saved must run before new Player() so the game starts with those values, and
 * controller.pause() is what writes them back.
 */
package com.norvovel.shooterproduckhunt;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** One test for each job in JOBS.md, played through the activity as Robolectric starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {

	/**
	 * Masks off the alpha byte and compares as hex strings, so a failure prints both colours as
	 * readable hex.
	 */
	private static void assertColor(int rgb, Player player, int x, int y) {
		assertEquals(Integer.toHexString(rgb), Integer.toHexString(player.screen.getPixel(x, y) & 0xffffff));
	}

	private static String dialogMessage() {
		// Throws ClassCastException if the latest dialog is not an AlertDialog, so call it only
		// while a question is showing.
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	/** Aims at the first duck once the ducks have flown in, and returns that duck. */
	private static Duck flyIn(Player player) throws Exception {
		// Two seconds on the looper clock let the ducks fly in before the frame that places them
		// is drawn.
		player.pass(2000);
		player.frame();
		return ((Duck[]) player.get("duck"))[0];
	}

	@Test
	public void start() throws Exception {
		// Funds of 42 and five shells; the menu's total score should echo the 42.
		Player.saved(42, 5, 0, 0);
		Player player = new Player();
		// The first frame shows only the loading text, and the menu appears from the second frame.
		assertEquals(Arrays.asList("Loading..."), player.frame());
		assertEquals(Arrays.asList("Hunt Ducks", "Gun Shop", "About Game", "Total Score : $42"),
				player.frame());
		assertColor(0x143c1e, player, 400, 100);
		MediaPlayer ambient = player.get("ambient");
		assertTrue(ambient.isPlaying() && ambient.isLooping());
	}

	@Test
	public void adBeforePlay() {
		Player player = new Player();
		player.frame();
		player.frame();
		// The first tap on Hunt Ducks shows a toast and the ad dialog instead of starting the
		// hunt, and the menu keeps drawing beneath it.
		player.tap(200, 320);
		assertEquals("Brought to you by...", ShadowToast.getTextOfLatestToast());
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		assertTrue(player.frame().contains("Hunt Ducks"));
		ad.dismiss();
		// Idling lets the dismissal's queued work finish before the second tap, which now opens
		// the hunt with 5 shells and 0 ducks shot.
		player.idle();
		player.tap(200, 320);
		assertEquals(Arrays.asList("5", "0"), player.frame());
	}

	@Test
	public void hunt() throws Exception {
		// Funds 15 and no shells: starting the hunt hands over five shells, and the pause below
		// finds 10 taken, leaving 5.
		Player.saved(15, 0, 0, 0);
		Player player = new Player().hunt();
		assertEquals(Arrays.asList("5", "0"), player.frame());
		assertColor(0x285096, player, 400, 50);
		assertColor(0xd21414, player, 360, 440);
		int count = player.get("ducksOnScreen");
		// Three to eight ducks fly at once, and each one starts on the same side of the screen as
		// the first.
		assertTrue(count >= 3 && count <= 8);
		Duck[] ducks = player.get("duck");
		float[] before = new float[count];
		for (int d = 0; d < count; d++) {
			assertTrue(ducks[d].GetDuckActive());
			assertEquals(ducks[0].GetDuckX() < 0, ducks[d].GetDuckX() < 0);
			before[d] = ducks[d].GetDuckX();
		}
		player.pass(100);
		player.frame();
		for (int d = 0; d < count; d++) {
			// 0.1 s at 80 * 1.4 to 80 * 2.4 pixels a second, the second level's speed
			float moved = Math.abs(ducks[d].GetDuckX() - before[d]);
			assertTrue(moved + " px", moved >= 11.2f && moved <= 19.2f);
		}
		player.controller.pause();
		assertEquals(5, Player.prefs().getInt("money", -1));
	}

	@Test
	public void shoot() throws Exception {
		Player player = new Player().hunt();
		Duck duck = flyIn(player);
		float y = duck.GetDuckY();
		// Adding 40 aims at the middle of the duck's 80-pixel hit square.
		player.shoot(duck.GetDuckX() + 40, duck.GetDuckY() + 40);
		assertTrue(duck.GetDuckDead());
		MediaPlayer[] sounds = player.get("shotgunSounds");
		assertTrue(sounds[0].isPlaying());
		ShotGun gun = player.get("shotgun");
		// One round is left in the gun, and the shell count on screen drops from 5 to 4.
		assertEquals(1, gun.GetRemainingAmmo());
		int dead = 0;
		// One shot can take more than one duck, so the second text is checked against every dead
		// duck, not just the aimed one.
		for (Duck d : (Duck[]) player.get("duck")) {
			dead += d.GetDuckDead() ? 1 : 0;
		}
		assertEquals(Arrays.asList("4", "" + dead), player.frame());
		player.pass(100);
		player.frame();
		// Screen y grows downward, so a larger y after 0.1 s means the dead duck is falling.
		assertTrue(duck.GetDuckY() > y);
	}

	@Test
	public void reload() throws Exception {
		Player player = new Player().hunt();
		player.shoot(400, 200);
		// No shot fires while the gun's sound plays, and the 400 ms gap outlasts the 300 ms length
		// that Player gives every sound.
		player.pass(400);
		player.shoot(400, 200);
		// Two shots empty the gun, so Reload is drawn while 3 shells remain.
		assertEquals(Arrays.asList("Reload", "3", "0"), player.frame());
		player.tap(700, 440);
		// Tapping the lower right corner refills the gun to 2 and plays the fourth gun sound,
		// while the 3 shown stays the same.
		assertEquals(Arrays.asList("3", "0"), player.frame());
		ShotGun gun = player.get("shotgun");
		assertEquals(2, gun.GetRemainingAmmo());
		MediaPlayer[] sounds = player.get("shotgunSounds");
		assertTrue(sounds[3].isPlaying());
	}

	@Test
	public void levelOver() throws Exception {
		// Two shells in all, so the second shot ends the level.
		Player.saved(0, 2, 0, 0);
		Player player = new Player().hunt();
		Duck duck = flyIn(player);
		player.shoot(duck.GetDuckX() + 40, duck.GetDuckY() + 40);
		// The second text is the number of ducks shot, kept for the payout check.
		int shot = Integer.parseInt(player.frame().get(1));
		player.pass(400);
		player.frame();
		SoundPool sfx = player.get("sfx");
		// Clearing what the sound pool has played so far limits the tikk check to the sounds of
		// the tally.
		shadowOf(sfx).clearPlayed();
		player.shoot(400, 200);
		player.frame();
		player.pass(60);
		// 60 ms after the last shot the tally shows the total before any payout.
		assertTrue(player.frame().contains("Total Score : $0"));
		player.pass(60);
		List<String> texts = player.frame();
		// The price per duck follows the first 15 characters of the last text and is expected to
		// be 2 to 4.
		int price = Integer.parseInt(texts.get(texts.size() - 1).substring(15));
		assertTrue(price >= 2 && price <= 4);
		// Frames are drawn every 110 ms until the tally ends; for example, 2 ducks at 3 each end
		// at a total of $6.
		while (!player.frame().contains("Tap Screen to Continue")) {
			player.pass(110);
		}
		assertTrue(player.texts.contains("Total Score : $" + shot * price));
		// The tikk plays only when more than one duck was shot, and the cash register sound plays
		// in every case.
		assertEquals(shot > 1, shadowOf(sfx).wasResourcePlayed(R.raw.tikk));
		assertTrue(shadowOf(sfx).wasResourcePlayed(R.raw.cashreg));
		player.tap(400, 240);
		assertTrue(player.frame().contains("Hunt Ducks"));
	}

	@Test
	public void gunShop() throws Exception {
		Player player = new Player().shop();
		// With nothing saved, the shop shows the first gun and the first ammo, no funds and 5
		// shells.
		assertEquals(Arrays.asList("Side By Side : $200", "Barrel : 26\"", "Choke : Cylinder",
				"Winchester Duck Load : $5", "Funds : $0 - Ammo : 5"), player.frame());
		assertColor(0x462814, player, 700, 50);
		assertColor(0x5a5a5a, player, 520, 300);
		MediaPlayer music = player.get("storemusic");
		assertTrue(music.isPlaying());
	}

	@Test
	public void browseTheShop() {
		Player player = new Player().shop();
		// Swipes on the gun row at y 200 change the gun: rightward goes on to the next gun and
		// leftward goes back, and leftward from the first lands on Semi Auto Camo; a swipe near
		// the top changes nothing.
		player.swipe(500, 200, 700, 200);
		assertEquals("Over Under : $300", player.frame().get(0));
		player.swipe(700, 200, 500, 200);
		player.swipe(700, 200, 500, 200);
		assertEquals("Semi Auto Camo : $550", player.frame().get(0));
		player.swipe(500, 50, 700, 60);
		assertEquals("Semi Auto Camo : $550", player.frame().get(0));
		String[] ammo = { "Remington", "Federal", "Fiochi", "Breneke", "Winchester" };
		// Five swipes on the ammo row pass through all five loads and come back to Winchester,
		// where the shop started.
		for (String name : ammo) {
			player.swipe(450, 440, 700, 440);
			assertTrue(player.frame().get(3).startsWith(name + " Duck Load"));
		}
	}

	@Test
	public void tradeGun() {
		Player.saved(1000, 5, 0, 0);
		Player player = new Player().shop();
		player.swipe(500, 200, 700, 200);
		// Tapping at (100, 150) buys the shown gun: 300 from 1000 leaves 700, and the pause saves
		// gun 1.
		player.tap(100, 150);
		player.controller.pause();
		assertEquals(1, Player.prefs().getInt("whichgun", -1));
		assertEquals(700, Player.prefs().getInt("money", -1));
	}

	@Test
	public void buyAmmo() {
		Player.saved(100, 5, 0, 0);
		Player player = new Player().shop();
		// Tapping at (100, 210) buys the shown load for 5 and adds 10 shells.
		player.tap(100, 210);
		assertEquals("Funds : $95 - Ammo : 15", player.frame().get(4));
	}

	@Test
	public void leaveTheShop() {
		Player player = new Player().shop();
		// A tap at (100, 270) leaves the shop for the menu.
		player.tap(100, 270);
		assertTrue(player.frame().contains("Hunt Ducks"));
	}

	@Test
	public void about() {
		Player player = new Player().pastAd();
		// A tap at (200, 400) opens the How to Play dialog, and clicking its link starts a view
		// intent for a web address.
		player.tap(200, 400);
		Dialog about = ShadowDialog.getLatestDialog();
		assertEquals("How to Play", shadowOf(about).getTitle());
		((TextView) about.findViewById(R.id.textLink)).performClick();
		Intent intent = shadowOf(player.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://www.duckgames.example/"), intent.getData());
	}

	@Test
	public void backButton() throws Exception {
		Player player = new Player().hunt();
		player.activity.onBackPressed();
		assertEquals("Return to Main Menu?", dialogMessage());
		// No resumes the hunt with its counts unchanged.
		player.answer(BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("5", "0"), player.frame());
		player.activity.onBackPressed();
		player.answer(BUTTON_POSITIVE);
		// During the count, Yes, and leaving the question with Back, let the count go on.
		player.activity.onBackPressed();
		player.answer(BUTTON_POSITIVE);
		assertFalse(player.<Boolean>get("backispressed"));
		player.activity.onBackPressed();
		ShadowDialog.getLatestDialog().cancel();
		player.idle();
		assertFalse(player.<Boolean>get("backispressed"));
		// Cancelling the question also leaves the ambient sound playing.
		assertTrue(player.<MediaPlayer>get("ambient").isPlaying());
		player.pass(200);
		assertTrue(player.frame().contains("Tap Screen to Continue"));
		// Once the tally ends, Back goes straight to the menu without asking, and the last dialog
		// is no longer showing.
		player.activity.onBackPressed();
		assertTrue(player.frame().contains("Hunt Ducks"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The same question in the shop, answered Yes, also returns to the menu.
		player.tap(200, 360);
		player.frame();
		player.activity.onBackPressed();
		player.answer(BUTTON_POSITIVE);
		assertTrue(player.frame().contains("Hunt Ducks"));

		// At the menu Back asks to quit, and only Yes finishes the activity.
		player.activity.onBackPressed();
		assertEquals("Quit Game?", dialogMessage());
		player.answer(BUTTON_NEGATIVE);
		assertFalse(player.activity.isFinishing());
		player.activity.onBackPressed();
		player.answer(BUTTON_POSITIVE);
		assertTrue(player.activity.isFinishing());
	}

	@Test
	public void saveAndRestore() {
		Player.saved(300, 20, 3, 2);
		Player player = new Player().shop();
		assertEquals("Funds : $300 - Ammo : 20", player.frame().get(4));
		// Clearing the preferences before pausing shows that pause writes all four values from the
		// game's memory.
		Player.prefs().edit().clear().commit();
		player.controller.pause();
		assertEquals(300, Player.prefs().getInt("money", -1));
		assertEquals(20, Player.prefs().getInt("shells", -1));
		assertEquals(3, Player.prefs().getInt("whichgun", -1));
		assertEquals(2, Player.prefs().getInt("whichammo", -1));
		// After resume the menu reads the restored funds.
		player.controller.resume();
		assertTrue(player.frame().contains("Total Score : $300"));
	}

	@Test
	public void finish() throws Exception {
		Player player = new Player().pastAd();
		player.activity.finish();
		// Running the rest of the life cycle after finish recycles the start screen bitmap and
		// releases the ambient player, whose state is then END.
		player.controller.pause().stop().destroy();
		assertTrue(((Bitmap) player.get("startScreen")).isRecycled());
		MediaPlayer ambient = player.get("ambient");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(ambient).getState());
	}
}
