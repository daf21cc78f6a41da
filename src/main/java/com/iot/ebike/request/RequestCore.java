/*
 * Builds one Retrofit instance whose HTTP client adds auth headers to requests and, in debug
 * builds, logs traffic. Responses pass through the error-aware Gson converter and come back as
 * RxJava observables. The auth interceptor reads the session's auth state on every request, so a
 * login or logout takes effect without rebuilding the client. The class also queues connectable
 * observables, which stay idle until dealPending connects them in insertion order; clearPending
 * drops them without connecting.
 */
package com.iot.ebike.request;

import com.blankj.utilcode.utils.LogUtils;
import com.iot.ebike.BuildConfig;
import com.iot.ebike.request.converter.ErrorGsonConvertFactory;
import com.iot.ebike.request.meta.AuthMetas;
import com.iot.ebike.request.services.AuthService;
import com.iot.ebike.session.Session;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.observables.ConnectableObservable;

public class RequestCore {
    private static final String TAG = "RequestCore";
    private final Retrofit retrofit;
    private Session session;
    /**
     * Observables that have not been connected yet; both dealPending and clearPending empty it.
     */
    private List<ConnectableObservable> pending;

    public RequestCore(Session session) {
        this.session = session;
        retrofit = new Retrofit.Builder()
                .client(makeClient())
                .baseUrl(APIConstant.getBaseUrl())
                .addConverterFactory(ErrorGsonConvertFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        pending = new ArrayList<>();
    }

    private OkHttpClient makeClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .addNetworkInterceptor(this::authIntercept);
        // This is added after the auth interceptor, so it runs below it in the chain and sees the
        // uid and token headers that auth has added.
        if (BuildConfig.DEBUG) {
            builder.addNetworkInterceptor(this::debugIntercept);
        }
        return builder.build();
    }

    private Response debugIntercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        // The auth token header is left out of the log
        LogUtils.d(TAG, String.format("Sending %s on %s%n%s%n%s",
                request.url(), chain.connection(),
                request.headers().newBuilder().removeAll("token").build(), request.method()));

        // The elapsed time covers only what happens below this interceptor. Nanoseconds are
        // divided by 1e6 to print milliseconds, e.g. 12,300,000 ns prints as 12.3ms.
        long t1 = System.nanoTime();
        Response response = chain.proceed(request);
        long t2 = System.nanoTime();
        LogUtils.d(TAG, String.format("Received response for %s in %.1fms%n%s",
                response.request().url(), (t2 - t1) / 1e6d, response.headers()));

        return response;
    }

    private Response authIntercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        AuthService auth = session.request().auth();
        // When the session is not authed, the request goes out unchanged, with no uid or token
        // header.
        if (auth.isAuthed()) {
            Request.Builder builder = request.newBuilder();
            AuthMetas.fill(builder, auth.getAuthedData());
            request = builder.build();
        }
        return chain.proceed(request);
    }

    public Retrofit retrofit() {
        return retrofit;
    }

    public Session getSession() {
        return session;
    }

    public void pending(ConnectableObservable pending) {
        this.pending.add(pending);
    }

    public void dealPending() {
        for (ConnectableObservable connectableObservable : pending) {
            connectableObservable.connect();
        }
        // The list is cleared after the loop, so each queued observable is connected at most once.
        pending.clear();
    }

    public void clearPending() {
        pending.clear();
    }
}
