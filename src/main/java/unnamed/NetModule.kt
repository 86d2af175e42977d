/*
 * Registers three Koin singletons that build on one another: the OkHttpClient, the Retrofit
 * instance that uses it, and the AuthApiService created from that Retrofit.
 */
package unnamed

import android.content.Context
import com.dravetro.authxsdkv2.data.source.remote.config.ConstantList
import com.dravetro.authxsdkv2.utile.anlytics.LoggingInterceptor
import com.syrovex.authenticator.R
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * The HTTP client and the API service. The server's base URL is the string resource
 * authx_base_url, or the system property authx.base_url when that is set.
 */
val NetModule = module {
    single {
        // Interceptors run in the order they are added, so AuthInterceptor changes the request
        // before LoggingInterceptor sees it.
        OkHttpClient.Builder()
            .connectTimeout(ConstantList.CONNECTION_TO, TimeUnit.SECONDS)
            .readTimeout(ConstantList.READ_TO, TimeUnit.SECONDS)
            .writeTimeout(ConstantList.WRITE_TO, TimeUnit.SECONDS)
            .addInterceptor(AuthInterceptor())
            .addInterceptor(LoggingInterceptor())
            .build()
    }
    single {
        // The scalars converter is added first, so String bodies such as the encrypted login
        // answer stay raw text; other types fall through to Gson.
        Retrofit.Builder()
            .baseUrl(System.getProperty("authx.base_url") ?: get<Context>().getString(R.string.authx_base_url))
            .client(get())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
    single { get<Retrofit>().create(AuthApiService::class.java) }
}
