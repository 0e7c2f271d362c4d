/*
 * Stand-in for the Kakao Navi SDK's com.kakao.kakaonavi.NaviOptions (not served by any registry
 * here): the coordinate type (KATEC unless set) and whether the whole route is shown first.
 */
package com.kakao.kakaonavi;

import com.kakao.kakaonavi.options.CoordType;

public class NaviOptions {

    final CoordType coordType;
    final boolean routeInfo;

    NaviOptions(CoordType coordType, boolean routeInfo) {
        this.coordType = coordType;
        this.routeInfo = routeInfo;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private CoordType coordType = CoordType.KATEC;
        private boolean routeInfo = false;

        public Builder setCoordType(CoordType coordType) {
            this.coordType = coordType;
            return this;
        }

        public Builder setRouteInfo(boolean routeInfo) {
            this.routeInfo = routeInfo;
            return this;
        }

        public NaviOptions build() {
            return new NaviOptions(coordType, routeInfo);
        }
    }
}
