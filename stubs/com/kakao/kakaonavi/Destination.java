/*
 * Stand-in for the Kakao Navi SDK's com.kakao.kakaonavi.Destination (not served by any registry
 * here): the Location that a route ends at.
 */
package com.kakao.kakaonavi;

public class Destination extends Location {

    Destination(String name, double x, double y) {
        super(name, x, y);
    }

    public static Builder newBuilder(String name, double x, double y) {
        return new Builder(name, x, y);
    }

    public static class Builder extends Location.Builder {

        Builder(String name, double x, double y) {
            super(name, x, y);
        }

        @Override
        public Destination build() {
            return new Destination(name, x, y);
        }
    }
}
