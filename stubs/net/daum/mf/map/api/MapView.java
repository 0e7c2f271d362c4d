/*
 * Stand-in for the Daum map SDK's net.daum.mf.map.api.MapView (not served by any registry here):
 * a plain View that draws no map; it keeps its centre point, zoom level and markers (POI items)
 * so they can be read back.
 */
package net.daum.mf.map.api;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapView extends View {

    private MapPoint mapCenterPoint;
    private int zoomLevel;
    private final List<MapPOIItem> poiItems = new ArrayList<MapPOIItem>();

    public MapView(Context context) {
        super(context);
    }

    public MapPoint getMapCenterPoint() {
        return mapCenterPoint;
    }

    public void setMapCenterPoint(MapPoint mapPoint, boolean animated) {
        mapCenterPoint = mapPoint;
    }

    /** A smaller level is closer. */
    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(int zoomLevel, boolean animated) {
        this.zoomLevel = zoomLevel;
    }

    public void zoomIn(boolean animated) {
        zoomLevel--;
    }

    public void zoomOut(boolean animated) {
        zoomLevel++;
    }

    public MapPOIItem[] getPOIItems() {
        return poiItems.toArray(new MapPOIItem[poiItems.size()]);
    }

    public void addPOIItem(MapPOIItem poiItem) {
        poiItems.add(poiItem);
    }

    public void addPOIItems(MapPOIItem[] poiItems) {
        Collections.addAll(this.poiItems, poiItems);
    }

    public void removePOIItem(MapPOIItem poiItem) {
        poiItems.remove(poiItem);
    }

    public void removeAllPOIItems() {
        poiItems.clear();
    }
}
