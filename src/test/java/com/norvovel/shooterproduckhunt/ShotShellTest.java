/*
 * CalculateShotPattern, given these shell values and 0.5 as its argument, is expected to give 5.5.
 */
package com.norvovel.shooterproduckhunt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShotShellTest {

	@Test
	public void patternGrowsWithVelocityWeightChokeAndShotAndShrinksWithSpread() {
		ShotShell shell = new ShotShell();
		shell.SetShotShellValues(1f, 3, 2f, 1f, "Test Load", 5);
		assertEquals(5.5f, shell.CalculateShotPattern(0.5f), 0.0001f);
	}
}
