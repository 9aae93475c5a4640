/*
 * Declares the voiceprint server's endpoints, all POSTs under v3/speaker resolved against
 * ApiClient's base URL. Group and user management calls send form-encoded token and server_type
 * fields. Voiceprint enrollment, validation and search calls send multipart requests built from a
 * caller-supplied RequestBody map plus one audio part. Calls typed as BaseResponse are parsed by
 * Gson into payload classes and fit BaseResponseObserver. Calls returning raw ResponseBody fit
 * StringResultObserver, which reads code and description itself. Each returns an RxJava 2
 * Observable from Retrofit's adapter, so a request is sent only when subscribed.
 */
package com.obmetor.speech.voiceprint.api;

import com.obmetor.speech.voiceprint.dc.http.response.BaseResponse;
import com.obmetor.speech.voiceprint.dc.http.response.GroupInfo;
import com.obmetor.speech.voiceprint.dc.http.response.GroupList;
import com.obmetor.speech.voiceprint.dc.http.response.UserInfo;
import com.obmetor.speech.voiceprint.dc.http.response.UserList;
import com.obmetor.speech.voiceprint.dc.http.response.VoiceprintResult;
import com.obmetor.speech.voiceprint.dc.http.response.VoiceprintSearchResult;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * The multipart methods have no fixed token or server_type field, so every text field must travel
 * in the map, whose keys become the form-data part names. The voicePrint part carries its own name
 * and filename, because Retrofit takes them from a MultipartBody.Part rather than from the
 * annotation. searchVoiceprint and searchVoiceprintResponse hit the same path and differ only in
 * whether the reply is parsed into VoiceprintSearchResult or left raw. group_id is sent as an int
 * form field, so it arrives as its decimal text.
 */
public interface ApiService {

    /**
     * 新增声纹库
     */
    @FormUrlEncoded
    @POST("v3/speaker/group/add")
    Observable<BaseResponse<GroupInfo>> addGroup(
            @Field("token") String token,
            @Field("server_type") String serverType,
            @Field("name") String groupName
    );


    /**
     * 获取声纹库列表
     */
    @FormUrlEncoded
    @POST("v3/speaker/group/get")
    Observable<BaseResponse<GroupList>> getGroupList(
            @Field("token") String token,
            @Field("server_type") String serverType
    );


    /**
     * 删除选中声纹库
     */
    @FormUrlEncoded
    @POST("v3/speaker/group/delete")
    Observable<ResponseBody> deleteGroup(
            @Field("token") String token,
            @Field("server_type") String serverType,
            @Field("group_id") int group_id
    );


    /**
     * 注册声纹
     */
    @Multipart
    @POST("v3/speaker/verification/add")
    Observable<ResponseBody> addVoiceprint(
            @PartMap Map<String, RequestBody> map,
            @Part MultipartBody.Part voicePrint
    );


    /**
     * 注册声纹（add/verify 接口）
     */
    @Multipart
    @POST("v3/speaker/verification/add/verify")
    Observable<ResponseBody> addVoiceprintVerify(
            @PartMap Map<String, RequestBody> map,
            @Part MultipartBody.Part voicePrint
    );

    /**
     * 验证声纹
     */
    @Multipart
    @POST("v3/speaker/verification/validate")
    Observable<BaseResponse<VoiceprintResult>> validateVoiceprint(
            @PartMap Map<String, RequestBody> map,
            @Part MultipartBody.Part voicePrint
    );


    /**
     * 验证声纹并自动注册
     */
    @Multipart
    @POST("v3/speaker/verification/validate/register")
    Observable<BaseResponse<VoiceprintResult>> validateAndRegister(
            @PartMap Map<String, RequestBody> map,
            @Part MultipartBody.Part voicePrint
    );


    /**
     * 声纹搜索接口
     */
    @Multipart
    @POST("v3/speaker/verification/search")
    Observable<BaseResponse<VoiceprintSearchResult>> searchVoiceprint(
            @PartMap Map<String, RequestBody> map,
            @Part MultipartBody.Part voicePrint
    );

    /**
     * 声纹搜索接口
     */
    @Multipart
    @POST("v3/speaker/verification/search")
    Observable<ResponseBody> searchVoiceprintResponse(
            @PartMap Map<String, RequestBody> map,
            @Part MultipartBody.Part voicePrint
    );

    /**
     * 声纹删除接口
     */

    @FormUrlEncoded
    @POST("v3/speaker/verification/delete")
    Observable<ResponseBody> deleteVoiceprint(
            @Field("token") String token,
            @Field("server_type") String serverType,
            @Field("group_id") int group_id,
            @Field("name") String name
    );


    /**
     * 声纹验证
     */
    @FormUrlEncoded
    @POST("v3/speaker/user/verify")
    Observable<BaseResponse<UserInfo>> verifyUser(
            @Field("token") String token,
            @Field("server_type") String serverType,
            @Field("name") String name
    );


    /**
     * 获取声纹库人员名单
     */
    @FormUrlEncoded
    @POST("v3/speaker/user/list")
    Observable<BaseResponse<UserList>> getUserList(
            @Field("token") String token,
            @Field("server_type") String serverType,
            @Field("group_id") int group_id

    );

}
