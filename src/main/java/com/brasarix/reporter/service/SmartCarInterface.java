/*
 * Declares the backend's HTTP calls as a Retrofit interface, so a Retrofit instance generates the
 * client and each method only maps its arguments onto a request. Most methods POST form-encoded
 * text fields, many of them carrying user_id, and the reply is parsed into a Gson JsonObject that
 * callers read by key. The two reporter calls send a JSON body with fixed headers instead. Three
 * calls send multipart uploads, and getFile streams raw bytes from any URL. No state is shared
 * between calls and no call order is enforced here; any sequence the server expects is left to the
 * callers.
 */
package com.brasarix.reporter.service;

import com.google.gson.JsonObject;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import java.util.Map;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.http.Streaming;
import retrofit.http.Url;

/**
 * Retrofit.create builds the implementation. Each returned Call runs once, either through execute
 * on the calling thread or through enqueue with a callback, and clone gives a fresh copy for a
 * retry. Paths beginning with a slash resolve against the root of the base URL's host rather than
 * being appended to its path. Several paths are declared by more than one method: letter_list,
 * block_remove, create_select, psa_detail_list, psa/select and upload/psa, so changing one route
 * means checking its twins. getPsaSelectList is overloaded: the three-argument form posts to
 * select_list with profile_user_id, and the seven-argument form posts to select with filter fields
 * and a page.
 */
public interface SmartCarInterface {

    @Headers({"X-Mashape-Key: *insert real api key*",
            "Accept: application/json",
            "Content-Type: application/json"})
    @POST("/api/reporter/login")
    Call<JsonObject> setUserLogin(@Header("Content-Type") String content_type, @Body JsonObject data);

    /**
     * Uses the same fixed headers and JSON-body shape as setUserLogin, but without the per-call
     * Content-Type argument. These two calls are the only ones under /api/reporter. Every other
     * account call uses form fields under /api/user, so a change to how one family encodes
     * requests does not carry over to the other. A null body is rejected while the request is
     * built, before anything is sent.
     */
    @Headers({"X-Mashape-Key: *insert real api key*",
            "Accept: application/json",
            "Content-Type: application/json"})
    @POST("/api/reporter/delete")
    Call<JsonObject> setUserDeleteToServer(@Body JsonObject data);


    // 회원 등록
    @FormUrlEncoded
    @POST("/api/user/regist")
    Call <JsonObject> registUserInfo(@Field("user_nick") String user_nick,
                                     @Field("user_gender") String user_gender,
                                     @Field("user_birth") String user_birth,
                                     @Field("user_love_status") String user_love_status,
                                     @Field("user_letter_option") String user_letter_option,
                                     @Field("user_location") String user_location,
                                     @Field("user_location2") String user_location2,
                                     @Field("user_join") String user_join,
                                     @Field("user_device") String user_device,
                                     @Field("user_device_id") String user_device_id,
                                     @Field("user_nation") String user_nation,
                                     @Field("user_lang") String user_lang,
                                     @Field("user_invite_code") String user_invite_code,
                                     @Field("facebook_id") String facebook_id,
                                     @Field("kakao_id") String kakao_id,
                                     @Field("user_age_show") String user_age_show);


    //사용자 기본 정보 가져오기
    @FormUrlEncoded
    @POST("/api/user/detail")
    Call <JsonObject> getUsersDetailJson(@Field("user_id") String user_id,
                                         @Field("login_user_id") String login_user_id);

    //추가 정보 등록
    @FormUrlEncoded
    @POST("/api/user/additional_info")
    Call<JsonObject> additionalInfo(@Field("user_id") String user_id,
                                    @Field("user_gender") String user_gender,
                                    @Field("user_love_status") String user_love_status,
                                    @Field("user_letter_option") String user_letter_option,
                                    @Field("user_location") String user_location,
                                    @Field("user_location2") String user_location2,
                                    @Field("user_location2_show") String user_location2_show,
                                    @Field("user_birth") String user_birth,
                                    @Field("user_age_show") String user_age_show);

    //editInfo
    @FormUrlEncoded
    @POST("/api/user/edit_info")
    Call<JsonObject> editInfo(@Field("user_id") String user_id,
                              @Field("user_age_show") String user_age_show,
                              @Field("user_location2_show") String user_location2_show,
                              @Field("user_location") String user_location,
                              @Field("user_location2") String user_location2,
                              @Field("user_attending") String user_attending,
                              @Field("user_job") String user_job,
                              @Field("user_love_status") String user_love_status,
                              @Field("user_letter_option") String user_letter_option);

    //editAppearance
    @FormUrlEncoded
    @POST("/api/user/edit_appearance")
    Call<JsonObject> editAppearance(@Field("user_id") String user_id,
                                    @Field("user_appearance") String user_appearance,
                                    @Field("user_shape") String user_shape,
                                    @Field("user_blood") String user_blood,
                                    @Field("user_height") String user_height,
                                    @Field("user_height_show") String user_height_show);

    //editHobby
    @FormUrlEncoded
    @POST("/api/user/edit_hobby")
    Call<JsonObject> editHobby(@Field("user_id") String user_id,
                               @Field("user_hobby") String user_hobby,
                               @Field("user_favorite") String user_favorite,
                               @Field("user_traval") String user_traval,
                               @Field("user_weekend") String user_weekend);

    //editExtra
    @FormUrlEncoded
    @POST("/api/user/edit_extra")
    Call<JsonObject> editExtra(@Field("user_id") String user_id,
                               @Field("user_school") String user_school,
                               @Field("user_religion") String user_religion,
                               @Field("user_pet") String user_pet,
                               @Field("user_alchol") String user_alchol,
                               @Field("user_cigarette") String user_cigarette,
                               @Field("user_car") String user_car);

    //editField
    @FormUrlEncoded
    @POST("/api/user/edit_field")
    Call<JsonObject> editField(@Field("user_id") String user_id,
                               @Field("field") String field,
                               @Field("value") String value);


    // 닉네임 중복 체크
    @FormUrlEncoded
    @POST("/api/user/check_user_nick")
    Call<JsonObject> checkUserNick(@Field("user_nick") String user_nick);


    //회원탈퇴
    @FormUrlEncoded
    @POST("/api/user/fire")
    Call<JsonObject> unregister(@Field("user_id") String user_id);
    //회원 가입 여부 확인
    @FormUrlEncoded
    @POST("/api/user/check_exist")
    Call<JsonObject> checkExistUser(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST("/api/user/check_status")
    Call<JsonObject> getCheckStatus(@Field("user_id") String user_id,
                             @Field("user_device_id") String user_device_id);

    /**
     * Posts only user_id to new_badge. setNewTag further down posts to a different path,
     * set_new_badge, and adds tag and value fields, so the two are separate routes despite their
     * similar names. Like the other calls here that take only user_id, its whole effect depends on
     * the server side of that path.
     */
    @FormUrlEncoded
    @POST("/api/user/new_badge")
    Call<JsonObject> setNewBadge(@Field("user_id") String user_id);

    //setStopRetry
    @FormUrlEncoded
    @POST("/api/user/stop_retry")
    Call<JsonObject> setStopRetry(@Field("user_id") String user_id);

    //notificationList
    @FormUrlEncoded
    @POST("/api/user/notification_list")
    Call<JsonObject> notificationList(@Field("user_id") String user_id,
                                      @Field("page") int page);


    //문자 관련
    //getMailList
    @FormUrlEncoded
    @POST("/api/letter/letter_list")
    Call<JsonObject> getMailList(@Field("user_id") String userId,
                                 @Field("type") String type,
                                 @Field("page") int page);

    //getSearchMailList
    @FormUrlEncoded
    @POST("/api/letter/letter_list")
    Call<JsonObject> getSearchMailList(@Field("user_id") String userId,
                                       @Field("search") String search,
                                       @Field("type") String type,
                                       @Field("page") int page);

    //viewReceiveddMail(수신함에서 letter select)
    @FormUrlEncoded
    @POST("/api/letter/view_receive")
    Call<JsonObject> viewReceiveddMail(@Field("user_id") String userId,
                                       @Field("letter_id") String letterId);

    //viewSendMail(발신함에서 letter select)
    @FormUrlEncoded
    @POST("/api/letter/view_send")
    Call<JsonObject> viewSendMail(@Field("user_id") String userId,
                                  @Field("letter_id") String letterId);
    //deleteMail
    @FormUrlEncoded
    @POST("/api/letter/delete")
    Call<JsonObject> deleteMail(@Field("user_id") String userId,
                                @Field("letter_id") String letterId);

    //writeMail
    @FormUrlEncoded
    @POST("/api/letter/send")
    Call<JsonObject> writeMail(@Field("user_id") String userId,
                             @Field("people_id") String peopleId,
                             @Field("contents") String contents);

    //getBlockMailList
    @FormUrlEncoded
    @POST("/api/letter/block_list")
    Call<JsonObject> getBlockMailList(@Field("user_id") String userId);

    //setReleaseMailList
    @FormUrlEncoded
    @POST("/api/letter/block_remove")
    Call<JsonObject> setReleaseMailList(@Field("user_id") String userId,
                              @Field("people_id") String peopleId);

    //releaseBlockMail
    @FormUrlEncoded
    @POST("/api/letter/block_remove")
    Call<JsonObject> releaseBlockMail(@Field("user_id") String userId,
                                      @Field("people_id") String peopleId);

    //blockMail
    @FormUrlEncoded
    @POST("/api/letter/block")
    Call<JsonObject> blockMail(@Field("user_id") String userId,
                               @Field("people_id") String peopleId);

    //people list
    //getPeopleList
    @FormUrlEncoded
    @POST("/api/people/people_list")
    Call<JsonObject> getPeopleList(@Field("user_id") String userId,
                                         @Field("type") String type,
                                         @Field("page") int page);
    //relase hide
    @FormUrlEncoded
    @POST("/api/people/release_hide")
    Call<JsonObject> setReleasePeople(@Field("user_id") String user_id,
                                 @Field("people_id") String peopleId,
                                 @Field("type") String type);
    //acceptFriendPeople
    @FormUrlEncoded
    @POST("/api/people/accept_friend_people")
    Call<JsonObject> acceptFriendPeople(@Field("user_id") String userId,
                                 @Field("people_id") String peopleId,
                                 @Field("status") String status);

    //set hide
    @FormUrlEncoded
    @POST("/api/people/set_hide")
    Call<JsonObject> setHidePeople(@Field("user_id") String user_id,
                                   @Field("people_id") String peopleId,
                                   @Field("type") String type);

    //add friend people
    @FormUrlEncoded
    @POST("/api/people/add_friend_people")
    Call<JsonObject> addFriendPeople(@Field("user_id") String userId,
                                       @Field("people_id") String peopleId,
                                       @Field("type") String type);

    //add time people
    @FormUrlEncoded
    @POST("/api/people/add_time_people")
    Call<JsonObject> addTimePeople(@Field("user_id") String userId,
                                     @Field("people_id") String peopleId,
                                     @Field("type") String type);

    //PSA List
    //createPsa
    @FormUrlEncoded
    @POST("/api/psa/create_select")
    Call<JsonObject> createPsa(@Field("user_id") String userId,
                                            @Field("psa_1") String psa1,
                                            @Field("psa_2") String psa2,
                                            @Field("psa_3") String psa3,
                                            @Field("psa_4") String psa4);

    //createPsaSelect
    @FormUrlEncoded
    @POST("/api/psa/create_select")
    Call<JsonObject> createPsaSelect(@Field("user_id") String userId,
                                     @Field("psa_1") String psa1,
                                     @Field("psa_2") String psa2,
                                     @Field("psa_3") String psa3,
                                     @Field("psa_4") String psa4);

    //editNote
    @FormUrlEncoded
    @POST("/api/psa/edit_note")
    Call<JsonObject> editNote(@Field("psa_id") String psaId,
                             @Field("note") String note);


    //hotitem list
    //getLikeList
    @FormUrlEncoded
    @POST("/api/psa/like_list")
    Call<JsonObject> getLikeList(@Field("user_id") String userId,
                                  @Field("user_gender") String gender,
                                  @Field("page") int page);

    //getNewList
    @FormUrlEncoded
    @POST("/api/psa/new_list")
    Call<JsonObject> getNewList(@Field("user_id") String userId,
                                 @Field("user_gender") String gender,
                                 @Field("page") int page);
    //getHotList
    @FormUrlEncoded
    @POST("/api/psa/hot_list")
    Call<JsonObject> getHotList(@Field("user_id") String userId,
                                  @Field("user_gender") String gender,
                                  @Field("page") int page);
    //setPeopleLike
    @FormUrlEncoded
    @POST("/api/star/people_like")
    Call<JsonObject> setPeopleLike(@Field("user_id") String user_id);
    //setPeoplePenpal
    @FormUrlEncoded
    @POST("/api/star/people_penpal")
    Call<JsonObject> setPeoplePenpal(@Field("user_id") String user_id);

    //report
    @FormUrlEncoded
    @POST("/api/user/report")
    Call<JsonObject> report(@Field("user_id") String user_id,
                            @Field("report_user_id") String report_user_id,
                            @Field("item") String item,
                            @Field("reason") String reason,
                            @Field("note") String note,
                            @Field("image") String image,
                            @Field("letter_id") String letterId);

    //getPhotoListFromPsaAlbum (내 psa album 에서 보기)
    @FormUrlEncoded
    @POST("/api/psa/psa_detail_list")
    Call<JsonObject> getPhotoListFromPsaAlbum(@Field("user_id") String user_id,
                              @Field("psa_select_id") String psaSelectId);

    //getPhotoList
    @FormUrlEncoded
    @POST("/api/psa/psa_detail_list")
    Call<JsonObject> getPhotoList(@Field("user_id") String user_id,
                                   @Field("psa_select_id") String psaSelectId,
                                             @Field("login_user_id") String login_user_id);


    //getPsaLikeUserList
    @FormUrlEncoded
    @POST("/api/psa/psa_like_user_list")
    Call<JsonObject> getPsaLikeUserList(@Field("psa_id") String psa_id);

    //getPhotoUserList
    @FormUrlEncoded
    @POST("/api/psa/psa_detail_list")
    Call<JsonObject> getPhotoUserList(@Field("user_id") String user_id,
                                                     @Field("login_user_id") String login_user_id);
    //doLike
    @FormUrlEncoded
    @POST("/api/psa/like")
    Call<JsonObject> doLike(@Field("user_id") String user_id,
                                          @Field("psa_id") String psaId);

    //getMyPsaList
    @FormUrlEncoded
    @POST("/api/psa/my_psa_list")
    Call<JsonObject> getMyPsaList(@Field("user_id") String user_id,
                                  @Field("page") int page);

    //getMyPsaListWeb
    @FormUrlEncoded
    @POST("/api/psa/my_psa_list_web")
    Call<JsonObject> getMyPsaListWeb(@Field("user_id") String user_id,
                                     @Field("page") int page);

    //공개시키고 싶은 psa 선택
    @FormUrlEncoded
    @POST("/api/user/set_profile_psa")
    Call<JsonObject> setProfliePsa(@Field("user_id") String user_id,
                            @Field("psa_id") String psaId);

    //delete psa 계정에서 psa 지우기
    @FormUrlEncoded
    @POST("/api/psa/delete")
    Call<JsonObject> psaDelete(@Field("psa_id") String psaId);

    //psaCheckUse
    @FormUrlEncoded
    @POST("/api/psa/check_use")
    Call<JsonObject> psaCheckUse(@Field("psa_id") String psaId);

    //getPsaSelectList
    @FormUrlEncoded
    @POST("/api/psa/select_list")
    Call<JsonObject> getPsaSelectList(@Field("user_id") String user_id,
                                      @Field("profile_user_id") String profile_user_id,
                                      @Field("page") int page);

    //getPsaSelect
    @FormUrlEncoded
    @POST("/api/psa/select")
    Call<JsonObject> getPsaSelect(@Field("user_id") String user_id,
                                  @Field("user_gender") String user_gender,
                                  @Field("user_age") String user_age,
                                  @Field("user_location") String user_location,
                                  @Field("user_letter_option") String user_letter_option,
                                  @Field("user_login") String user_login);

    //getPsaSelectDetail
    @FormUrlEncoded
    @POST("/api/psa/view_select_result_detail")
    Call<JsonObject> getPsaSelectDetail(@Field("psa_select_id") String psaSelectId);

    //getPsaSelectList
    @FormUrlEncoded
    @POST("/api/psa/select")
    Call<JsonObject> getPsaSelectList(@Field("user_id") String user_id,
                                  @Field("user_gender") String user_gender,
                                  @Field("user_age") String user_age,
                                  @Field("user_location") String user_location,
                                  @Field("user_letter_option") String user_letter_option,
                                  @Field("user_login") String user_login,
                                      @Field("page") int page
    );

    //psaSelectById
    @FormUrlEncoded
    @POST("/api/psa/select_by_id")
    Call<JsonObject> getPsaSelectById(@Field("psa_select_id") String psaSelectId);

    //setPsaSelectSetShare (psa 공개시켜/비밀로 하기)
    @FormUrlEncoded
    @POST("/api/psa/psaselect_set_share")
    Call<JsonObject> setPsaSelectSetShare(@Field("psa_select_id") String psaSelectId,
                                          @Field("share_yn") String share_yn);
    //psaDeleteSelect
    @FormUrlEncoded
    @POST("/api/psa/delete_select")
    Call<JsonObject> psaDeleteSelect(@Field("psa_select_id") String psaSelectId);

    /**
     * Records one user's picks for a select: the select id, the four psa_1 to psa_4 values and a
     * device field, all sent as form text. saveSelectResultNoId is the variant that sends
     * user_gender in place of user_id and has no device field. getPsaSelectResult reads results
     * back by psa_select_id and user_id.
     */
    @FormUrlEncoded
    @POST("/api/psa/save_select_result")
    Call<JsonObject> saveSelectResult(@Field("user_id") String user_id,
                                      @Field("psa_select_id") String psaSelectId,
                                      @Field("psa_1") String psa_1,
                                      @Field("psa_2") String psa_2,
                                      @Field("psa_3") String psa_3,
                                      @Field("psa_4") String psa_4,
                                      @Field("device") String device);

    //getPsaSelectResult
    @FormUrlEncoded
    @POST("/api/psa/view_select_result")
    Call<JsonObject> getPsaSelectResult(@Field("psa_select_id") String psaSelectId,
                                        @Field("user_id") String user_id);

    //saveSelectResultNoId
    @FormUrlEncoded
    @POST("/api/psa/save_select_result_no_id")
    Call<JsonObject> saveSelectResultNoId(@Field("psa_select_id") String psaSelectId,
                                          @Field("user_gender") String user_gender,
                                          @Field("psa_1") String psa_1,
                                          @Field("psa_2") String psa_2,
                                          @Field("psa_3") String psa_3,
                                          @Field("psa_4") String psa_4);

    //getSelectListAll
    @FormUrlEncoded
    @POST("/api/psa/select_list_all")
    Call<JsonObject> getSelectListAll(@Field("user_id") String user_id,
                                  @Field("user_gender") String user_gender,
                                  @Field("user_age") String user_age,
                                  @Field("user_location") String user_location,
                                  @Field("user_letter_option") String user_letter_option,
                                  @Field("user_login") String user_login,
                                  @Field("page") int page
    );

    //web pages
    @FormUrlEncoded
    @POST("/web/psa_result_detail")
    Call<JsonObject> goWebPsaResultDetail(@Field("psa_select_id") String psaSelectId,
                                          @Field("user_id") String user_id);

    /**
     * Posts psa_select_id and user_id to a path under /web rather than /api. The reply is still
     * declared as a JsonObject, so the configured converter parses whatever this path returns as
     * JSON, and a reply that is not JSON fails the call.
     */
    @FormUrlEncoded
    @POST("/web/psa_select")
    Call<JsonObject> goWebPsaSelect(@Field("psa_select_id") String psaSelectId,
                                    @Field("user_id") String user_id);

    /**
     * Sends the same two form fields as goWebPsaSelect and goWebPsaResultDetail, aimed at the
     * select-result page. Its API counterpart, getPsaSelectResult, sends the same pair in the
     * opposite order to /api/psa/view_select_result. Named form fields make that order irrelevant
     * on the wire.
     */
    @FormUrlEncoded
    @POST("/web/psa_select_result")
    Call<JsonObject> goWebPsaSelectResult(@Field("psa_select_id") String psaSelectId,
                                          @Field("user_id") String user_id);

    /**
     * The only web call keyed by psa_id rather than psa_select_id. This matches how doLike,
     * editNote, psaDelete and psaCheckUse identify a single psa.
     */
    @FormUrlEncoded
    @POST("/web/psa_view")
    Call<JsonObject> goWebPsaView(@Field("psa_id") String psaId,
                                  @Field("user_id") String user_id);

    //getUserDetailByFBId
    @FormUrlEncoded
    @POST("/api/user/detail_for_facebook_id")
    Call<JsonObject> getUserDetailByFBId(@Field("facebook_id") String facebookId,
                                 @Field("login_user_id") String loginUserId);
    //checkJoin
    @FormUrlEncoded
    @POST("/api/user/check_join")
    Call<JsonObject> checkJoin(@Field("user_join") String userJoin,
                               @Field("sns_id") String snsId);
    //link sns
    @FormUrlEncoded
    @POST("/api/user/link_sns")
    Call<JsonObject> linkSns(@Field("user_id") String userId,
                               @Field("user_join") String userJoin,
                               @Field("sns_id") String snsId);
    //unlink sns
    @FormUrlEncoded
    @POST("/api/user/unlink_sns")
    Call<JsonObject> unLinkSns(@Field("user_id") String userId,
                               @Field("user_join") String userJoin,
                               @Field("sns_id") String snsId);
    //getpopup
    @FormUrlEncoded
    @POST("/api/etc/popup")
    Call<JsonObject> getPopup(@Field("user_id") String user_id,
                            @Field("platform") String platform);

    //myUseList
    @FormUrlEncoded
    @POST("/api/star/my_use_list")
    Call<JsonObject> myUseList(@Field("user_id") String user_id,
                              @Field("page") int page);

    //mySaveList
    @FormUrlEncoded
    @POST("/api/star/my_save_list")
    Call<JsonObject> mySaveList(@Field("user_id") String user_id,
                               @Field("page") int page);

    //myStar
    @FormUrlEncoded
    @POST("/api/star/my_star")
    Call<JsonObject> myStar(@Field("user_id") String user_id);

    // 이미지 업로드
    @Multipart
    @POST("/api/upload/psa")
    Call<JsonObject> upload(@Part("image\"; filename=\"pp.png\" ") RequestBody image,
                            @Part("user_id") RequestBody user_id,
                            @Part("user_gender") RequestBody user_gender,
                            @Part("note")RequestBody note);
    /**
     * Sends a multipart POST to the same path as upload, but with parts the caller builds. Each
     * map entry becomes one part named by its key exactly as written, and its RequestBody supplies
     * the content and the media type. upload fixes its part names as image, user_id, user_gender
     * and note, and folds a pp.png filename into the image part name so that the disposition
     * header carries it. A file entry in this map needs its key shaped the same way to be sent
     * with a filename. A null map is rejected when the request is built.
     */
    @Multipart
    @POST("/api/upload/psa")
    Call<JsonObject> uploadAsset(@PartMap Map<String, RequestBody> data);

    // 이미지 업로드
    @Multipart
    @POST("/api/upload/report")
    Call<JsonObject> uploadReport(@PartMap Map<String, RequestBody> data);

    @GET
    @Headers("Content-Type: image/*; charset=binary")
    @Streaming
    Call<ResponseBody> getFile(@Url String fileUrl);

    //watchMovie
    @FormUrlEncoded
    @POST("/api/star/watch_movie")
    Call<JsonObject> watchMovie(@Field("user_id") String user_id);
    //viewProfileItem
    @FormUrlEncoded
    @POST("/api/star/view_profile_item")
    Call<JsonObject> viewProfileItem(@Field("user_id") String user_id);
    //likeViewProfile
    @FormUrlEncoded
    @POST("/api/star/like_view_profile")
    Call<JsonObject> watchLikeViewProfile(@Field("user_id") String user_id);
    //noLikeViewProfile
    @FormUrlEncoded
    @POST("/api/star/no_like_view_profile")
    Call<JsonObject> watchNoLikeViewProfile(@Field("user_id") String user_id);
    //mission_ad
    @FormUrlEncoded
    @POST("/api/ad/mission_ad")
    Call<JsonObject> missionAd(@Field("user_id") String user_id,
                               @Field("user_device") String user_device);

    //joinMissionAd
    @FormUrlEncoded
    @POST("api/ad/join_mission_ad")
    Call<JsonObject> joinMissionAd(@Field("user_id") String user_id,
                                   @Field("ad_id") String ad_id);

    //setNewTag
    @FormUrlEncoded
    @POST("/api/user/set_new_badge")
    Call<JsonObject> setNewTag(@Field("user_id") String user_id,
                               @Field("tag") String tag,
                               @Field("value") String value);

    //eventPoint
    @FormUrlEncoded
    @POST("/api/star/event_point")
    Call<JsonObject> eventPoint(@Field("user_id") String user_id,
                                @Field("point") int point);
}
