/*
 * Models one duck's flight, wing animation and fall: SpawnDuck places and activates it, UpdateDuck
 * moves it by elapsed seconds each frame, KillDuck sets a falling frame, and CheckGridRectTouch
 * tests a point against its square. Each kill flips the shared static flag
 * SPDHMainActivity.deadduck.
 */
package com.norvovel.shooterproduckhunt;

public class Duck {
	
	private int duckAnim = 0;
	private boolean dead = false; 
	private float speedX = 0;
	private float speedY = 0;
	private double animCounter = 0; 
	private float duckX = 0;
	private float duckY = 0;
	private boolean active = false; 
	/**
	 * KillDuck resets this to 0.25 and UpdateDuck counts it down to 0 while the duck is dead.
	 */
	private float featherTime = .25f; 
	private float distance = (float) (Math.random()*50+50);
	
	
	public void SpawnDuck (int x, int y, float spdX, float spdY) {
		
		speedX = spdX;
		speedY = spdY;
		duckX = x;
		duckY = y;
		active = true; 
		dead = false;
		// The cast gives 0, 1 or 2, and 1 or 2 already pass the 0.1 threshold, so the first update
		// advances the frame.
		animCounter = (int) (Math.random()*3);
		duckAnim = 0; 
		featherTime = 0.25f; 
		distance = (float) (40+Math.random()*20);
		
	}

	
	public void KillDuck () {
		
		if (SPDHMainActivity.deadduck == true) {
			duckAnim = 8; 
		}
		else {
			duckAnim = 9; 
		}
		// Flipping the shared flag makes frames 8 and 9 alternate across kills of any duck.
		SPDHMainActivity.deadduck = !SPDHMainActivity.deadduck; 
		featherTime = 0.25f;
		dead = true; 
		
	}
	
	
	public void UpdateDuck (double etime) {

		if (active == true ) {
			if (dead == true) {
				featherTime -= etime; 
				if (featherTime < 0) {
					featherTime = 0;
				}
				// Dead ducks add speedY, the reverse of flight, so they fall, and gravity adds 9.8
				// per call whatever etime is.
				duckX +=speedX*etime; 
				duckY +=speedY*etime; 
				speedY +=9.8;   // gravity
			}
			else {
				duckX+=speedX*etime;    // update position x and y
				duckY-=speedY*etime;
			
				if (dead == false) {  // update animation of duck if alive
					animCounter+=etime;
				}
		
				if (animCounter > 0.1f) {
					animCounter = 0;
					duckAnim++;
					if (duckAnim > 3) {
						duckAnim = 0;
					}  // wrap flying animation frames
				}  // end if animation timer is past 0.1f
			}  // end of else
		} // end of check for active duck
		
	}
	
	/**
	 * Strict comparisons make a point on the square's edge a miss.
	 */
	boolean CheckGridRectTouch(int touchx, int touchy, int size)	{
		if (touchy > duckY) {
			if (touchx > duckX ) {
				if (touchy < duckY + size) {
					if (touchx < duckX + size) {
						return true;
					}
				}	
			}	
		}

		return false;
	}	
	
	
	public int GetDuckAnim () {
		return duckAnim; 
	}
	
	public boolean GetDuckDead () {
		return dead; 
	}
	
	public void SetDuckSpeedX (float sp) {
		speedX = sp; 
		
	}
	
	public void SetDuckSpeedY (float sp) {
		speedY = sp; 
		
	}
	
	public void SetDuckDead (boolean d) {
	
		dead = d; 
			
	}
	
	public void SetDuckActive (boolean a) {
	
		active = a; 
		
		
	}
	
	public boolean GetDuckActive () {
		return active; 
	}
	
	public float GetFeatherTime () {
		return featherTime; 
	}
	
	public float GetDuckDistance () {
		return distance; 
	}
	
	public float GetDuckX () {
		return duckX; 
	}
	
	public float GetDuckY () {
		return duckY; 
	}
	
	
}
