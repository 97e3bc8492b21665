/*
 * Holds static hand-off fields read across screens, plus helpers that create and load Ad objects
 * by unit id.
 */
package destiny.copypaste.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ads.Ad;

public class SharedData {
	public static Bitmap capturedBitmap, sharedBitmap;
	/**
	 * Share_Activity reads selectedPath first and clears it, falling back to savedPath.
	 */
	public static String savedPath, selectedPath;

	public static String bannerAdId = "banner";
	public static String interstitialAdId = "interstitial";
	public static String nativeAdId = "native";
	public static Ad interstitialAd, nativeAd;

	public static void loadBanner(Activity activity, RelativeLayout container, String adId) {
		// Unlike the interstitial and native ads, the banner's Ad is not kept, and the activity
		// and container go unused.
		new Ad(adId).load();
	}

	public static void loadInterstitial(Activity activity, String adId) {
		interstitialAd = new Ad(adId);
		interstitialAd.load();
	}

	public static void loadNativeAd(Activity activity, LinearLayout container) {
		nativeAd = new Ad(nativeAdId);
		nativeAd.load();
	}
}
