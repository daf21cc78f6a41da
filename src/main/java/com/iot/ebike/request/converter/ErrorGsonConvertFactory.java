/*
 * Retrofit converter factory built on the shared Gson from GsonUtil. Both directions use Gson's
 * adapter for the declared type. Request bodies are written as UTF-8 JSON with an application/json
 * content type, and response bodies go to ErrorGsonResponseConverter.
 */
package com.iot.ebike.request.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;
import com.iot.ebike.util.GsonUtil;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson converters whose response side turns a non-OK Result into an ApiException.
 */
public class ErrorGsonConvertFactory extends Converter.Factory {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;

    /**
     * Private, so instances come only from create().
     */
    private ErrorGsonConvertFactory(Gson gson) {
        this.gson = gson;
    }

    public static ErrorGsonConvertFactory create() {
        return new ErrorGsonConvertFactory(GsonUtil.gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        // Looks the adapter up for each declared response type and hands it to the response
        // converter together with the Gson instance.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new ErrorGsonResponseConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // The unchecked cast lets the adapter's write accept the value Retrofit passes as Object.
        TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(type));
        return value -> {
            Buffer buffer = new Buffer();
            Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
            JsonWriter jsonWriter = gson.newJsonWriter(writer);
            adapter.write(jsonWriter, value);
            // Closing flushes the OutputStreamWriter into the buffer; without it, characters still
            // buffered in the writer would be missing from the body.
            jsonWriter.close();
            // readByteString takes all the bytes written so far, leaving the buffer empty.
            return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
        };
    }
}
