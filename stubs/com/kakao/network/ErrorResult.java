/*
 * Stand-in for the Kakao SDK's com.kakao.network.ErrorResult (not served by any registry here):
 * the failure a ResponseCallback receives; the app only prints it (toString).
 */
package com.kakao.network;

public class ErrorResult {
}
