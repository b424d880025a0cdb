/*
 * Unit checks for Duck that need no Android runtime. Each test spawns a duck at (100, 200) with 50
 * and 20 as its last two values, drives it with UpdateDuck frame times in seconds, and reads back
 * position, frame and state through the getters.
 */
package com.norvovel.shooterproduckhunt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DuckTest {

	private static Duck spawned() {
		Duck duck = new Duck();
		duck.SpawnDuck(100, 200, 50f, 20f);
		return duck;
	}

	@Test
	public void spawnsActiveAliveAtItsPlaceWithADistanceOf40To60() {
		Duck duck = new Duck();
		// Killing before spawning shows that SpawnDuck clears the dead state and resets the frame
		// to 0.
		duck.KillDuck();
		duck.SpawnDuck(100, 200, 50f, 20f);
		assertTrue(duck.GetDuckActive());
		assertFalse(duck.GetDuckDead());
		assertEquals(0, duck.GetDuckAnim());
		assertEquals(100f, duck.GetDuckX(), 0f);
		assertEquals(200f, duck.GetDuckY(), 0f);
		assertTrue(duck.GetDuckDistance() >= 40 && duck.GetDuckDistance() <= 60);
	}

	@Test
	public void fliesUpByFrameTimeAndFallsWhenDead() {
		Duck duck = spawned();
		// Half a second moves the duck by 50 * 0.5 to x 125, and by 20 * 0.5 up to y 190.
		duck.UpdateDuck(0.5);
		assertEquals(125f, duck.GetDuckX(), 0.001f);
		assertEquals(190f, duck.GetDuckY(), 0.001f);
		duck.KillDuck();
		// Once dead, 0.1 s still moves x by 5 to 130, but y now grows by 2 to 192, and the feather
		// time is set to 0.15 s.
		duck.UpdateDuck(0.1);
		assertEquals(130f, duck.GetDuckX(), 0.001f);
		assertEquals(192f, duck.GetDuckY(), 0.001f);
		assertEquals(0.15f, duck.GetFeatherTime(), 0.001f);
		duck.UpdateDuck(0.5);
		// Half a second later the fall adds 9.8 to the 20 per second, and the feather time has run
		// out to 0.
		assertEquals(192f + (20f + 9.8f) * 0.5f, duck.GetDuckY(), 0.001f);
		assertEquals(0f, duck.GetFeatherTime(), 0f);

		Duck idle = spawned();
		// An inactive duck does not move at all.
		idle.SetDuckActive(false);
		idle.UpdateDuck(0.5);
		assertEquals(100f, idle.GetDuckX(), 0f);
	}

	@Test
	public void flyingFramesStepEveryTenthOfASecondAndWrap() {
		Duck duck = spawned();
		// 0.2 s steps one frame, not two, and a further 0.05 s does not reach the next step.
		duck.UpdateDuck(0.2);
		assertEquals(1, duck.GetDuckAnim());
		duck.UpdateDuck(0.05);
		assertEquals(1, duck.GetDuckAnim());
		int[] frames = { 2, 3, 0 };
		// Each 0.11 s moves one frame, and after frame 3 the count wraps to 0.
		for (int frame : frames) {
			duck.UpdateDuck(0.11);
			assertEquals(frame, duck.GetDuckAnim());
		}
	}

	@Test
	public void aHitIsStrictlyInsideTheSquare() {
		Duck duck = spawned();
		// The square is 80 on a side from the duck's corner: points 1 pixel inside either corner
		// hit, and points on any edge miss.
		assertTrue(duck.CheckGridRectTouch(101, 201, 80));
		assertTrue(duck.CheckGridRectTouch(179, 279, 80));
		assertFalse(duck.CheckGridRectTouch(100, 240, 80));
		assertFalse(duck.CheckGridRectTouch(140, 200, 80));
		assertFalse(duck.CheckGridRectTouch(180, 240, 80));
		assertFalse(duck.CheckGridRectTouch(140, 280, 80));
	}

	@Test
	public void killsAlternateTheTwoDeadFrames() {
		Duck first = spawned();
		Duck second = spawned();
		first.KillDuck();
		second.KillDuck();
		assertTrue(first.GetDuckDead() && second.GetDuckDead());
		// The dead frames are 8 and 9; a sum of 17 with unequal values means two kills in a row
		// got one of each.
		assertTrue(first.GetDuckAnim() == 8 || first.GetDuckAnim() == 9);
		assertEquals(17, first.GetDuckAnim() + second.GetDuckAnim());
		assertNotEquals(first.GetDuckAnim(), second.GetDuckAnim());
	}
}
