/*
 * Produces Retrofit builders that share one OkHttp client and add Gson conversion and RxJava call
 * adapters. getInstance prefers the address saved under the key "baseUrl" and falls back to the
 * startup address from resources when nothing is saved.
 */
package zyt.clife.v1.base;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import zyt.clife.v1.R;
import zyt.clife.v1.helper.DataHelper;

/**
 * @描述:Retrofit 构建. getInstanceByInit 用资源 init_url 中的启动地址, getInstance 用服务器下发并保存的 baseUrl
 */
public class BaseApi {

    /**
     * One client reused by every builder, so all requests share its connection pool and its 15 s
     * connect and 30 s read timeouts.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * 启动地址
     */
    public static Retrofit.Builder getInstanceByInit() {
        // Needs ZYTApplication.onCreate to have run, since getInstance returns null before that.
        return builder(ZYTApplication.getInstance().getString(R.string.init_url));
    }

    /**
     * 业务地址(未保存时用启动地址)
     */
    public static Retrofit.Builder getInstance() {
        String baseUrl = DataHelper.getDataByKey("baseUrl", "");
        // An empty saved value, which is also the default when the key was never written, means
        // the startup address is used.
        if (baseUrl.isEmpty()) {
            return getInstanceByInit();
        }
        return builder(baseUrl);
    }

    private static Retrofit.Builder builder(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create());
    }
}
