/*
 * Stand-in for the Kakao SDK's com.kakao.kakaolink.v2.KakaoLinkService (not served by any
 * registry here): sendDefault hands the template's text and link to the messenger app
 * (com.kakao.talk) by an ACTION_SEND text/plain Intent, then calls the callback's onSuccess.
 * With no app to handle it, startActivity throws ActivityNotFoundException to the caller.
 */
package com.kakao.kakaolink.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.kakao.message.template.LinkObject;
import com.kakao.message.template.TextTemplate;
import com.kakao.network.callback.ResponseCallback;

import java.util.Map;

public class KakaoLinkService {

    private static final KakaoLinkService instance = new KakaoLinkService();

    public static KakaoLinkService getInstance() {
        return instance;
    }

    /**
     * serverCallbackArgs are for the Kakao server's callback to the app's server; no such server
     * is here, so they go nowhere.
     */
    public void sendDefault(Context context, TextTemplate template, Map<String, String> serverCallbackArgs,
                            ResponseCallback<KakaoLinkResponse> callback) {
        LinkObject link = template.getLink();
        String url = link.getMobileWebUrl() != null ? link.getMobileWebUrl() : link.getWebUrl();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.kakao.talk");
        intent.putExtra(Intent.EXTRA_TEXT, template.getText() + "\n" + url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        callback.onSuccess(new KakaoLinkResponse());
    }
}
