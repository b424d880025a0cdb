/*
 * Holds one shotgun's stats, sound and image indices, and its count of loaded rounds. FireRound
 * spends rounds until the gun needs reloading, and Reload refills it to capacity. SetShotGunValues
 * replaces every stat and loads a full magazine.
 */
package com.norvovel.shooterproduckhunt;

public class ShotGun {

	private int length = 26;
	private float choke = 0.0f;
	private String name = "Coach";
	private int imagenum = 2;
	private int type = 1;
	private int shotsound = 0;
	private int reloadsound = 3;
	private int numammo = 3;
	private int capacity = 3;
	private boolean reload = false;
	private int cost = 0;

	public void SetShotGunValues(int l, float c, String nm, int in, int t,
			int ss, int rs, int cp, int ct) {

		length = l;
		choke = c;
		name = nm;
		shotsound = ss;
		reloadsound = rs;
		reload = false;
		capacity = cp;
		imagenum = in;
		type = t;
		numammo = cp;
		cost = ct;

	}

	public int GetType() {
		return type;
	}

	public int GetLength() {
		return length;
	}

	public int GetCost() {
		return cost;
	}

	public int ReloadSound() {
		return reloadsound;

	}

	public int ShootingSound() {
		return shotsound;

	}

	public int GetCapacity() {
		return capacity;
	}

	public float GetChoke() {
		return choke;
	}

	public String GetName() {
		return name;
	}

	public int GetImageNum() {
		return imagenum;
	}

	public int GetRemainingAmmo() {
		return numammo;
	}

	/**
	 * Returns the rounds left after the shot. With capacity 3, calls give 2, 1, 0, then 0 without
	 * spending a round until Reload clears the flag, so 0 alone does not show whether a round went
	 * off.
	 */
	public int FireRound() {

		if (reload == true) {
			return 0;
		} else {
			numammo--;
			if (numammo < 1) {
				reload = true;
			}
		}

		return numammo;
	}

	public void Reload() {
		numammo = capacity;
		reload = false;
	}
}
