package com.quaranor.voiceassistant;

/**
 * Values the screens share. is_ad_closed starts true so that the home screen's first onResume asks
 * for the permission set; the permission callbacks clear it. The ad unit ids are placeholders, as
 * ads stay switched off on every screen.
 */
public class QuaranorHelper {
    public static boolean is_ad_closed = true;

    public static String ad_mob_banner_ad_id = "BANNER_AD_UNIT_ID";
    public static String ad_mob_interstitial_id = "INTERSTITIAL_AD_UNIT_ID";
    public static String ad_mob_native_ad_id = "NATIVE_AD_UNIT_ID";
    public static String fb_interstitial_id = "FB_INTERSTITIAL_PLACEMENT_ID";
}
