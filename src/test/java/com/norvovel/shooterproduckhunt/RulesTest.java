/*
 * Each test starts a fresh Player and checks one rule. A shot needs a swipe from the shell strip,
 * and it is refused while a gun sound plays or the gun is empty. A trade needs enough funds and a
 * gun other than the one held. A change of ammo type depends on the funds, and a new hunt with no
 * shells gives five.
 */
package com.norvovel.shooterproduckhunt;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The activity's rules that the jobs rest on: when a shot fires, trades, ammo and free shells. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * During a hunt the second-to-last text drawn is the shell count.
	 */
	private static String shells(Player player) {
		return player.frame().get(player.texts.size() - 2);
	}

	@Test
	public void plainTapFiresNothing() {
		Player player = new Player().hunt();
		player.tap(400, 440);
		// A press on the strip that is released elsewhere, with no move between, fires nothing
		// either.
		player.touch(MotionEvent.ACTION_DOWN, 400, 440);
		player.touch(MotionEvent.ACTION_UP, 400, 200);
		assertEquals("5", shells(player));
	}

	@Test
	public void noShotWhileTheGunsSoundPlaysOrTheGunIsEmpty() {
		Player player = new Player().hunt();
		player.shoot(400, 200);
		// The second shot falls within the 300 ms gun sound and is ignored.
		player.shoot(400, 200);
		assertEquals("4", shells(player));
		player.pass(400);
		player.shoot(400, 200);
		player.pass(400);
		player.shoot(400, 200);
		assertEquals("3", shells(player));
		player.tap(700, 440);
		// Right after reloading, the reload sound is playing, so this shot is ignored too.
		player.shoot(400, 200);
		assertEquals("3", shells(player));
		player.pass(400);
		player.shoot(400, 200);
		assertEquals("2", shells(player));
	}

	@Test
	public void tradeRefusedForWantOfFundsOrForTheGunHeld() {
		Player.saved(250, 5, 0, 0);
		Player player = new Player().shop();
		player.swipe(500, 200, 700, 200);
		player.tap(100, 150);
		// Over Under costs 300, more than the 250 held, and Side By Side is the gun already held,
		// so neither tap buys.
		player.swipe(700, 200, 500, 200);
		player.tap(100, 150);
		assertEquals("Funds : $250 - Ammo : 5", player.frame().get(4));
	}

	@Test
	public void ammoOfAnotherTypeRefundsTheShellsHeldWhenFundsCoverIt() {
		int[] funds = { 100, 6 };
		// With 100 in funds the swap leaves $98 and 10 shells; with 6 nothing changes.
		String[] after = { "Funds : $98 - Ammo : 10", "Funds : $6 - Ammo : 10" };
		for (int i = 0; i < funds.length; i++) {
			Player.saved(funds[i], 10, 0, 0);
			Player player = new Player().shop();
			player.swipe(450, 440, 700, 440);
			player.tap(100, 210);
			assertEquals(after[i], player.frame().get(4));
		}
	}

	@Test
	public void aNewLevelGivesFiveShellsWhenNoneAreLeft() {
		Player.saved(14, 1, 0, 2);
		Player player = new Player().hunt();
		player.shoot(400, 200);
		player.pass(200);
		player.frame();
		player.tap(400, 240);
		player.frame();
		player.tap(200, 320);
		assertEquals(Arrays.asList("5", "0"), player.frame());
		player.controller.pause();
		// The new hunt took 10 from 14 and reset the ammo type from 2 to 0.
		assertEquals(4, Player.prefs().getInt("money", -1));
		assertEquals(0, Player.prefs().getInt("whichammo", -1));

		Player.saved(4, 0, 0, 0);
		player = new Player().pastAd();
		// With 4 in funds and no shells, the menu shows a total of $0.
		assertEquals("Total Score : $0", player.frame().get(3));
	}
}
