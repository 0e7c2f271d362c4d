/*
 * Stand-in for the Daum map SDK's net.daum.mf.map.api.MapPOIItem (not served by any registry
 * here): a marker that keeps what the app sets on it; nothing is drawn.
 */
package net.daum.mf.map.api;

public class MapPOIItem {

    public enum MarkerType {
        CustomImage
    }

    private String itemName;
    private int tag;
    private MapPoint mapPoint;
    private MarkerType markerType;
    private int customImageResourceId;
    private boolean customImageAutoscale;
    private float customImageAnchorX;
    private float customImageAnchorY;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public MapPoint getMapPoint() {
        return mapPoint;
    }

    public void setMapPoint(MapPoint mapPoint) {
        this.mapPoint = mapPoint;
    }

    public MarkerType getMarkerType() {
        return markerType;
    }

    public void setMarkerType(MarkerType markerType) {
        this.markerType = markerType;
    }

    public int getCustomImageResourceId() {
        return customImageResourceId;
    }

    public void setCustomImageResourceId(int customImageResourceId) {
        this.customImageResourceId = customImageResourceId;
    }

    public boolean isCustomImageAutoscale() {
        return customImageAutoscale;
    }

    public void setCustomImageAutoscale(boolean customImageAutoscale) {
        this.customImageAutoscale = customImageAutoscale;
    }

    public float getCustomImageAnchorX() {
        return customImageAnchorX;
    }

    public float getCustomImageAnchorY() {
        return customImageAnchorY;
    }

    /** x and y from 0.0f to 1.0f, from the image's top left. */
    public void setCustomImageAnchor(float x, float y) {
        customImageAnchorX = x;
        customImageAnchorY = y;
    }
}
