/*
 * Holds one shell load's ballistic values, name and cost, and combines them with a gun's choke
 * into a single pattern score.
 */
package com.norvovel.shooterproduckhunt;

public class ShotShell {

	private float velocity = 0.0f;
	private int numshot = 0;
	private float weight = 0.0f;
	private float spread = 0.0f;
	private String name = "";
	private int cost = 0;

	public void SetShotShellValues(float v, int n, float w, float s,
			String nm, int ct) {

		velocity = v;
		numshot = n;
		weight = w;
		spread = s;
		name = nm;
		cost = ct;

	}

	public float GetVelocity() {
		return velocity;
	}

	public float GetWeight() {
		return weight;
	}

	public int GetNumShot() {
		return numshot;
	}

	public String GetName() {
		return name;
	}

	public int GetCost() {
		return cost;
	}

	/**
	 * The score is a plain sum minus spread: velocity 1.2, weight 1, choke 0.5, 8 pellets and
	 * spread 2 give 8.7.
	 */
	public float CalculateShotPattern (float choke) {
	
		return velocity + weight + choke + numshot - spread;
		
		
	}
	
}
