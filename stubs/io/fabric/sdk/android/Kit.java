/*
 * Stand-in for Fabric's io.fabric.sdk.android.Kit (not served by any registry here): one service
 * (such as crash reporting) handed to Fabric.with.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
