/*
 * Stand-in for the Daum map SDK's net.daum.mf.map.api.MapPoint (not served by any registry here):
 * a point on the map that keeps its latitude and longitude.
 */
package net.daum.mf.map.api;

public class MapPoint {

    private final double latitude;
    private final double longitude;

    private MapPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static MapPoint mapPointWithGeoCoord(double latitude, double longitude) {
        return new MapPoint(latitude, longitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
