package com.module.toolbox.api;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The app's report server, relative to AppInfo's base URL.
 */
public interface ApiService {

    @FormUrlEncoded
    @POST("extend/upload")
    Call<ResponseBody> uploadExtend(@FieldMap Map<String, String> params);
}
