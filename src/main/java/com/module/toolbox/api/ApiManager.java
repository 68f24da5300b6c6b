package com.module.toolbox.api;

import com.module.toolbox.core.AppInfo;

import retrofit2.Retrofit;

/**
 * One Retrofit service on AppInfo's base URL, made on the first call to getInstance.
 */
public class ApiManager {
    private static ApiManager instance;

    private final ApiService apiService;

    private ApiManager() {
        apiService = new Retrofit.Builder()
                .baseUrl(AppInfo.getBaseUrl())
                .build()
                .create(ApiService.class);
    }

    public static synchronized ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
