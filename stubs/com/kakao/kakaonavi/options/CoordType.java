/*
 * Stand-in for the Kakao Navi SDK's com.kakao.kakaonavi.options.CoordType (not served by any
 * registry here): the coordinate system of a Location's x and y.
 */
package com.kakao.kakaonavi.options;

public enum CoordType {
    /** The default when NaviOptions name none. */
    KATEC,
    /** x is the longitude, y the latitude. */
    WGS84
}
