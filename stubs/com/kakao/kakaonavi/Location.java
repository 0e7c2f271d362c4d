/*
 * Stand-in for the Kakao Navi SDK's com.kakao.kakaonavi.Location (not served by any registry
 * here): a named point; x and y are in the coordinate system the NaviOptions name.
 */
package com.kakao.kakaonavi;

public class Location {

    final String name;
    final double x;
    final double y;

    Location(String name, double x, double y) {
        this.name = name;
        this.x = x;
        this.y = y;
    }

    public static Builder newBuilder(String name, double x, double y) {
        return new Builder(name, x, y);
    }

    public static class Builder {

        final String name;
        final double x;
        final double y;

        Builder(String name, double x, double y) {
            this.name = name;
            this.x = x;
            this.y = y;
        }

        public Location build() {
            return new Location(name, x, y);
        }
    }
}
