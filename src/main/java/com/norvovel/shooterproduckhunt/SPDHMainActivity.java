/*
 * Runs a touch-driven duck shooting game on one custom View, with all game state held in the
 * activity. RenderView redraws itself every frame and switches on GAME_MODE to draw the menu, the
 * store, the hunt or the level-over count. Its touch handler switches the same way, either acting
 * on the menu directly or passing the event to HandleGameTouchEvents or HandleStoreTouchEvents.
 * The first draw runs loadingRunnable, which decodes bitmaps, fills the store catalogue, creates
 * the sounds and sets assetsLoaded. Money, box shells, gun and ammo choice are read from shared
 * preferences in onCreate and written in onPause.
 */
package com.norvovel.shooterproduckhunt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.InputStream;

public class SPDHMainActivity extends Activity {

	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	/**
	 * Screen states held in GAME_MODE, which onDraw, onTouchEvent and onBackPressed each switch
	 * on; GTESTING is drawn and backed out of like the store.
	 */
	private final static int GMENU = 0;
	private final static int GSHOOTING = 1;
	private final static int GSHOPPING = 2;
	private final static int GTESTING = 3;
	private final static int GLEVELOVER = 4;
	/**
	 * Gun types passed to SetShotGunValues and compared with shotgun.GetType() in DrawTheLevel to
	 * pick how the loaded shells are laid out.
	 */
	private final static int DOUBLE = 0;
	private final static int PUMP = 1;
	private final static int AUTO = 2;
	private int GAME_MODE = GMENU;
	public static boolean deadduck = false;
	/**
	 * Size of the duck pool; each level uses only the first ducksOnScreen entries for update,
	 * drawing and hit tests.
	 */
	private final static int NUM_DUCKS = 8;
	private Duck[] duck = new Duck[NUM_DUCKS];
	private int ducksOnScreen = 0;
	/**
	 * Set while the back dialog is open; onDraw then skips PerformGameLogic, so ducks freeze in
	 * place but are still drawn.
	 */
	private boolean backispressed = false;
	/**
	 * The down point is kept across events: the hunt compares it with the up point for a swipe,
	 * and the store also uses it to highlight the pressed button.
	 */
	private float touchDnX = 0, touchDnY = 0, touchUpX = 0, touchUpY = 0;
	/**
	 * wInc is a tenth of the canvas width and sizes nearly everything drawn, so the layout scales
	 * with the screen; for a width of 800, wInc is 80 and halfInc 40.
	 */
	private int backgroundX = 0, wInc = 0, halfInc = 0, canvasWidth = 0,
			canvasHeight = 0;
	/**
	 * Indices into trees[], re-rolled for each level by SetNewRandomElements.
	 */
	private int treeLeftF = 0, treeLeftB = 1, treeRightF = 2, treeRightB = 3;
	/**
	 * hasAd means an ad is ready, adLoaded that a load attempt has ended either way, and adShown
	 * that one was closed since the last pause. cheating is set on touch down, cleared by a move
	 * and set again when a shot is taken.
	 */
	private boolean gameStarted = false, hasAd = false, adLoaded = false,
			adShown = false, assetsLoaded = false, paused = false,
			cheating = false;
	/**
	 * cineTimer adds up frame seconds during the level-over count; playcine stays true until the
	 * count is done and blocks the tap that leaves that screen.
	 */
	private float cineTimer = 0;
	private boolean playcine = false;
	/**
	 * Display names for choke values, indexed by the gun's choke cast to int in DrawTheStore.
	 */
	private String[] chokes = new String[4];
	private MediaPlayer ambient, music; // music is never created
	/**
	 * Indexed by the current gun's ShootingSound() and ReloadSound(); the four players are created
	 * in loadingRunnable.
	 */
	private MediaPlayer[] shotgunSounds = new MediaPlayer[4];
	private MediaPlayer duckquacking, storemusic;
	private Bitmap patternMap, shotShell, skyScreen, storeScreen, startScreen,
			storeTradeMap, storeBuyMap, storeLeaveMap;
	/**
	 * Duck sprites: DrawTheLevel uses GetDuckAnim() directly for rightward flight and adds 2
	 * (dead) or 4 (alive) for leftward flight; ducks[0] is also the kill-count icon.
	 */
	private Bitmap[] ducks = new Bitmap[12];
	private Bitmap[] trees = new Bitmap[4];
	private Bitmap[] guns = new Bitmap[5];
	private Bitmap grass, tallgrass, ammoicon, feathers;
	/**
	 * currentgun and currentammo index gunsforsale and ammoforsale; levelscore counts ducks hit
	 * this level, totalscore is the money and numshells the box supply. The three sound fields
	 * hold SoundPool sample ids.
	 */
	private int currentgun = 0, currentammo = 0, levelscore = 0, totalscore = 0,
			numshells = 0, locksound, ticksound, cashsound;
	/**
	 * The multiplier grows by 0.2 with each StartNewLevel and is never reset; starting from 1, it
	 * reaches the cap of 6 after 25 levels.
	 */
	private float basemotionspeed = 0f, difficultyspeedmultiplier = 1;
	/**
	 * Either 1 or -1: it picks the spawn side, the sign of the duck speed and the sprite set.
	 */
	private float directioncontrol = 1;
	private Paint paint;
	private Typeface tf;
	private RenderView view;
	private long lastTime;
	/**
	 * Seconds since the previous frame, set at the start of each onDraw; at 60 frames a second it
	 * is about 0.0167.
	 */
	private float gameTime;
	private SoundPool sfx;
	private Rect screenRect, shotShellRect, reloadRect, skyRect, graphicsRect,
			gunRect, menuRectHunt, menuRectShop, menuRectAbout;
	private ShotGun shotgun;
	private Canvas patternCanvas;
	private ShotShell ammo;
	/**
	 * Money paid per duck in the level-over count; (int)(2 + random * 3) gives 2, 3 or 4.
	 */
	private int duckprice = 1;
	private InterstitialAd interstitialAd;
	private Rect storeBuyRect, storeLeaveRect, storeTradeRect,
			storeGunDisplayRect;
	/**
	 * Store catalogue filled by PopulateStoreItems; the saved currentgun and currentammo index
	 * into it, so its order has to stay fixed.
	 */
	private ShotGun[] gunsforsale = new ShotGun[NUM_GUNS_FOR_SALE];
	private ShotShell[] ammoforsale = new ShotShell[NUM_AMMO_FOR_SALE];
	private final static int NUM_GUNS_FOR_SALE = 5;
	private final static int NUM_AMMO_FOR_SALE = 5;
	private final static int MAX_MULTIPLY = 6;
	/**
	 * Catalogue entries shown in the store, cycled by swipes in HandleStoreTouchEvents.
	 */
	private int gunondisplay = 0, ammoondisplay = 0;

	private AssetManager assetManager;

	/**
	 * Called from onDraw every frame before drawing. It updates only the rectangles of the current
	 * mode, so a mode's touch areas stay all zero until a frame has been drawn in that mode.
	 */
	private void SetDrawingDimensions(int width, int height) {
		// base things are canvas size so these are big screen friendly things.
		canvasWidth = width;
		canvasHeight = height;
		screenRect.right = canvasWidth;
		screenRect.bottom = canvasHeight;
		wInc = canvasWidth / 10;
		halfInc = wInc / 2;
		// Spawn speeds in PerformGameLogic scale with this, so ducks cross a wide screen in about
		// the same time as a narrow one.
		basemotionspeed = wInc;

		if (GAME_MODE == GSHOOTING) {
			// With width 800 the gun icon spans 620 to 780, in the bottom halfInc of the screen;
			// the reload area over it spans 640 to 800 and is wInc tall.
			gunRect.left = canvasWidth - wInc * 2 - wInc / 4;
			gunRect.bottom = canvasHeight;
			gunRect.right = canvasWidth - wInc / 4;
			gunRect.top = canvasHeight - halfInc;
			reloadRect.left = canvasWidth - wInc * 2;
			reloadRect.bottom = canvasHeight;
			reloadRect.right = canvasWidth;
			reloadRect.top = canvasHeight - wInc;
			// The shell strip is three wInc wide, centred: with width 800 it spans 280 to 520.
			shotShellRect.left = (int) ((canvasWidth / 2) - wInc * 1.5f);
			shotShellRect.bottom = canvasHeight;
			shotShellRect.right = (int) ((canvasWidth / 2) + (wInc * 1.5f));
			shotShellRect.top = canvasHeight - wInc;
		}

		if (GAME_MODE == GMENU) {
			// The three menu buttons are centred on a quarter of the width, with their widths set
			// by the 4.5, 4 and 2.5 factors. wInc / 2 is integer division, so with wInc 80 the
			// Hunt button spans 20 to 380.
			menuRectHunt.left = (int) ((canvasWidth / 4) - (wInc / 2 * 4.5f));
			menuRectHunt.right = (int) ((canvasWidth / 4) + (wInc / 2 * 4.50f));
			// Each button is a wInc/2 tall band around the baseline onDraw uses for its label,
			// e.g. Hunt from height-180 to height-140 around height-160.
			menuRectHunt.top = canvasHeight - wInc * 2 - wInc / 4;
			menuRectHunt.bottom = canvasHeight - wInc * 2 + wInc / 4;

			menuRectShop.left = (canvasWidth / 4) - (wInc / 2 * 4);
			menuRectShop.right = (canvasWidth / 4) + (wInc / 2 * 4);
			menuRectShop.top = (int) (canvasHeight - (wInc * 1.5f) - wInc / 4);
			menuRectShop.bottom = (int) (canvasHeight - (wInc * 1.5f) + wInc
					/ 4);

			menuRectAbout.left = (int) ((canvasWidth / 4) - (wInc / 2 * 2.5f));
			menuRectAbout.right = (int) ((canvasWidth / 4) + (wInc / 2 * 2.5f));
			menuRectAbout.top = canvasHeight - wInc * 1 - wInc / 4;
			menuRectAbout.bottom = canvasHeight - wInc * 1 + wInc / 4;
		}

		if (GAME_MODE == GSHOPPING) {
			// Trade, Buy and Leave are stacked bands, each an eighth of the height, starting a
			// quarter of the way down in the left half less wInc. With 800 by 480 they span y 120
			// to 180, 180 to 240 and 240 to 300, and x 0 to 320.
			storeTradeRect.left = 0;
			storeTradeRect.top = canvasHeight / 4;
			storeTradeRect.right = (canvasWidth / 2) - wInc;
			storeTradeRect.bottom = (canvasHeight / 4) + (canvasHeight / 8) * 1;
			storeBuyRect.left = 0;
			storeBuyRect.top = (canvasHeight / 4) + (canvasHeight / 8) * 1;
			storeBuyRect.right = (canvasWidth / 2) - wInc;
			storeBuyRect.bottom = (canvasHeight / 4) + (canvasHeight / 8) * 2;
			storeLeaveRect.left = 0;
			storeLeaveRect.top = (canvasHeight / 4) + (canvasHeight / 8) * 2;
			storeLeaveRect.right = (canvasWidth / 2) - wInc;
			storeLeaveRect.bottom = (int) ((canvasHeight / 4) + (canvasHeight / 8) * 3.f);
			storeGunDisplayRect.left = canvasWidth / 2;
			storeGunDisplayRect.top = (int) ((canvasHeight / 4) + (wInc * 1.75f));
			storeGunDisplayRect.right = (canvasWidth / 2) + (wInc * 3);
			storeGunDisplayRect.bottom = (int) ((canvasHeight / 4) + (wInc * 2.75f));
		}
	}

	/**
	 * Returns true for down and up; any other action, including a move, returns false, and
	 * onTouchEvent then hands it to the View default handler.
	 */
	private boolean HandleGameTouchEvents(MotionEvent event) {
		boolean touchHandled = true;

		// Touching the reload area reloads the gun.
		// A swipe that starts on the shells and ends elsewhere fires at the
		// point where the finger is lifted.

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchDnX = event.getX();
			touchDnY = event.getY();
			// A shot needs at least one move between down and up, so a plain tap never fires. The
			// flag is cleared on a move and checked on the up.
			cheating = true;

			// Reloading happens on the down itself, wherever the finger goes next and whatever the
			// box supply is.
			if (CheckGridRectTouch(reloadRect, (int) touchDnX, (int) touchDnY)) {
				shotgun.Reload();
				shotgunSounds[shotgun.ReloadSound()].start();
			}
		} else {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				cheating = false;
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {

				if (!cheating) {

					cheating = true;
					touchUpX = event.getX();
					touchUpY = event.getY();

					// A new shot waits until the firing and reload sounds of the current gun have
					// stopped, so the sound length sets the gun's cycle time.
					if (!shotgunSounds[shotgun.ShootingSound()].isPlaying()
							&& !shotgunSounds[shotgun.ReloadSound()]
									.isPlaying()
							&& shotgun.GetRemainingAmmo() > 0) {
						// Fires only for a swipe that starts on the shell strip and ends off it;
						// the lift point is the aim point.
						if (CheckGridRectTouch(shotShellRect, (int) touchDnX,
								(int) touchDnY)
								&& !CheckGridRectTouch(shotShellRect,
										(int) touchUpX, (int) touchUpY)) {

							shotgunSounds[shotgun.ShootingSound()].start();
							shotgun.FireRound();
							// Each shot uses one round from the gun and one from the box supply.
							numshells--;

							// When the box runs out, the level ends at once and the shot is not
							// tested against any duck.
							if (numshells < 1) {
								if (ambient != null) {
									ambient.pause();
								}
								cineTimer = 0;
								GAME_MODE = GLEVELOVER;
								playcine = true;
							} else {

								// All ducks under the lift point are checked, so one shot can
								// score several; a hit also needs the ammo's pattern value for
								// this choke to exceed the duck's distance.
								for (int b = 0; b < ducksOnScreen; b++) {
									if (duck[b].CheckGridRectTouch(
											(int) touchUpX, (int) touchUpY,
											wInc)) {
										if (ammo.CalculateShotPattern(shotgun
												.GetChoke()) > duck[b]
												.GetDuckDistance()) {
											levelscore++;
											duck[b].KillDuck();
										}
									}
								}

							}

						}
					}
				}
			} else
				touchHandled = false;
		}

		return touchHandled;
	}

	/**
	 * Draws the store over the full screen. The button under the last down point is highlighted by
	 * a filled white rectangle drawn before its bitmap, so the bitmap sits on top of it.
	 */
	public void DrawTheStore(Canvas drawScreen) {
		// Here is where we draw the shop
		paint.setColor(Color.WHITE);

		drawScreen.drawBitmap(storeScreen, null, screenRect, paint);

		// Buttons first
		if (CheckGridRectTouch(storeTradeRect, (int) touchDnX, (int) touchDnY)) {
			drawScreen.drawRect(storeTradeRect, paint);
		}
		drawScreen.drawBitmap(storeTradeMap, null, storeTradeRect, paint);

		if (CheckGridRectTouch(storeBuyRect, (int) touchDnX, (int) touchDnY)) {
			drawScreen.drawRect(storeBuyRect, paint);
		}
		drawScreen.drawBitmap(storeBuyMap, null, storeBuyRect, paint);

		if (CheckGridRectTouch(storeLeaveRect, (int) touchDnX, (int) touchDnY)) {
			drawScreen.drawRect(storeLeaveRect, paint);
		}
		drawScreen.drawBitmap(storeLeaveMap, null, storeLeaveRect, paint);

		paint.setTextAlign(Align.LEFT);
		// wInc / 3 is integer division, so with wInc 80 the text size is 26.
		paint.setTextSize(wInc / 3);
		paint.setColor(Color.WHITE);
		drawScreen.drawText(gunsforsale[gunondisplay].GetName() + " : $"
				+ String.format("%.0f", (float) gunsforsale[gunondisplay].GetCost()),
				storeGunDisplayRect.left, (canvasHeight / 4) + (wInc * 0.5f),
				paint);
		drawScreen.drawText("Barrel : "
				+ String.format("%.0f", (float) gunsforsale[gunondisplay].GetLength())
				+ "\"", storeGunDisplayRect.left, (canvasHeight / 4)
				+ (wInc * 1), paint);
		drawScreen.drawText("Choke : "
				+ chokes[(int) gunsforsale[gunondisplay].GetChoke()],
				storeGunDisplayRect.left, (canvasHeight / 4) + (wInc * 1.5f),
				paint);
		// The gun picture fits storeGunDisplayRect, under the three text lines drawn at halfInc
		// steps from a quarter of the height.
		drawScreen.drawBitmap(guns[gunsforsale[gunondisplay].GetImageNum()],
				null, storeGunDisplayRect, paint);

		drawScreen.drawText(ammoforsale[ammoondisplay].GetName() + " : $"
				+ String.format("%.0f", (float) ammoforsale[ammoondisplay].GetCost()),
				storeGunDisplayRect.left, canvasHeight - wInc / 2, paint);

		// Drawn on the bottom row at the left; the ammo line shares the same baseline on the right
		// half.
		drawScreen.drawText(
				String.format("Funds : $%.0f - Ammo : %.0f",
						(float) totalscore, (float) numshells), 5, canvasHeight
						- wInc / 2, paint);

	}

	/**
	 * Always returns true. A down only records the point; on the up, the first matching rule in
	 * order is a right swipe (next gun), a left swipe (previous gun), a right swipe in the bottom
	 * strip (next ammo), and otherwise a button tap.
	 */
	public boolean HandleStoreTouchEvents(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchDnX = event.getX();
			touchDnY = event.getY();

		} else {

			if (event.getAction() == MotionEvent.ACTION_UP) {
				touchUpX = event.getX();
				touchUpY = event.getY();

				// A gesture that both starts and ends in the top quarter is ignored.
				if (touchDnY < canvasHeight / 4 && touchUpY < canvasHeight / 4) {

				} else {

					// Any rightward movement counts, even one pixel. A down at x 500 and an up at
					// x 501 in the right half, above the bottom strip, moves to the next gun and
					// wraps from the last back to 0.
					if (touchUpX > touchDnX && touchUpX > canvasWidth / 2
							&& touchUpY < canvasHeight - wInc) {

						sfx.play(locksound, 1.0f, 1.0f, 1, 0, 1.0f);
						gunondisplay++;
						if (gunondisplay > NUM_GUNS_FOR_SALE - 1) {
							gunondisplay = 0;
						}

					} else {

						// The buttons lie wholly in the left half, so a lift there always reaches
						// the tap checks, whatever the direction of movement.
						if (touchUpX < touchDnX && touchUpX > canvasWidth / 2
								&& touchUpY < canvasHeight - wInc) {

							sfx.play(locksound, 1.0f, 1.0f, 1, 0, 1.0f);
							gunondisplay--;
							if (gunondisplay < 0) {
								gunondisplay = NUM_GUNS_FOR_SALE - 1;
							}

						} else {

							if (touchUpX > touchDnX && touchUpX > canvasWidth / 2
									&& touchUpY > canvasHeight - wInc) {
								
								sfx.play(locksound, 1.0f, 1.0f, 1, 0, 1.0f);
								ammoondisplay++;
								if (ammoondisplay > NUM_AMMO_FOR_SALE - 1) {
									ammoondisplay = 0;
								}
								
							} else {

								// Check for click location and call appropriate
								// functions

								if (CheckGridRectTouch(storeTradeRect,
										(int) touchUpX, (int) touchUpY)) {
									
									// Trading needs the full price and a different gun; the whole
									// price is taken, and nothing is credited for the old gun.
									if (totalscore >= gunsforsale[gunondisplay]
											.GetCost() && currentgun != gunondisplay) {
										
										sfx.play(cashsound, 1.0f, 1.0f, 1, 0,
												1.0f);
										
										// The catalogue object itself becomes the player's gun,
										// with no copy made.
										shotgun = gunsforsale[gunondisplay];
										currentgun = gunondisplay;
										totalscore -= gunsforsale[gunondisplay]
												.GetCost();
									}
								}

								if (CheckGridRectTouch(storeBuyRect,
										(int) touchUpX, (int) touchUpY)) {

									sfx.play(ticksound, 1.0f, 1.0f, 1, 0, 1.0f);
									
									// The full price is checked before any trade-in credit is
									// added. With funds of 20, 4 held shells at cost 7 and a new
									// type at cost 9, the credit is 2, so the funds end at 13 with
									// 10 shells.
									if (totalscore >= ammoforsale[ammoondisplay]
											.GetCost()) {

										// Changing the ammo type credits the shells held at the
										// old type's cost for 10, then empties the shells. For
										// example, 4 shells at cost 7 return 2.
										if (currentammo != ammoondisplay) {
											
											// Return cost of old ammo
											totalscore += numshells
													* ammo.GetCost() / 10;

											numshells = 0;
											ammo = ammoforsale[ammoondisplay];
										}

										// Buying the type already held adds 10 shells to those
										// held.
										numshells += 10;

										totalscore -= ammoforsale[ammoondisplay]
												.GetCost();
										currentammo = ammoondisplay;
									}
								}

								if (CheckGridRectTouch(storeLeaveRect,
										(int) touchUpX, (int) touchUpY)) {
									sfx.play(ticksound, 1.0f, 1.0f, 1, 0, 1.0f);
									GAME_MODE = GMENU;
								}
								// Clearing the down point removes the highlight: every button
								// starts at x 0 and CheckGridRectTouch needs x > 0.
								touchDnX = touchDnY = 0;
							}
						}
					}
				}
			}

		}
		return true;
	}

	/**
	 * commit writes synchronously, before onPause goes on.
	 */
	private void SaveAllPrefs() {
		// The file name and keys must match those read back in onCreate.
		SharedPreferences appSettings = getSharedPreferences("DUCKHUNTPREFS",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = appSettings.edit();
		editor.putInt("money", totalscore);
		editor.putInt("shells", numshells);
		editor.putInt("whichgun", currentgun);
		editor.putInt("whichammo", currentammo);
		editor.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The RenderView constructor creates the rectangles, ducks, gun and ammo that
		// SetNewRandomElements and StartNewGame use just below. Bitmaps and sounds come later, on
		// the first draw.
		view = new RenderView(this);
		setContentView(view);

		SharedPreferences appSettings = getSharedPreferences("DUCKHUNTPREFS",
				MODE_PRIVATE);
		// Defaults give a first run no money, no shells and catalogue entry 0 for both gun and
		// ammo.
		totalscore = appSettings.getInt("money", 0);
		numshells = appSettings.getInt("shells", 0);
		currentgun = appSettings.getInt("whichgun", 0);
		currentammo = appSettings.getInt("whichammo", 0);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(AD_UNIT_ID);

		// onAdClosed marks the ad as shown and asks for the next one; adShown stays true until
		// onPause clears it, so at most one ad is shown between pauses.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				hasAd = true;
				adLoaded = true;
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				hasAd = false;
				adLoaded = true;
			}

			@Override
			public void onAdClosed() {
				hasAd = false;
				adShown = true;
				adLoaded = false;
				loadInterstitial();
			}
		});
 
		// Runs before loadingRunnable, so ambient is still null here and StartNewGame starts no
		// sound; StartNewLevel rolls the random scenery again.
		SetNewRandomElements();
		StartNewGame();
	}

	@Override
	public void onBackPressed() {

		// Both loops are paused while the question is open; each answer starts again the one that
		// fits the mode it leaves the game in.
		if (ambient != null) {
			ambient.pause();
		}

		if (storemusic != null) {
			storemusic.pause();
		}

		backispressed = true;
		String message = "Quit Game?";

		if (GAME_MODE != GMENU) {
			message = "Return to Main Menu?";
		}

		// Once the level-over count is done, Back goes straight to the menu with no dialog.
		if (GAME_MODE == GLEVELOVER && !playcine) {

			if (ambient != null) {
				if (!ambient.isPlaying()) {
					ambient.start();
				}
			}
			GAME_MODE = GMENU;
			backispressed = false;

		} else {
			AlertDialog.Builder gpalert = new AlertDialog.Builder(this);
			gpalert.setMessage(message);
			gpalert.setCancelable(true);

			gpalert.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							if (GAME_MODE == GMENU) {
								// From the menu, Yes falls through to the default Back handling,
								// which finishes the activity.
								SPDHMainActivity.super.onBackPressed();
							} else {

								if (GAME_MODE == GSHOPPING
										|| GAME_MODE == GTESTING) {

									if (storemusic != null) {
										storemusic.pause();
									}

									if (ambient != null) {
										if (!ambient.isPlaying()) {
											ambient.start();
										}
									}

									GAME_MODE = GMENU;
									backispressed = false;

								} else {

									// Confirming during a hunt ends the level through the normal
									// level-over count, so ducks already shot still pay out; during
									// the count, the count goes on.
									if (GAME_MODE == GSHOOTING || GAME_MODE == GLEVELOVER) {
										if (ambient != null) {
											if (!ambient.isPlaying()) {
												ambient.start();
											}
										}
										backispressed = false;
										playcine = true;
										GAME_MODE = GLEVELOVER;
									}
								}

							}
						}
					});

			// Kept in a variable so the cancel listener below can run the same code.
			final DialogInterface.OnClickListener answerNo =
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							if (GAME_MODE == GSHOPPING || GAME_MODE == GTESTING) {

								if (storemusic != null) {
									if (!storemusic.isPlaying()) {
										storemusic.start();
									}
								}

								backispressed = false;
							} else {

								if (GAME_MODE == GMENU) {
									if (ambient != null) {
										if (!ambient.isPlaying()) {
											ambient.start();
										}
									}
									backispressed = false;
								} else {

									// During the level-over count, the count goes on.
									if (GAME_MODE == GSHOOTING || GAME_MODE == GLEVELOVER) {
										if (ambient != null) {
											if (!ambient.isPlaying()) {
												ambient.start();
											}
										}
										backispressed = false;
										// Outside the level-over count this keeps playcine false;
										// inside it, the count resumes.
										playcine = (GAME_MODE == GLEVELOVER);
									}
								}
							}
						}
					};
			gpalert.setNegativeButton("No", answerNo);
			// Dismissing the question with Back or a tap outside it answers No.
			gpalert.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					answerNo.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});

			gpalert.show();

		}
	}

	/**
	 * Each resume, including the first after onCreate, returns to the menu, so a pause mid-hunt
	 * ends that hunt without a level-over count.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		paused = false;
		backispressed = false;
		// invalidate restarts the draw loop, which onDraw stops while paused.
		setContentView(view);
		view.invalidate();
		GAME_MODE = GMENU;

		if (ambient != null) {
			if (!ambient.isPlaying()) {
				ambient.start();
			}
		}
	}

	/**
	 * Called first from loadingRunnable and again from onAdClosed, so a fresh request follows each
	 * shown ad.
	 */
	public void loadInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("TEST_DEVICE_ID_1")
				.addTestDevice("TEST_DEVICE_ID_2")
				.build();
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Does nothing if no ad is loaded.
	 */
	public void showInterstitial() {
		if (interstitialAd.isLoaded())
			interstitialAd.show();
	}

	private void StartNewGame() {
		StartNewLevel();
		if (ambient != null) {
			if (!ambient.isPlaying()) {
				ambient.start();
			}
		}
	}

	/**
	 * Resets the per-level state: score, gun load, duck price, scenery and duck pool, then raises
	 * the difficulty.
	 */
	private void StartNewLevel() {
		levelscore = 0;

		// if no ammo then give some shells
		if (numshells < 1) {
			ammo = ammoforsale[0];
			currentammo = 0;
			numshells = 5;

			if (totalscore >= 10) {
				totalscore -= 10;
			} else {
				totalscore = 0;
			}
		}

		shotgun.Reload();
		duckprice = (int) (2 + Math.random() * 3);
		SetNewRandomElements();

		// Every pooled duck is made inactive, so the first PerformGameLogic spawns the level's
		// ducks afresh.
		for (int d = 0; d < NUM_DUCKS; d++) {
			duck[d].SetDuckActive(false);
		}
		// Make it harder as user increases in levels
		difficultyspeedmultiplier += 0.2f;
		if (difficultyspeedmultiplier > MAX_MULTIPLY) {
			difficultyspeedmultiplier = MAX_MULTIPLY;
		}

		// Randomly decide if ducks fly across screen left to right, or right to
		// left
		directioncontrol = (Math.random() > 0.5) ? -1 : 1;

		// Random number of ducks on screen, from 3 to 8
		ducksOnScreen = (int) (Math.random() * 5.4 + 3);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saved on every pause, finishing or not, before the draw loop stops.
		SaveAllPrefs();

		paused = true;
		if (ambient != null) {
			ambient.pause();
		}

		if (storemusic != null) {
			storemusic.pause();
		}

		// Lets the next Hunt or Shop tap show an ad again.
		adShown = false;

		// Releases all the players and the SoundPool, and recycles every bitmap made by
		// loadingRunnable, but only when the activity is finishing; an ordinary pause keeps them
		// for onResume.
		if (isFinishing()) {
			if (sfx != null) {
				sfx.unload(locksound);
				sfx.unload(ticksound);
				sfx.unload(cashsound);
				sfx.release();
			}

			if (ambient != null) {
				ambient.stop();
				ambient.release();
			}

			if (shotgunSounds != null) {
				shotgunSounds[0].stop();
				shotgunSounds[0].release();
				shotgunSounds[1].stop();
				shotgunSounds[1].release();
				shotgunSounds[2].stop();
				shotgunSounds[2].release();
				shotgunSounds[3].stop();
				shotgunSounds[3].release();
			}

			if (music != null) {
				music.stop();
				music.release();
			}

			if (duckquacking != null) {
				duckquacking.stop();
				duckquacking.release();
			}

			if (storemusic != null) {
				storemusic.stop();
				storemusic.release();
			}

			ammoicon.recycle();
			skyScreen.recycle();
			startScreen.recycle();
			storeScreen.recycle();
			storeBuyMap.recycle();
			storeTradeMap.recycle();
			storeLeaveMap.recycle();
			patternMap.recycle();
			shotShell.recycle();
			trees[0].recycle();
			trees[1].recycle();
			trees[2].recycle();
			trees[3].recycle();
			guns[0].recycle();
			guns[1].recycle();
			guns[2].recycle();
			guns[3].recycle();
			guns[4].recycle();
			grass.recycle();
			tallgrass.recycle();
			ducks[0].recycle();
			ducks[1].recycle();
			ducks[2].recycle();
			ducks[3].recycle();
			ducks[4].recycle();
			ducks[5].recycle();
			ducks[6].recycle();
			ducks[7].recycle();
			ducks[8].recycle();
			ducks[9].recycle();
			ducks[10].recycle();
			ducks[11].recycle();
			feathers.recycle();

		}
	}

	/**
	 * Draws in painter's order: sky, back trees and tall grass, ducks, front trees, grass strip,
	 * then the HUD. Ducks therefore pass behind the front trees and grass.
	 */
	private void DrawTheLevel(Canvas drawScreen) {
		// Level drawing occurs here
		// Draw the ducks and background

		graphicsRect.left = 0;
		graphicsRect.bottom = canvasHeight - 8;
		graphicsRect.right = canvasWidth;
		graphicsRect.top = 0;
		// skyRect is the random 640 by 480 window chosen by SetNewRandomElements, stretched over
		// the screen less its bottom 8 pixels.
		drawScreen.drawBitmap(skyScreen, skyRect, graphicsRect, paint);

		graphicsRect.left = canvasWidth - wInc * 2 - wInc;
		graphicsRect.bottom = canvasHeight;
		graphicsRect.right = canvasWidth + (wInc * 2 - wInc);
		graphicsRect.top = wInc;
		drawScreen.drawBitmap(trees[treeRightB], null, graphicsRect, paint);

		graphicsRect.left = canvasWidth - (wInc * 3);
		graphicsRect.bottom = canvasHeight;
		graphicsRect.right = canvasWidth + wInc;
		graphicsRect.top = canvasHeight - (wInc + halfInc);
		drawScreen.drawBitmap(tallgrass, null, graphicsRect, paint);

		graphicsRect.left = -2 * wInc + wInc;
		graphicsRect.bottom = canvasHeight - halfInc;
		graphicsRect.right = 2 * wInc + wInc;
		graphicsRect.top = wInc;
		drawScreen.drawBitmap(trees[treeLeftB], null, graphicsRect, paint);

		graphicsRect.left = -wInc;
		graphicsRect.bottom = canvasHeight;
		graphicsRect.right = wInc * 3;
		graphicsRect.top = canvasHeight - (wInc + halfInc);
		drawScreen.drawBitmap(tallgrass, null, graphicsRect, paint);

		// Draw all ducks that are active in the level
		for (int d = 0; d < ducksOnScreen; d++) {

			if (duck[d].GetDuckActive()) {
				graphicsRect.top = (int) duck[d].GetDuckY();
				graphicsRect.bottom = (int) (duck[d].GetDuckY() + wInc);
				graphicsRect.left = (int) duck[d].GetDuckX();
				graphicsRect.right = (int) (duck[d].GetDuckX() + wInc);

				if (duck[d].GetDuckDead()) {
					// The feathers fade in with the duck's feather time: at 0.1 the alpha is 102,
					// and it reaches full opacity at 0.25.
					paint.setAlpha((int) (255 * (duck[d].GetFeatherTime() * 4)));
					drawScreen.drawBitmap(feathers, null, graphicsRect, paint);
					paint.setAlpha(255);
					drawScreen
							.drawBitmap(
									ducks[(directioncontrol > 0) ? duck[d]
											.GetDuckAnim() : (duck[d]
											.GetDuckAnim() + 2)], null,
									graphicsRect, paint);
				} else

					drawScreen
							.drawBitmap(
									ducks[(directioncontrol > 0) ? duck[d]
											.GetDuckAnim() : (duck[d]
											.GetDuckAnim() + 4)], null,
									graphicsRect, paint);
			}
		}

		graphicsRect.left = canvasWidth - (wInc * 3);
		graphicsRect.bottom = canvasHeight;
		graphicsRect.right = canvasWidth + (wInc * 3);
		graphicsRect.top = 0;
		drawScreen.drawBitmap(trees[treeRightF], null, graphicsRect, paint);

		graphicsRect.left = -wInc * 3;
		graphicsRect.bottom = canvasHeight;
		graphicsRect.right = wInc * 3;
		graphicsRect.top = 0;
		drawScreen.drawBitmap(trees[treeLeftF], null, graphicsRect, paint);

		// Draw some long grass in front of ducks
		graphicsRect.left = 0;
		graphicsRect.bottom = canvasHeight;
		graphicsRect.right = canvasWidth;
		graphicsRect.top = canvasHeight - wInc;
		drawScreen.drawBitmap(grass, null, graphicsRect, paint);

		// Draw ammo shells in player gun
		if (shotgun.GetType() == PUMP || shotgun.GetType() == AUTO) {
			// One slot per unit of capacity, with x running from -1 to capacity-2; slot x+2 is
			// dimmed to half alpha when it is past the rounds left. With capacity 3 and 1 round
			// left, only the first slot is fully drawn.
			for (int x = -1; x < shotgun.GetCapacity() - 1; x++) {
				// Draw a shell here
				if (x + 2 > shotgun.GetRemainingAmmo())
					paint.setAlpha(128);

				graphicsRect.left = (canvasWidth / 2) + (wInc * x);
				// Pump and auto shells are shifted left by halfInc, so three of them span 280 to
				// 520 with width 800 and match shotShellRect.
				graphicsRect.left -= wInc / 2;
				graphicsRect.bottom = canvasHeight;
				graphicsRect.right = (canvasWidth / 2) + (wInc * x) + wInc;
				graphicsRect.right -= wInc / 2;
				graphicsRect.top = canvasHeight - wInc;
				drawScreen.drawBitmap(shotShell, null, graphicsRect, paint);
				paint.setAlpha(255);
			}
		} else {
			if (shotgun.GetType() == DOUBLE) {
				for (int x = -1; x < shotgun.GetCapacity() - 1; x++) {
					// Draw a shell here
					if (x + 2 > shotgun.GetRemainingAmmo())
						paint.setAlpha(128);

					// With no shift, two double-barrel slots span 320 to 480 with width 800,
					// centred on the middle.
					graphicsRect.left = (canvasWidth / 2) + (wInc * x);
					graphicsRect.bottom = canvasHeight;
					graphicsRect.right = (canvasWidth / 2) + (wInc * x) + wInc;
					graphicsRect.top = canvasHeight - wInc;
					drawScreen.drawBitmap(shotShell, null, graphicsRect, paint);
					paint.setAlpha(255);
				}
			}
		}

		// Draw number of ammo left
		graphicsRect.left = 0;
		graphicsRect.bottom = canvasHeight;
		graphicsRect.right = wInc;
		graphicsRect.top = canvasHeight - wInc;
		drawScreen.drawBitmap(ammoicon, null, graphicsRect, paint);

		// Draw number of ducks killed
		graphicsRect.left = wInc * 2;
		graphicsRect.bottom = canvasHeight;
		graphicsRect.right = wInc * 3;
		graphicsRect.top = canvasHeight - wInc;
		drawScreen.drawBitmap(ducks[0], null, graphicsRect, paint);

		drawScreen.drawBitmap(guns[shotgun.GetImageNum()], null, gunRect, paint);

		// Draw the reload text if shotgun is empty
		paint.setTextAlign(Align.LEFT);
		paint.setColor(Color.YELLOW);
		paint.setTextSize(wInc / 2);

		if (shotgun.GetRemainingAmmo() == 0)
			drawScreen.drawText("Reload", canvasWidth - wInc * 2 - wInc / 4,
					canvasHeight - wInc / 2, paint);

		// The box supply sits next to the ammo icon and the ducks hit sit next to the duck icon at
		// 2.25 wInc.
		drawScreen.drawText(String.format("%.0f", (float) numshells), wInc / 4,
				canvasHeight - wInc / 2, paint);
		drawScreen.drawText(String.format("%.0f", (float) levelscore),
				wInc * 2.25f, canvasHeight - wInc / 2, paint);

	}

	/**
	 * Spawns any inactive duck among the first ducksOnScreen, advances each by the frame time and
	 * frees any that leave the play area so it respawns on the next frame.
	 */
	private void PerformGameLogic() {

		for (int d = 0; d < ducksOnScreen; d++) {
			// Check the duck is active, otherwise activate the duck.
			if (!duck[d].GetDuckActive()) {
				// Spawn the duck off the left side or right side
				duck[d].SpawnDuck(
						(directioncontrol > 0) ? -wInc : canvasWidth + wInc,
						(int) (canvasHeight
								- (canvasHeight / 4)
								- (Math.random() * (canvasHeight - (canvasHeight / 3)))),
						(float) ((basemotionspeed * difficultyspeedmultiplier) + Math
								.random() * (basemotionspeed))
								* directioncontrol,
						(float) ((basemotionspeed / 2f) + (Math.random() * (basemotionspeed / 3f))));

				// Each spawn has an even chance to start the quack sound, unless it is already
				// playing.
				if (duckquacking != null) {
					if (Math.random() > 0.5) {
						if (!duckquacking.isPlaying()) {
							duckquacking.start();
						}
					}
				}
			}

			duck[d].UpdateDuck(gameTime);

			// A duck beyond wInc past either side, or above or below the screen, is freed for
			// respawn.
			if (duck[d].GetDuckX() > canvasWidth + wInc
					|| duck[d].GetDuckX() < -wInc
					|| duck[d].GetDuckY() < -wInc
					|| duck[d].GetDuckY() > canvasHeight + wInc) {
				duck[d].SetDuckActive(false);
			}

		}
	}

	// Check for the touch event within a Grid square
	boolean CheckGridRectTouch(Rect checkRect, int touchx, int touchy) {
		return (touchy > checkRect.top && touchx > checkRect.left
				&& touchy < checkRect.bottom && touchx < checkRect.right);
	}

	private void SetNewRandomElements() {
		// randomize background
		backgroundX = (int) (Math.random() * 480);
		skyRect.left = backgroundX;
		skyRect.top = 0;
		skyRect.right = backgroundX + 640;
		skyRect.bottom = 480;

		// randomize trees
		treeLeftB = (int) (Math.random() * 3.2f);
		treeLeftF = (int) (Math.random() * 3.2f);
		treeRightB = (int) (Math.random() * 3.2f);
		treeRightF = (int) (Math.random() * 3.2f);
	}

	/**
	 * Builds fresh catalogue objects each call. loadingRunnable calls it before selecting the
	 * saved gun and ammo by index.
	 */
	private void PopulateStoreItems() {

		gunsforsale[0] = new ShotGun();
		gunsforsale[0].SetShotGunValues(26, 0f, "Side By Side", 0, DOUBLE, 0, 3,
				2, 200);
		gunsforsale[1] = new ShotGun();
		gunsforsale[1].SetShotGunValues(28, 1f, "Over Under", 1, DOUBLE, 0, 3,
				2, 300);
		gunsforsale[2] = new ShotGun();
		gunsforsale[2].SetShotGunValues(28, 3f, "Pump Action Camo", 2, PUMP, 2,
				1, 3, 400);
		gunsforsale[3] = new ShotGun();
		gunsforsale[3].SetShotGunValues(32, 2f, "Semi Auto", 4, AUTO, 0, 1, 3,
				500);
		gunsforsale[4] = new ShotGun();
		gunsforsale[4].SetShotGunValues(30, 3f, "Semi Auto Camo", 3, AUTO, 0, 1,
				3, 550);

		ammoforsale[0] = new ShotShell();
		ammoforsale[0].SetShotShellValues(30f, 30, 10f, 10f,
				"Winchester Duck Load", 5);

		ammoforsale[1] = new ShotShell();
		ammoforsale[1].SetShotShellValues(30f, 30, 10f, 5f,
				"Remington Duck Load", 7);

		ammoforsale[2] = new ShotShell();
		ammoforsale[2].SetShotShellValues(40f, 30, 8f, 5f, "Federal Duck Load",
				9);

		ammoforsale[3] = new ShotShell();
		ammoforsale[3]
				.SetShotShellValues(40f, 35, 5f, 5f, "Fiochi Duck Load", 12);

		ammoforsale[4] = new ShotShell();
		ammoforsale[4].SetShotShellValues(40f, 40, 8f, 3f, "Breneke Duck Load",
				15);

	}

	/**
	 * Shows a short toast centred on the screen.
	 */
	public static void ShowSomeMessage(Context who, String words) {
		Toast toast = Toast.makeText(who, words, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Draws and handles input for every screen. Its constructor allocates the objects that the
	 * activity's methods use before assets exist.
	 */
	class RenderView extends View {
		public RenderView(Context context) {
			super(context);

			// assetManager is used later by loadingRunnable to open the bitmaps.
			assetManager = context.getAssets();
			tf = Typeface.createFromAsset(assetManager,
					"fonts/marlboro.ttf");
			paint = new Paint();
			paint.setTypeface(tf);
			paint.setColor(Color.WHITE);
			paint.setStyle(Style.FILL);
			paint.setDither(true);
			paint.setAntiAlias(true);

			screenRect = new Rect();
			screenRect.top = 0;
			screenRect.left = 0;

			graphicsRect = new Rect();

			skyRect = new Rect();

			for (int d = 0; d < NUM_DUCKS; d++) {
				duck[d] = new Duck();
			}

			shotShellRect = new Rect();
			gunRect = new Rect();
			reloadRect = new Rect();

			menuRectHunt = new Rect();
			menuRectShop = new Rect();
			menuRectAbout = new Rect();

			shotgun = new ShotGun();
			ammo = new ShotShell();

			storeBuyRect = new Rect();
			storeLeaveRect = new Rect();
			storeTradeRect = new Rect();

			storeGunDisplayRect = new Rect();

			// Starts the frame clock, so the first gameTime measures from construction.
			lastTime = System.nanoTime();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {

			boolean touchHandled = false;

			// Once the level-over count is done, any touch returns to the menu.
			if (GAME_MODE == GLEVELOVER && !playcine) {
				sfx.play(ticksound, 1.0f, 1.0f, 1, 0, 1.0f);
				GAME_MODE = GMENU;
			} else {
				if (GAME_MODE == GMENU) {
					// if we get a touch event in the start menu, set the game
					// mode to
					// shooting and make the first level

					if (CheckGridRectTouch(menuRectHunt, (int) event.getX(),
							(int) event.getY())) {

						// With an ad ready and none shown since the last pause, the tap shows the
						// ad and does not start the hunt; after the ad closes, the next tap starts
						// it.
						if (hasAd && adLoaded && !adShown) {
							if (ambient != null) {
								if (ambient.isPlaying()) {
									ambient.pause();
								}
							}
							ShowSomeMessage(SPDHMainActivity.this,
									"Brought to you by...");
							showInterstitial();
						} else {

							sfx.play(ticksound, 1.0f, 1.0f, 1, 0, 1.0f);
							StartNewLevel();
							GAME_MODE = GSHOOTING;
						}
						// Menu actions happen on the down and return false, so the rest of that
						// gesture is not delivered to this view and cannot also act as a shot or a
						// store tap.
						return touchHandled;
					}

					if (CheckGridRectTouch(menuRectShop,
							(int) event.getX(), (int) event.getY())) {

						// The ambient loop is paused even when an ad is shown in place of the
						// store.
						if (ambient != null) {
							if (ambient.isPlaying()) {
								ambient.pause();
							}
						}

						if (hasAd && adLoaded && !adShown) {
							ShowSomeMessage(SPDHMainActivity.this,
									"Brought to you by...");
							showInterstitial();
						} else {

							if (storemusic != null) {
								if (!storemusic.isPlaying()) {
									storemusic.setLooping(true);
									storemusic.start();
								}
							}
							sfx.play(locksound, 1.0f, 1.0f, 1, 0, 1.0f);
							GAME_MODE = GSHOPPING;

						}
						return touchHandled;
					}

					if (CheckGridRectTouch(menuRectAbout,
							(int) event.getX(), (int) event.getY())) {
						
						// Opens the help dialog from the aboutfile layout, where tapping the
						// textLink view opens a web page in a browser.
						Dialog d = new Dialog(SPDHMainActivity.this);
						d.setContentView(R.layout.aboutfile);
						d.setTitle("How to Play");
						TextView link = d.findViewById(R.id.textLink);
						
	                    link.setOnClickListener(new OnClickListener() {

	                        public void onClick(View v) {
	                            Intent i = new Intent();
	                            i.setAction(Intent.ACTION_VIEW);
	                            i.addCategory(Intent.CATEGORY_BROWSABLE);
	                            i.setData(Uri.parse("http://www.duckgames.example/"));
	                            startActivity(i);
	                        }
	                    });
						
						d.show();
						return touchHandled;
					}
				}

				// A menu touch that hits no button, and any GTESTING touch, falls to the default
				// View handling.
				if (GAME_MODE == GSHOOTING && HandleGameTouchEvents(event)) {
					touchHandled = true;
				} else if (GAME_MODE == GSHOPPING
						&& HandleStoreTouchEvents(event)) {
					touchHandled = true;
				} else {
					touchHandled = super.onTouchEvent(event);
				}
			}

			return touchHandled;
		}

		@Override
		protected void onDraw(Canvas drawScreen) {
			// Time based game loop: the frame time drives the duck movement

			gameTime = (System.nanoTime() - lastTime) / 1000000000f;
			lastTime = System.nanoTime();

			// While paused nothing is drawn and no invalidate is issued, so the loop stops until
			// onResume invalidates the view again.
			if (!paused) {
				if (!assetsLoaded) {
					paint.setTextSize(32f);
					paint.setColor(Color.WHITE);
					paint.setTextAlign(Align.CENTER);
					drawScreen.drawColor(Color.WHITE);
					drawScreen.drawText("Loading...",
							drawScreen.getWidth() / 2, 
							drawScreen.getHeight() / 2, 
							paint);

					if (!gameStarted) {
						// Loading runs once, on the UI thread during this draw; gameStarted keeps
						// it from running again.
						loadingRunnable.run();
						gameStarted = true;
					}

					invalidate(); // Continue drawing new invalid screen
				} else {

					// The layout is recomputed every frame, which keeps it right after a size
					// change or a mode switch.
					SetDrawingDimensions(drawScreen.getWidth(),
							drawScreen.getHeight());

					if (GAME_MODE == GMENU) {

						// The menu keeps the store music paused and the ambient loop playing on
						// every frame.
						if (storemusic != null) {
							if (storemusic.isPlaying()) {
								storemusic.pause();
							}
						}

						if (ambient != null) {
							if (!ambient.isPlaying()) {
								ambient.start();
							}
						}

						paint.setTextAlign(Align.CENTER);
						paint.setTextSize(wInc / 2);
						paint.setColor(Color.WHITE);
						drawScreen.drawBitmap(startScreen, null, screenRect,
								paint);

						// Draw menu here
						drawScreen.drawText("Hunt Ducks", (canvasWidth / 4)
								- (wInc / 2), (canvasHeight - wInc * 2), paint);
						drawScreen.drawText("Gun Shop", (canvasWidth / 4)
								- (wInc / 2), (canvasHeight - (wInc * 1.5f)),
								paint);
						drawScreen.drawText("About Game", (canvasWidth / 4)
								- (wInc / 2), (canvasHeight - wInc), paint);
						paint.setTextAlign(Align.LEFT);
						paint.setTextSize(wInc / 3);
						drawScreen.drawText(String.format("Total Score : $%.0f",
								(float) totalscore), wInc / 8, canvasHeight
								- wInc / 4, paint);
					}

					if (GAME_MODE == GSHOPPING || GAME_MODE == GTESTING) {
						DrawTheStore(drawScreen);
					}

					if (GAME_MODE == GSHOOTING) {

						// The ducks stop moving while the back dialog is open, but the scene is
						// still drawn.
						if (!backispressed)
							PerformGameLogic();
						DrawTheLevel(drawScreen);

					}

					if (GAME_MODE == GLEVELOVER) {
						// Draw the level in place and count the ducks shot
						// into the total score.

						DrawTheLevel(drawScreen);

						paint.setTextAlign(Align.CENTER);
						cineTimer += gameTime;

						// About every 0.1 seconds one duck is paid out: with levelscore 3 and
						// duckprice 4, totalscore grows by 12 over about 0.3 seconds. The exact
						// spacing depends on frame timing.
						if (cineTimer > 0.1) {
							if (levelscore > 0) {
								totalscore += duckprice * 1;
								levelscore--;
								cineTimer = 0;

								if (levelscore == 0) {
									sfx.play(cashsound, 1.0f, 1.0f, 1, 0, 1.0f);
								} else {
									sfx.play(ticksound, 1.0f, 1.0f, 1, 0, 1.0f);
								}

							} else {
								// Holding cineTimer above 0.1 keeps the prompt drawn on every
								// later frame, and clearing playcine lets the next tap leave.
								cineTimer = 1;
								paint.setColor(Color.YELLOW);
								drawScreen.drawText("Tap Screen to Continue",
										canvasWidth / 2, canvasHeight / 3,
										paint);
								playcine = false;
							}
						}

						paint.setColor(Color.YELLOW);
						drawScreen.drawText(
								String.format("Total Score : $%.0f",
										(float) totalscore), canvasWidth / 2,
								canvasHeight / 2, paint);

					}

					// Asks for the next frame at once, which keeps the game loop running.
					invalidate(); // Continue drawing new invalid screen

				}

			}
		}
	}

	Handler loadingHandler = new Handler();
	/**
	 * Loads everything the game needs to draw and sound, then switches to the menu; onDraw runs it
	 * once on the first frame.
	 */
	Runnable loadingRunnable = new Runnable() {
		InputStream inputStream;

		@Override
		public void run() {

			// One try covers all the decodes, so a failed open or decode skips every later decode
			// and the close, and the rest of run carries on.
			try {

				loadInterstitial();

				inputStream = assetManager.open("gunshop.png");
				storeScreen = BitmapFactory.decodeStream(inputStream);

				inputStream = assetManager.open("startscreen.png");
				startScreen = BitmapFactory.decodeStream(inputStream);

				inputStream = assetManager.open("sky.png");
				skyScreen = BitmapFactory.decodeStream(inputStream);

				inputStream = assetManager.open("shell.png");
				shotShell = BitmapFactory.decodeStream(inputStream);

				// The order of these decodes sets the sprite indices that DrawTheLevel uses with
				// its +2 and +4 offsets.
				inputStream = assetManager.open("duck01.png");
				ducks[0] = BitmapFactory.decodeStream(inputStream);
				inputStream = assetManager.open("duck02.png");
				ducks[1] = BitmapFactory.decodeStream(inputStream);
				inputStream = assetManager.open("duck03.png");
				ducks[2] = BitmapFactory.decodeStream(inputStream);
				inputStream = assetManager.open("duck04.png");
				ducks[3] = BitmapFactory.decodeStream(inputStream);
				inputStream = assetManager.open("duck05.png");
				ducks[4] = BitmapFactory.decodeStream(inputStream);
				inputStream = assetManager.open("duck06.png");
				ducks[5] = BitmapFactory.decodeStream(inputStream);
				inputStream = assetManager.open("duck07.png");
				ducks[6] = BitmapFactory.decodeStream(inputStream);
				inputStream = assetManager.open("duck08.png");
				ducks[7] = BitmapFactory.decodeStream(inputStream);
				inputStream = assetManager.open("deadduck01.png");
				ducks[8] = BitmapFactory.decodeStream(inputStream);
				inputStream = assetManager.open("deadduck02.png");
				ducks[9] = BitmapFactory.decodeStream(inputStream);
				inputStream = assetManager.open("duck09.png");
				ducks[10] = BitmapFactory.decodeStream(inputStream);
				inputStream = assetManager.open("duck10.png");
				ducks[11] = BitmapFactory.decodeStream(inputStream);

				inputStream = assetManager.open("tree01.png");
				trees[0] = BitmapFactory.decodeStream(inputStream);
				inputStream = assetManager.open("tree02.png");
				trees[1] = BitmapFactory.decodeStream(inputStream);
				inputStream = assetManager.open("tree03.png");
				trees[2] = BitmapFactory.decodeStream(inputStream);
				inputStream = assetManager.open("tree04.png");
				trees[3] = BitmapFactory.decodeStream(inputStream);

				inputStream = assetManager.open("grass01.png");
				grass = BitmapFactory.decodeStream(inputStream);
				inputStream = assetManager.open("tallgrass.png");
				tallgrass = BitmapFactory.decodeStream(inputStream);

				inputStream = assetManager.open("ammoicon.png");
				ammoicon = BitmapFactory.decodeStream(inputStream);

				inputStream = assetManager.open("feathers.png");
				feathers = BitmapFactory.decodeStream(inputStream);

				inputStream = assetManager.open("doublebarrel01.png");
				guns[0] = BitmapFactory.decodeStream(inputStream);
				inputStream = assetManager.open("doublebarrel02.png");
				guns[1] = BitmapFactory.decodeStream(inputStream);
				inputStream = assetManager.open("pumpaction01.png");
				guns[2] = BitmapFactory.decodeStream(inputStream);
				inputStream = assetManager.open("semitauto01.png");
				guns[3] = BitmapFactory.decodeStream(inputStream);
				inputStream = assetManager.open("semitauto02.png");
				guns[4] = BitmapFactory.decodeStream(inputStream);

				inputStream = assetManager.open("buyammo.png");
				storeBuyMap = BitmapFactory.decodeStream(inputStream);

				inputStream = assetManager.open("exitstore.png");
				storeLeaveMap = BitmapFactory.decodeStream(inputStream);

				inputStream = assetManager.open("menutrade.png");
				storeTradeMap = BitmapFactory.decodeStream(inputStream);

				inputStream.close();

			} catch (Exception e) {
				
			}

			// A 256 by 256 RGB_565 bitmap with patternCanvas attached to draw on it.
			patternMap = Bitmap.createBitmap(256, 256, Bitmap.Config.RGB_565);
			patternCanvas = new Canvas();
			patternCanvas.setBitmap(patternMap);

			chokes[0] = "Cylinder";
			chokes[1] = "Improved Cylinder";
			chokes[2] = "Modified Cylinder";
			chokes[3] = "Full Choke";

			// The catalogue must exist before the saved indices below select the player's gun and
			// ammo from it.
			PopulateStoreItems();

			shotgun = gunsforsale[currentgun];
			ammo = ammoforsale[currentammo];

			// Up to 10 SoundPool streams play on the music stream; the returned sample ids are
			// what the sfx.play calls use.
			sfx = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
			locksound = sfx.load(getApplicationContext(), R.raw.unlock, 1);
			ticksound = sfx.load(getApplicationContext(), R.raw.tikk, 1);
			cashsound = sfx.load(getApplicationContext(), R.raw.cashreg, 1);

			shotgunSounds[0] = MediaPlayer
					.create(SPDHMainActivity.this, R.raw.shotgunfire);
			shotgunSounds[1] = MediaPlayer.create(SPDHMainActivity.this,
					R.raw.shotgunreload);
			shotgunSounds[2] = MediaPlayer.create(SPDHMainActivity.this,
					R.raw.shotandcock);
			shotgunSounds[3] = MediaPlayer.create(SPDHMainActivity.this,
					R.raw.doublereload);

			duckquacking = MediaPlayer.create(SPDHMainActivity.this,
					R.raw.quacks);
			duckquacking.setVolume(1f, 1f);

			storemusic = MediaPlayer.create(SPDHMainActivity.this,
					R.raw.storemusic);
			storemusic.setVolume(0.25f, 0.25f);

			// The ambient loop plays at quarter volume and starts here, once the sounds exist.
			ambient = MediaPlayer.create(SPDHMainActivity.this,
					R.raw.ducksambient);
			ambient.setVolume(0.25f, 0.25f);
			ambient.setLooping(true);
			ambient.start();

			// Set last, so onDraw draws the game only once every asset and sound above is ready.
			assetsLoaded = true;
			GAME_MODE = GMENU;
		}
	};

}
