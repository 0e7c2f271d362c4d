/*
 * Builds a SmartCarInterface through Retrofit over an OkHttp client whose interceptor records each
 * outgoing request and then throws. So no call leaves the process, and each test sees exactly what
 * Retrofit would send. send runs a call, swallows the expected IOException and returns the
 * recorded request. form reads that request's body as UTF-8 text. The converter writes any body as
 * JSON text from toString and reads no response.
 */
package com.brasarix.reporter;

import static org.junit.Assert.assertEquals;

import com.brasarix.reporter.service.SmartCarInterface;
import com.google.gson.JsonObject;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.Call;
import retrofit.Converter;
import retrofit.Retrofit;

/** The requests that Retrofit builds from SmartCarInterface, taken before they leave. */
@RunWith(RobolectricTestRunner.class)
public class SmartCarInterfaceTest {

    /**
     * Holds the last request the interceptor saw. Each call overwrites it, so it is read right
     * after send.
     */
    private Request sent;
    private final SmartCarInterface api;

    public SmartCarInterfaceTest() {
        OkHttpClient client = new OkHttpClient();
        client.interceptors().add(chain -> {
            sent = chain.request();
            // Throwing ends the chain before any connection is made, and execute passes the error
            // up as an IOException.
            throw new IOException("kept");
        });
        // The base URL only has to be well formed, since the interceptor stops every call.
        api = new Retrofit.Builder().baseUrl("http://localhost/").client(client).addConverterFactory(new Converter.Factory() {
            @Override
            public Converter<?, RequestBody> toRequestBody(Type type, Annotation[] annotations) {
                return value -> RequestBody.create(MediaType.parse("application/json"), value.toString());
            }

            @Override
            public Converter<ResponseBody, ?> fromResponseBody(Type type, Annotation[] annotations) {
                // Gives null for any response body. It never runs, because no response arrives.
                return body -> null;
            }
        }).build().create(SmartCarInterface.class);
    }

    private Request send(Call<JsonObject> call) {
        try {
            // Every call here ends in the interceptor's IOException, so the empty catch below is
            // the normal path, not an error.
            call.execute();
        } catch (IOException expected) {
        }
        return sent;
    }

    private String form(Call<JsonObject> call) throws IOException {
        Buffer body = new Buffer();
        send(call).body().writeTo(body);
        return body.readUtf8();
    }

    @Test
    public void headersFieldsAndPathsAreWellFormed() throws IOException {
        // The X-Mashape-Key header is checked on both calls that take a JsonObject body.
        assertEquals("*insert real api key*", send(api.setUserLogin("application/json", new JsonObject())).header("X-Mashape-Key"));
        assertEquals("*insert real api key*", send(api.setUserDeleteToServer(new JsonObject())).header("X-Mashape-Key"));

        // Form fields are compared as encoded text in the order the test expects. For example,
        // setReleasePeople("u1", "p1", "1") gives user_id=u1&people_id=p1&type=1.
        assertEquals("user_id=u1&people_id=p1&type=1", form(api.setReleasePeople("u1", "p1", "1")));
        assertEquals("user_id=u1&people_id=p1&type=1", form(api.setHidePeople("u1", "p1", "1")));
        assertEquals("user_id=u1&psa_id=s1", form(api.setProfliePsa("u1", "s1")));
        assertEquals("user_id=u1&psa_1=a&psa_2=b&psa_3=c&psa_4=d", form(api.createPsa("u1", "a", "b", "c", "d")));
        // Only the path is compared, so any query part of goWebPsaView's URL is not checked.
        assertEquals("/web/psa_view", send(api.goWebPsaView("s1", "u1")).url().getPath());
    }
}
