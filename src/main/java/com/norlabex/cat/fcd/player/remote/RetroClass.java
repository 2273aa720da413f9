package com.norlabex.cat.fcd.player.remote;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service for a given server. All services share one OkHttp client.
 */
public class RetroClass {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Retrofit rejects a base URL with a path that does not end in "/", so one is added. The
     * player_api.php calls use an absolute path, so any path in baseUrl is dropped for them anyway.
     */
    public static APIService getAPIService(String baseUrl) {
        String url = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                // Replies reach the screens on the main thread: Retrofit's own choice on Android,
                // made explicit so that a plain JVM (the tests) delivers them there too.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                // Before Gson, so a Call<String> gets the raw body text instead of Gson failing on
                // a body that is not a JSON string.
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(APIService.class);
    }

    /**
     * Reads String replies as the plain body text; every other type is left to the next factory.
     */
    private static class StringConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            if (type != String.class) {
                return null;
            }
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    return value.string();
                }
            };
        }
    }
}
