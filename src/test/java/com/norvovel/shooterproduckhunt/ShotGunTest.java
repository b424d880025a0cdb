/*
 * FireRound returns the rounds left after each shot: 2, 1, then 0, and it keeps answering 0 once
 * the gun is empty, until Reload refills the gun to 3.
 */
package com.norvovel.shooterproduckhunt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShotGunTest {

	@Test
	public void firesDownToEmptyThenNothingUntilReloaded() {
		ShotGun gun = new ShotGun();
		gun.SetShotGunValues(28, 3f, "Pump Action Camo", 2, 1, 2, 1, 3, 400);
		assertEquals(2, gun.FireRound());
		assertEquals(1, gun.FireRound());
		assertEquals(0, gun.FireRound());
		assertEquals(0, gun.FireRound());
		assertEquals(0, gun.GetRemainingAmmo());
		gun.Reload();
		assertEquals(3, gun.GetRemainingAmmo());
		assertEquals(2, gun.FireRound());
	}
}
