/*
 * Declares the backend's REST endpoints, which Retrofit turns into HTTP calls on the app's shared
 * client: sign-in and tokens, the feed, posts and uploads, search and profiles, chats and
 * messages, user lookup, and calls. Nearly all are suspend functions that return the decoded body;
 * refresh returns a plain Call instead, and forgotPassword and inviteToCall return a Response so
 * their callers read the status themselves.
 */
package chat.telefon.app.data.api

import chat.telefon.app.data.model.CallEnvelope
import chat.telefon.app.data.model.CallsListResponse
import chat.telefon.app.data.model.ChatEnvelope
import chat.telefon.app.data.model.ChatsResponse
import chat.telefon.app.data.model.CreateCallRequest
import chat.telefon.app.data.model.CreateChannelRequest
import chat.telefon.app.data.model.CreateDirectRequest
import chat.telefon.app.data.model.CreateDirectResponse
import chat.telefon.app.data.model.CreateGroupRequest
import chat.telefon.app.data.model.CreatePostRequest
import chat.telefon.app.data.model.FeedResponse
import chat.telefon.app.data.model.ForgotPasswordRequest
import chat.telefon.app.data.model.InvitePeerRequest
import chat.telefon.app.data.model.LoginRequest
import chat.telefon.app.data.model.LoginResponse
import chat.telefon.app.data.model.MeResponse
import chat.telefon.app.data.model.MessagesResponse
import chat.telefon.app.data.model.PostResponse
import chat.telefon.app.data.model.PublicProfileResponse
import chat.telefon.app.data.model.RefreshRequest
import chat.telefon.app.data.model.RefreshResponse
import chat.telefon.app.data.model.RegisterRequest
import chat.telefon.app.data.model.RegisterResponse
import chat.telefon.app.data.model.SearchResponse
import chat.telefon.app.data.model.SendMessageRequest
import chat.telefon.app.data.model.TurnResponse
import chat.telefon.app.data.model.UploadResponse
import chat.telefon.app.data.model.UsersListResponse
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * REST API of the backend, relative to [ServerConfig.baseUrl]. A non-2xx answer throws, except
 * where the result is a [Response].
 */
interface TelefonApi {
    // --- auth / account ---
    @POST("api/auth/login") suspend fun login(@Body body: LoginRequest): LoginResponse
    @POST("api/auth/register") suspend fun register(@Body body: RegisterRequest): RegisterResponse
    /**
     * Wrapped in Response, so a non-2xx status comes back to the caller instead of throwing.
     */
    @POST("api/auth/forgot-password") suspend fun forgotPassword(@Body body: ForgotPasswordRequest): Response<Unit>
    /** Blocking: TokenAuthenticator calls it on OkHttp's thread. */
    @POST("api/auth/refresh") fun refresh(@Body body: RefreshRequest): Call<RefreshResponse>
    /**
     * Returns the user that matches whatever access token the client attaches.
     */
    @GET("api/me") suspend fun me(): MeResponse

    // --- feed, posts, search, profiles ---
    @GET("api/public/feed") suspend fun publicFeed(): FeedResponse
    /**
     * Same slug lookup as post, under the public prefix.
     */
    @GET("api/public/posts/{slug}") suspend fun publicPost(@Path("slug") slug: String): PostResponse
    @GET("api/posts/{slug}") suspend fun post(@Path("slug") slug: String): PostResponse
    /**
     * A Unit result means only success matters; an error status still throws.
     */
    @POST("api/posts") suspend fun createPost(@Body body: CreatePostRequest): Unit
    /**
     * The part is passed whole, so its form field name and file name are set by whoever builds it.
     */
    @Multipart @POST("api/uploads") suspend fun uploadAttachment(@Part file: MultipartBody.Part): UploadResponse
    /**
     * q is URL-encoded into the query string.
     */
    @GET("api/public/search") suspend fun publicSearch(@Query("q") q: String): SearchResponse
    @GET("api/public/users/{username}") suspend fun publicUser(@Path("username") username: String): PublicProfileResponse

    // --- chats and messages ---
    @GET("api/chats") suspend fun chats(): ChatsResponse
    @GET("api/chats/{id}") suspend fun chat(@Path("id") chatId: String): ChatEnvelope
    /**
     * Only limit is sent, with no cursor parameter, so a call returns a single page.
     */
    @GET("api/chats/{id}/messages") suspend fun messages(@Path("id") chatId: String, @Query("limit") limit: Int): MessagesResponse
    @POST("api/chats/{id}/messages") suspend fun sendMessage(@Path("id") chatId: String, @Body body: SendMessageRequest): Unit
    /**
     * Takes no body; whether the chat ends up pinned or unpinned is decided by the server.
     */
    @POST("api/chats/{id}/pin") suspend fun togglePinChat(@Path("id") chatId: String): Unit
    /**
     * Mute and unmute use the same path and differ only in method, POST here and DELETE below;
     * both need the member's user id besides the chat id.
     */
    @POST("api/chats/{id}/members/{userId}/mute") suspend fun muteChat(@Path("id") chatId: String, @Path("userId") userId: String): Unit
    @DELETE("api/chats/{id}/members/{userId}/mute") suspend fun unmuteChat(@Path("id") chatId: String, @Path("userId") userId: String): Unit
    @DELETE("api/chats/{id}") suspend fun deleteChat(@Path("id") chatId: String): Unit
    /**
     * The group, channel and direct create calls each answer with the new chat in a ChatEnvelope.
     */
    @POST("api/chats/group") suspend fun createGroup(@Body body: CreateGroupRequest): ChatEnvelope
    @POST("api/chats/channel") suspend fun createChannel(@Body body: CreateChannelRequest): ChatEnvelope
    @POST("api/chats/direct") suspend fun createDirect(@Body body: CreateDirectRequest): ChatEnvelope
    /** Answers 200 with ok=false (and an error or invite_url) when no chat can be made. */
    @POST("api/chats/direct/flexible") suspend fun createDirectFlexible(@Body body: CreateDirectRequest): CreateDirectResponse

    // --- users ---
    @GET("api/users") suspend fun listUsers(@Query("q") q: String?, @Query("limit") limit: Int = 50): UsersListResponse

    // --- calls ---
    @GET("api/calls") suspend fun callHistory(): CallsListResponse
    /**
     * Starts a call and answers with it in an envelope; getCall reads the same envelope by id.
     */
    @POST("api/calls") suspend fun createCall(@Body body: CreateCallRequest): CallEnvelope
    @GET("api/calls/{id}") suspend fun getCall(@Path("id") callId: String): CallEnvelope
    @GET("api/turn") suspend fun turn(): TurnResponse
    /**
     * Wrapped in Response so a refused invite shows up as a status code rather than an exception.
     */
    @POST("api/calls/{id}/invite") suspend fun inviteToCall(@Path("id") callId: String, @Body body: InvitePeerRequest): Response<Unit>
    @POST("api/calls/{id}/end") suspend fun endCall(@Path("id") callId: String): Unit
}
