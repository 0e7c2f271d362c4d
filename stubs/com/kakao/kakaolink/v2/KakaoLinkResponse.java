/*
 * Stand-in for the Kakao SDK's com.kakao.kakaolink.v2.KakaoLinkResponse (not served by any
 * registry here): what a successful KakaoLinkService.sendDefault hands its callback; the app
 * reads nothing from it.
 */
package com.kakao.kakaolink.v2;

public class KakaoLinkResponse {
}
