/*
 * Turns two coordinate pairs into a padded kilometre distance, and turns distances into
 * one-decimal strings in km or ml.
 */
package com.quaranor.voiceassistant.Map;

import java.text.DecimalFormat;

public class AppUtils {

    static double DEFAULT_INTENSITY = 1;
    // Round to 1 decimal place
    private static final DecimalFormat df = new DecimalFormat("#.#");

    // Calculate distance between two points in latitude and longitude
    public static float distanceDiff(double c1, double c2, double c3, double c4){
        double r = 6371;
        double d1 = Math.toRadians(c3 - c1);
        double d2 = Math.toRadians(c4 - c2);
        double a = Math.sin(d1/2) * Math.sin(d1/2) + Math.cos(Math.toRadians(c1))
                * Math.cos(Math.toRadians(c3)) * Math.sin(d2/2) * Math.sin(d2/2);
        // Haversine step: c1 and c3 are latitudes and c2 and c4 are longitudes; with
        // DEFAULT_INTENSITY at 1 this is atan2(sqrt(a), sqrt(1 - a)).
        double b = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(DEFAULT_INTENSITY - a));
        float d = (float) (r * b);
        // Adds 30% to the great-circle kilometres, so 10 km comes back as 10 + 10/1000*300 = 13.
        return (d+((d/1000)*300));
    }

    public static String formatDistance(boolean defaultMesurmentIsMiles, float distanceInKmOrMiles){
        String unit = " km";
        float dst = distanceInKmOrMiles;
        if (defaultMesurmentIsMiles) {
            unit = " ml";
            dst = kmToMi(distanceInKmOrMiles);
        }
        String string;
        // Zero or negative values print as "-" plus the unit; 7.46 km with miles set gives 4.6354,
        // shown as "4.6 ml".
        if (dst <= 0) {
            string = "-" + unit;
        } else if (dst >= 999){
            string = df.format(dst) + unit;
        } else{
            string = df.format(dst) + unit;
        }
        return string;
    }

    public static String formatDistanceMeters(boolean mile, float distanceInMeters) {
        // 1500 m becomes 1.5 and prints as "1.5 km".
        return formatDistance(mile, distanceInMeters / 1000F);
    }

    public static float miToKm(float mi){
        return 1.60934F * mi;
    }

    public static float kmToMi(float km){
        return 0.621371F * km;
    }


}
