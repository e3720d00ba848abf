/*
 * Declares the backend endpoints that Retrofit turns into calls on RetrofitClient.apiService. Each
 * method suspends and returns a Retrofit Response, so a non-2xx reply does not throw: callers
 * check isSuccessful, a non-null body and its success flag, as UpdateCheckCoroutine does. A failed
 * connection does throw from the call. Paths have no leading slash, so they resolve under the base
 * URL's path.
 */
package com.vellanix.network

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The backend's endpoints. Every request body is sent as JSON, and the user is identified by the
 * mobile number (or user_id) in the body.
 */
interface ApiService {

    @POST("check_mobile.php")
    suspend fun checkMobile(@Body body: Map<String, String>): Response<CheckMobileResponse>

    @POST("register.php")
    suspend fun register(@Body body: Map<String, String>): Response<AuthResponse>

    /**
     * LoginRequest is serialized by Gson, which by default leaves out null fields, so a null
     * firebaseToken sends no firebase_token key at all.
     */
    @POST("login.php")
    suspend fun login(@Body request: LoginRequest): Response<AuthResponse>

    @POST("get_wallet_balance.php")
    suspend fun getWalletBalance(@Body body: Map<String, String>): Response<WalletResponse>

    @POST("place_bid_batch.php")
    suspend fun placeBidBatch(@Body body: @JvmSuppressWildcards Map<String, Any>): Response<Any>

    @POST("get_bid_history.php")
    suspend fun getBidHistory(@Body body: Map<String, String>): Response<BidHistoryResponse>

    @POST("get_win_loss_history.php")
    suspend fun getWinLossHistory(@Body body: Map<String, String>): Response<WinLossResponse>

    @POST("get_games.php")
    suspend fun getGames(@Body body: Map<String, String>): Response<GamesResponse>

    /**
     * The only GET: segment goes into the query string, so segment 3 requests
     * get_game_name_by_segment.php?segment=3 with no body.
     */
    @GET("get_game_name_by_segment.php")
    suspend fun getGameNameBySegment(@Query("segment") segment: Int): Response<GamesResponse>

    @POST("get_results.php")
    suspend fun getResults(@Body body: Map<String, String>): Response<ResultsResponse>

    @POST("get_game_rates.php")
    suspend fun getGameRates(@Body body: Map<String, String>): Response<GameRatesResponse>

    @POST("get_settings.php")
    suspend fun getSettings(@Body body: Map<String, String>): Response<SettingsResponse>

    @POST("get_contact.php")
    suspend fun getContact(@Body body: Map<String, String>): Response<ContactResponse>

    @POST("get_notifications.php")
    suspend fun getNotifications(@Body body: Map<String, String>): Response<NotificationsResponse>

    /**
     * Same wildcard reason as placeBidBatch, so the body map can mix strings and numbers.
     */
    @POST("get_withdrawal_history.php")
    suspend fun getWithdrawalHistory(@Body body: @JvmSuppressWildcards Map<String, Any>): Response<TransactionListResponse>

    @POST("withdraw_request.php")
    suspend fun submitWithdraw(@Body body: Map<String, String>): Response<BasicResponse>

    @POST("create_deposit.php")
    suspend fun createDeposit(@Body body: @JvmSuppressWildcards Map<String, Any>): Response<BasicResponse>

    @POST("get_bank_details.php")
    suspend fun getBankDetails(@Body body: Map<String, String>): Response<BankDetailsResponse>

    @POST("save_bank_details.php")
    suspend fun saveBankDetails(@Body body: Map<String, String>): Response<BasicResponse>

    /** The deposits recorded by create_deposit.php, newest first ({mobile, limit}). */
    @POST("get_deposit_history.php")
    suspend fun getDepositHistory(@Body body: @JvmSuppressWildcards Map<String, Any>): Response<TransactionListResponse>

    /** The passbook: the wallet's movements on one day ({mobile, date: yyyy-MM-dd}). */
    @POST("get_transactions.php")
    suspend fun getTransactions(@Body body: Map<String, String>): Response<TransactionListResponse>

    @POST("get_profile.php")
    suspend fun getProfile(@Body body: Map<String, String>): Response<ProfileResponse>

    @POST("change_password.php")
    suspend fun changePassword(@Body body: Map<String, String>): Response<BasicResponse>

    /**
     * UpdateCheckCoroutine passes emptyMap(), so the body sent is {}.
     */
    @POST("get_app_version.php")
    suspend fun getAppVersion(@Body body: Map<String, String>): Response<AppVersionResponse>
}
