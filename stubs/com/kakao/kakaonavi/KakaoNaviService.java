/*
 * Stand-in for the Kakao Navi SDK's com.kakao.kakaonavi.KakaoNaviService (not served by any
 * registry here): starts the navigation app with a plain ACTION_VIEW Intent whose URI,
 * kakaonavi://navigate or kakaonavi://sharedestination, carries the destination's name, x and y,
 * the coord_type and route_info options and, in order, one via_name/via_x/via_y per via point.
 * With no app to handle it, startActivity throws ActivityNotFoundException to the caller.
 */
package com.kakao.kakaonavi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class KakaoNaviService {

    private static final KakaoNaviService instance = new KakaoNaviService();

    public static KakaoNaviService getInstance() {
        return instance;
    }

    /** Starts route guidance to the destination. */
    public void navigate(Context context, KakaoNaviParams params) {
        start(context, "navigate", params);
    }

    /** Shows the destination on the navigation app's map. */
    public void shareDestination(Context context, KakaoNaviParams params) {
        start(context, "sharedestination", params);
    }

    private void start(Context context, String action, KakaoNaviParams params) {
        Uri.Builder uri = new Uri.Builder()
                .scheme("kakaonavi")
                .authority(action)
                .appendQueryParameter("name", params.destination.name)
                .appendQueryParameter("x", String.valueOf(params.destination.x))
                .appendQueryParameter("y", String.valueOf(params.destination.y))
                .appendQueryParameter("coord_type", params.naviOptions.coordType.name())
                .appendQueryParameter("route_info", String.valueOf(params.naviOptions.routeInfo));
        for (Location via : params.viaList) {
            uri.appendQueryParameter("via_name", via.name)
                    .appendQueryParameter("via_x", String.valueOf(via.x))
                    .appendQueryParameter("via_y", String.valueOf(via.y));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
