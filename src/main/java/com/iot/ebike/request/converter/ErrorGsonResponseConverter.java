/*
 * Turns a response body into the requested type. It first parses the body as a generic Result and
 * throws ApiException when that result is not OK. A body can be read only once, so its text is
 * kept as a string and wrapped in a new body for the typed adapter.
 */
package com.iot.ebike.request.converter;

import com.blankj.utilcode.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.iot.ebike.request.AppCode;
import com.iot.ebike.request.exception.ApiException;
import com.iot.ebike.request.model.Result;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Converter;

public class ErrorGsonResponseConverter<T> implements Converter<ResponseBody, T> {
    private static final String TAG = "GSON";

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    ErrorGsonResponseConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException, ApiException {
        String response = value.string();

        LogUtils.d(TAG,"response:"+response);
        Result re = gson.fromJson(response, Result.class);
        if (!re.isOk()) {
            // AppCode.get maps the numeric code, so codes the enum does not list arrive as UNKNOW.
            throw new ApiException(AppCode.get(re.getCode()), re.getMsg(), re);
        }

        ResponseBody newValue = ResponseBody.create(MediaType.parse(response), response);
        JsonReader jsonReader = gson.newJsonReader(newValue.charStream());
        // Lenient mode lets the reader accept JSON that strict parsing would reject.
        jsonReader.setLenient(true);
        try {
            return adapter.read(jsonReader);
        } catch (Exception exception) {
            // Adapter failures are rethrown as IOException so they take Retrofit's I/O error path.
            throw new IOException(exception);
        } finally {
            value.close();
            newValue.close();
        }
    }
}
