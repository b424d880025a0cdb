// Stand-in for the ad service's full-screen ad: the real ad SDK is not served here and no ad
// server is reached. A load reports a loaded ad at once; show puts up a plain dialog in its
// place and reports the ad closed when that dialog is dismissed.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

public class InterstitialAd {

	private final Context context;
	private AdListener listener;
	private boolean loaded = false;

	public InterstitialAd(Context c) {
		context = c;
	}

	public void setAdUnitId(String id) {
	}

	public void setAdListener(AdListener l) {
		listener = l;
	}

	/**
	 * Reports a load at once and never fails, unlike the SDK's network load.
	 */
	public void loadAd(AdRequest request) {
		loaded = true;
		if (listener != null) {
			listener.onAdLoaded();
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		Dialog ad = new Dialog(context);
		TextView text = new TextView(context);
		text.setText("Ad");
		ad.setContentView(text);
		ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					listener.onAdClosed();
				}
			}
		});
		ad.show();
	}
}
