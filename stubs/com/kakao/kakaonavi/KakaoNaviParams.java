/*
 * Stand-in for the Kakao Navi SDK's com.kakao.kakaonavi.KakaoNaviParams (not served by any
 * registry here): the destination, the NaviOptions and the via points of one request.
 */
package com.kakao.kakaonavi;

import java.util.ArrayList;
import java.util.List;

public class KakaoNaviParams {

    final Location destination;
    final NaviOptions naviOptions;
    final List<Location> viaList;

    KakaoNaviParams(Location destination, NaviOptions naviOptions, List<Location> viaList) {
        this.destination = destination;
        this.naviOptions = naviOptions;
        this.viaList = viaList;
    }

    public static Builder newBuilder(Location destination) {
        return new Builder(destination);
    }

    public static class Builder {

        private final Location destination;
        private NaviOptions naviOptions = new NaviOptions.Builder().build();
        private List<Location> viaList = new ArrayList<Location>();

        Builder(Location destination) {
            this.destination = destination;
        }

        public Builder setNaviOptions(NaviOptions naviOptions) {
            this.naviOptions = naviOptions;
            return this;
        }

        public Builder setViaList(List<Location> viaList) {
            this.viaList = viaList;
            return this;
        }

        public KakaoNaviParams build() {
            return new KakaoNaviParams(destination, naviOptions, viaList);
        }
    }
}
