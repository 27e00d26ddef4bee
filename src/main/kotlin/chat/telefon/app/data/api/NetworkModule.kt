/*
 * Hilt bindings that build the HTTP stack for the whole app: a lenient JSON setup, an OkHttp
 * client that adds the bearer token and hands 401 answers to the authenticator, a Retrofit
 * instance on the configured base URL, and the API proxy created from it. All four providers are
 * singletons, so every injected API shares one client, one token interceptor and one
 * authenticator.
 */
package chat.telefon.app.data.api

import chat.telefon.app.data.auth.TokenStorage
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    @Provides
    @Singleton
    fun provideJson(): Json = Json {
        // Lets responses carry fields the models don't declare without failing to decode.
        ignoreUnknownKeys = true
        // Writes properties even when they still hold their default value, so request bodies
        // always contain every field.
        encodeDefaults = true
    }

    /** Sends the stored access token with every request; a 401 goes to [TokenAuthenticator]. */
    @Provides
    @Singleton
    fun provideOkHttpClient(tokens: TokenStorage, authenticator: TokenAuthenticator): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val access = tokens.currentAccess()
                val req = chain.request()
                chain.proceed(
                    if (access == null) req
                    else req.newBuilder().header("Authorization", "Bearer $access").build()
                )
            }
            .authenticator(authenticator)
            .build()

    @Provides
    @Singleton
    fun provideRetrofit(client: OkHttpClient, json: Json): Retrofit = Retrofit.Builder()
        .baseUrl(ServerConfig.baseUrl)
        .client(client)
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()

    @Provides
    @Singleton
    fun provideTelefonApi(retrofit: Retrofit): TelefonApi = retrofit.create(TelefonApi::class.java)
}
