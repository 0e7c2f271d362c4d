/*
 * Stand-in for the Kakao SDK's com.kakao.kakaolink.v2.network.KakaoLinkCore (not served by any
 * registry here): the app only declares a field of this type and calls nothing on it.
 */
package com.kakao.kakaolink.v2.network;

public class KakaoLinkCore {
}
