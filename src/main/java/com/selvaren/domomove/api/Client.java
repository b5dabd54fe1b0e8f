/*
 * Declares the app's HTTP API as a Retrofit interface: each method maps to one POST endpoint, and
 * Retrofit generates the code that sends the request. Most methods send a request model as a JSON
 * body and set the JSON content type header themselves; uploadFile alone sends a multipart form.
 * Every method returns a Call that sends nothing until execute or enqueue is called, and a Call
 * can run only once, so a retry needs clone. Responses come back as a model object or as an array
 * of models when the endpoint returns a list. Paths resolve against the base URL set where the
 * interface is built.
 */
package com.selvaren.domomove.api;

import com.selvaren.domomove.models.requests.AcceptTaskRequest;
import com.selvaren.domomove.models.requests.ArrivalUpdateRequest;
import com.selvaren.domomove.models.requests.CompleteTask;
import com.selvaren.domomove.models.requests.DriverRankRequest;
import com.selvaren.domomove.models.requests.EditProfileRequest;
import com.selvaren.domomove.models.requests.GenericUserRequest;
import com.selvaren.domomove.models.requests.GetCashBalanceRequest;
import com.selvaren.domomove.models.requests.MdrGetRequest;
import com.selvaren.domomove.models.requests.OrderDetailsRequest;
import com.selvaren.domomove.models.requests.PasswordChange;
import com.selvaren.domomove.models.requests.PocketSendRequest;
import com.selvaren.domomove.models.requests.PocketStatusRequest;
import com.selvaren.domomove.models.requests.PocketVerifyRequest;
import com.selvaren.domomove.models.requests.SpecificTaskRequest;
import com.selvaren.domomove.models.requests.TopTenRequest;
import com.selvaren.domomove.models.requests.UpdateDriverLocation;
import com.selvaren.domomove.models.requests.UserLoginRequest;
import com.selvaren.domomove.models.requests.ViewProfileRequest;
import com.selvaren.domomove.models.response.AvailableTasks;
import com.selvaren.domomove.models.response.CashTask;
import com.selvaren.domomove.models.response.CheckUserStatusResponse;
import com.selvaren.domomove.models.response.DriverRankResponse;
import com.selvaren.domomove.models.response.GenericResponse;
import com.selvaren.domomove.models.response.GetCashBalance;
import com.selvaren.domomove.models.response.GetStatuses;
import com.selvaren.domomove.models.response.GetTaskTotal;
import com.selvaren.domomove.models.response.GetTasks;
import com.selvaren.domomove.models.response.MdrGetResponse;
import com.selvaren.domomove.models.response.PocketStatusResponse;
import com.selvaren.domomove.models.response.TopTenResponse;
import com.selvaren.domomove.models.response.UserLoginResponse;
import com.selvaren.domomove.models.response.ViewDriverTasks;
import com.selvaren.domomove.models.response.ViewProfileResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Retrofit creates the implementation at runtime, so callers get an instance from a configured
 * Retrofit object rather than implementing this.
 */
public interface Client {

    /**
     * This is the only path without a leading slash, so Retrofit appends it to the base URL's
     * path, while the slash-led paths resolve from the host root.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("v1/users/profile/nickname/edit")
    Call<GenericResponse> EditProfile (@Body EditProfileRequest EditProfileRequest);

    /**
     * Sends the order details request and reads back a GenericResponse.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/drivers/order_details")
    Call<GenericResponse> OrderDetailsDriver (@Body OrderDetailsRequest OderDetailsRequest);

    /**
     * Accepting a task returns a GenericResponse rather than the task itself.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/drivers/tasks/accept")
    Call<GenericResponse> acceptTask(@Body AcceptTaskRequest acceptTaskRequest);

    /**
     * Each RequestBody becomes a named form part, while the file part brings its own name and
     * filename from the MultipartBody.Part the caller builds; no JSON header is set because
     * multipart sets its own content type with the boundary.
     */
    @Multipart
    @POST("/v1/drivers/file/upload")
    Call<GenericResponse> uploadFile(
            @Part MultipartBody.Part file,
            @Part("api_key") RequestBody name,
            @Part("driver_id") RequestBody driver_id,
            @Part("order_id") RequestBody order_id, @Part("description") RequestBody description);

    /**
     * The only call that returns UserLoginResponse, which is the login result.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/users/login")
    Call<UserLoginResponse> userLogin(@Body UserLoginRequest userLoginRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/users/password/change")
    Call<GenericResponse> changePassword(@Body PasswordChange passwordChange);

    /**
     * Posts an UpdateDriverLocation to the location update endpoint and gets back a
     * GenericResponse.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/drivers/location/update")
    Call<GenericResponse> getMyLocation(@Body UpdateDriverLocation updateDriverLocation);

    /**
     * The pending and paid cash lists share GetCashBalanceRequest and both return CashTask arrays,
     * so only the path picks which list comes back.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/drivers/cash/pending/get")
    Call<CashTask []> getPendingCashTasks(@Body GetCashBalanceRequest UpdateDriverLocation);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/drivers/cash/paid/get")
    Call<CashTask []> getVerifiedCashTasks(@Body GetCashBalanceRequest UpdateDriverLocation);

    /**
     * Returns a single MdrGetResponse object, not an array.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/drivers/mdr/get")
    Call<MdrGetResponse> getMdr(@Body MdrGetRequest UpdateDriverLocation);

    /**
     * Returns the ViewDriverTasks rows that TaskPendingAdapter shows.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/drivers/tasks/view")
    Call<ViewDriverTasks []> getDriverTasks(@Body GenericUserRequest genericUserRequest);

    /**
     * The v2 pending and completed endpoints return AvailableTasks arrays, the type
     * TasksV2Adapters shows, while the v1 completed endpoint below returns ViewDriverTasks.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v2/tasks/pending/view")
    Call<AvailableTasks []> getPendingTasks(@Body GenericUserRequest genericUserRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v2/tasks/completed/view")
    Call<AvailableTasks []> getCompletedTasksList(@Body GenericUserRequest genericUserRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/drivers/tasks/completed/view")
    Call<ViewDriverTasks []> getCompletedTasks(@Body GenericUserRequest genericUserRequest);

    /**
     * Today's pending tasks come back as GetTasks, the same model viewSpecificTask returns for one
     * task.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/tasks/pending/today/view")
    Call<GetTasks []> getTodaysTask (@Body GenericUserRequest GenericUserRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/drivers/balance/get")
    Call<GetCashBalance> getCashBalance(@Body GetCashBalanceRequest getCashBalanceRequest);

    /**
     * Returns the task total as a GetTaskTotal object from a GenericUserRequest body.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/tasks/total/count")
    Call<GetTaskTotal> getTotalTask(@Body GenericUserRequest genericUserRequest);

    /**
     * Changing online status reuses GenericUserRequest as the body; getDriverStatus reads the
     * status back.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/drivers/online/status/change")
    Call<GenericResponse> changeStatus (@Body GenericUserRequest GenericUserRequest);

    /**
     * Unassigned tasks use AvailableTasks, the same model as the v2 task lists.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/tasks/unassigned/get")
    Call<AvailableTasks []> getAvailableTasks(@Body GenericUserRequest GenericUserRequest);

    /**
     * The CompleteTask body is sent as is; the outcome is only a GenericResponse.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/drivers/task/complete")
    Call<GenericResponse> completeTask (@Body CompleteTask CompleteTask);

    /**
     * Returns the flags read from the enable_credit_cash endpoint as one GetStatuses object.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/drivers/enable_credit_cash/get")
    Call<GetStatuses> getStatuses (@Body GenericUserRequest GenericUserRequest);

    /**
     * SpecificTaskRequest selects one task, returned as a single GetTasks object.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/tasks/specific/view")
    Call<GetTasks> viewSpecificTask (@Body SpecificTaskRequest GenericUserRequest);

    /**
     * ViewProfileRequest is the body here, unlike the GenericUserRequest most driver calls take.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/users/profile/view")
    Call<ViewProfileResponse> getProfile (@Body ViewProfileRequest GenericUserRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/drivers/online/status/get")
    Call<CheckUserStatusResponse> getDriverStatus (@Body GenericUserRequest GenericUserRequest);

    /**
     * This path starts with v1/driver, singular, unlike the v1/drivers paths used elsewhere in
     * this interface.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/driver/task/rank")
    Call<DriverRankResponse> getRank (@Body DriverRankRequest genericUserRequest);

    /**
     * The top-ten ranking comes back as an array of TopTenResponse entries.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/drivers/task/rank/top10")
    Call<TopTenResponse[]> getTop (@Body TopTenRequest genericUserRequest);

    /**
     * The three pocket link calls form a send, verify and status set; send and verify return
     * GenericResponse and status returns PocketStatusResponse.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/pocket/link/send")
    Call<GenericResponse> getSendLink (@Body PocketSendRequest pocketSendRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/pocket/link/verify")
    Call<GenericResponse> getVerifyLink (@Body PocketVerifyRequest pocketSendRequest);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/pocket/link/status")
    Call<PocketStatusResponse> getStatusLink (@Body PocketStatusRequest pocketSendRequest);

    /**
     * Posts an ArrivalUpdateRequest to the date_arrived update endpoint and reads back a
     * GenericResponse.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/v1/drivers/tasks/date_arrived/update")
    Call<GenericResponse> updateArrival (@Body ArrivalUpdateRequest pocketSendRequest);

}
