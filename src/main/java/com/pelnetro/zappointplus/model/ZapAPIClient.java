/*
 * Declares a Retrofit service interface, nested in a holder class, whose methods each map to one
 * HTTP request against a REST backend. The routes fall into groups: /classes/ routes read, create,
 * update or delete stored objects; /functions/ routes call server-side functions with a JSON body;
 * /files/ routes upload images; /users/ and /config routes manage accounts and settings. Most
 * methods return the parsed body directly, so each call blocks until the response arrives. The
 * face-card methods return RxJava Observables instead, and each of them sends its request only
 * when it is subscribed.
 */
package com.pelnetro.zappointplus.model;

import com.pelnetro.zappointplus.model.constants.FieldConstants;
import com.pelnetro.zappointplus.model.dao.EventUser;
import com.pelnetro.zappointplus.model.data.AcceptInviteParams;
import com.pelnetro.zappointplus.model.data.CardResult;
import com.pelnetro.zappointplus.model.data.CloudConfigResult;
import com.pelnetro.zappointplus.model.data.DataCollection;
import com.pelnetro.zappointplus.model.data.EventCardResult;
import com.pelnetro.zappointplus.model.data.EventParams;
import com.pelnetro.zappointplus.model.data.EventResult;
import com.pelnetro.zappointplus.model.data.FaceCardResult;
import com.pelnetro.zappointplus.model.data.FileResult;
import com.pelnetro.zappointplus.model.data.IdParams;
import com.pelnetro.zappointplus.model.data.InviteResult;
import com.pelnetro.zappointplus.model.data.News;
import com.pelnetro.zappointplus.model.data.PushCenter;
import com.pelnetro.zappointplus.model.data.Result;
import com.pelnetro.zappointplus.model.data.SayHiEmailParams;
import com.pelnetro.zappointplus.model.data.SessionTokenResult;
import com.pelnetro.zappointplus.model.data.StringResult;
import com.pelnetro.zappointplus.model.data.UpdateUserIdCardParams;
import com.pelnetro.zappointplus.model.data.UserResult;

import java.util.Date;
import java.util.Map;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

import rx.Observable;

/**
 * Apart from the nested interface, the class has no members of its own; implementing
 * FieldConstants lets code in this scope use those constants without qualifying them.
 */
public class ZapAPIClient implements FieldConstants {

    public interface ZapApiService {

        @POST("/functions/VerifyCardEmail")
        StringResult verifyEmail(@Body IdParams params);

        /**
         * The body is typed Object, so a caller can send a map holding only the fields it changes
         * instead of a whole card.
         */
        @PUT("/classes/Card/{objectId}")
        CardResult updateCard(@Path("objectId") String id, @Body Object card);

        @POST("/functions/SaveShareCard")
        CardResult saveShareCard(@Body Map<String, String> params);

        /**
         * Two overloads share the name getCards. This one posts a parameter map to a server
         * function.
         */
        @POST("/functions/GetCards")
        DataCollection<ZpCard> getCards(@Body Map<String, String> params);

        /**
         * This overload queries the Card class directly. The "where" parameter carries the filter
         * condition as a string, and "include" names the linked field to expand in each result.
         */
        @GET("/classes/Card")
        DataCollection<ZpCard> getCards(@Query("where") String condition, @Query("include") String linkCard);

        /**
         * The map values are Objects rather than Strings, so the body can carry non-string values.
         */
        @POST("/functions/GetCardByLinkCard")
        CardResult getCardByLinkCard(@Body Map<String, Object> params);

        @POST("/functions/GetCardById")
        CardResult getCardById(@Body Map<String, String> params);

        @POST("/functions/SendCardSMS")
        StringResult shareCardBySMS(@Body Map<String, String> params);

        @POST("/functions/ShareMyCard")
        StringResult shareMyCard(@Body Map<String, String> params);

        @POST("/functions/BatchShareMyCard")
        StringResult batchShareMyCard(@Body Map<String, String> params);

        @POST("/functions/AutoSignUP")
        StringResult autoSignup(@Body Map<String, String> params);

        @GET("/classes/PushCenter")
        DataCollection<PushCenter> getPushCenters();

        @POST("/functions/SayHiEmail")
        StringResult sayHi(@Body SayHiEmailParams params);

        /**
         * This call takes no parameters and posts no body object.
         */
        @POST("/functions/GetHiSMSURL")
        StringResult getHiSMSURL();

        /**
         * Create a photo
         *
         * @param body File Resource
         */
        @Headers("Content-Type:image/jpeg")
        @POST("/files/pic")
        FileResult createPhoto(@Body TypedFile body);

        /**
         * Create a photo
         * @param fileName File Name
         * @param body File Resource
         */
        @Headers("Content-Type:image/jpeg")
        @POST("/files/{fileName}")
        FileResult createPhoto(@Path("fileName") String fileName, @Body TypedFile body);

        /**
         * Create Card
         *
         * @param card Card class instance serialization
         */
        @POST("/classes/Card")
        CardResult createCard(@Body ZpCard card);

        /**
         * Update Category
         *
         * @param id       Category Id
         * @param category Category class instance serialization
         */
        @PUT("/classes/Category/{objectId}")
        Result updateCategory(@Path("objectId") String id, @Body Map<String, String> category);


        /**
         * The event is passed as a map of strings, and the result pairs the event with a card.
         */
        @POST("/functions/JoinEvent")
        EventCardResult joinEvent(@Body Map<String, String> event);


        @POST("/functions/RequestEventUser")
        StringResult requestEventUser(@Body Map<String, Object> event);

        @POST("/functions/AcceptEventUser")
        CardResult acceptEventUser(@Body Map<String, Object> event);

        @POST("/functions/AcceptInvite")
        CardResult acceptInvite(@Body AcceptInviteParams params);

        /**
         * Although this only reads data, it posts to a server function and takes no arguments.
         */
        @POST("/functions/GetEventInvites")
        DataCollection<EventUser> getEventInvites();

        @POST("/functions/GetCategories")
        DataCollection<ZpCategory> getCategories();

        /**
         * 获取配置信息
         */
        @GET("/config")
        CloudConfigResult getConfig();

        /**
         * The condition string filters the Note query, just as the "where" parameter does for
         * Card.
         */
        @GET("/classes/Note")
        DataCollection<ZpNote> getNotes(@Query("where") String condition);

        @POST("/classes/Note")
        Result createNote(@Body ZpNote note);

        /**
         * As with updateCard, the Object body allows a partial update.
         */
        @PUT("/classes/Note/{objectId}")
        Result updateNote(@Path("objectId") String id, @Body Object note);

        /**
         * The return type is Object, so the response is parsed without a fixed model type.
         */
        @DELETE("/classes/Note/{objectId}")
        Object deleteNote(@Path("objectId") String id);

        @DELETE("/classes/Card/{objectId}")
        Object deleteCard(@Path("objectId") String id);

        /**
         * Unlike the other object routes, this one is addressed by username, not objectId.
         */
        @DELETE("/users/{username}")
        ZpUser deleteUser(@Path("username") String username);

        @PUT("/users/{objectId}")
        Result updateUser(@Path("objectId") String id, @Body Object user);

        /**
         * The caller decides the JSON shape of the email body, because the parameter is an untyped
         * Object.
         */
        @POST("/functions/ResetPassword")
        Object requestPasswordReset(@Body Object email);

        @POST("/functions/GetInviteByEmail")
        InviteResult getInviteByEmail(@Body Map<String, String> param);

        @POST("/functions/CreateEvent")
        EventResult createEvent(@Body Map<String, String> param);

        @POST("/functions/UpdateUserIdCard")
        UserResult updateUserIdCard(@Body UpdateUserIdCardParams param);

        @POST("/functions/UpdateEvent")
        Result updateEvent(@Body Map<String, String> param);

        /**
         * This one takes a typed EventParams object, unlike the other event calls, which take
         * string maps.
         */
        @POST("/functions/GetEventUsers")
        DataCollection<EventUser> getEventUsers(@Body EventParams param);

        @POST("/functions/CloseEvent")
        EventResult closeEvent(@Body Map<String, String> param);

        @POST("/functions/GetMyEvents")
        DataCollection<ZpEvent> getMyEvents();

        @POST("/functions/GetInvites")
        DataCollection<ZpInvite> getInvitations();

        /**
         * The where string filters notifications in the same way as the other class queries.
         */
        @GET("/classes/Notification")
        DataCollection<ZpNotification> getNotifications(@Query("where") String condition);

        @POST("/functions/GetNews")
        DataCollection<News> getNews(@Body Map<String, String> map);

        //Face Card
        @POST("/functions/getFaceData")
        Observable<FaceCardResult> getFaceData(@Body Map<String, String> param);

        /**
         * Returns an Observable, so nothing is sent until a subscriber arrives, and every new
         * subscription repeats the request.
         */
        @POST("/functions/saveFaceOrder")
        Observable<UserResult> saveFaceOrderAsync(@Body Map<String, Object> param);

        /**
         * The Date values are written in whatever format the adapter's converter uses for dates.
         */
        @POST("/functions/setUserExpirationDate")
        Observable<UserResult> setUserExpirationDate(@Body Map<String, Date> param);

        @POST("/functions/updatePurchaseState")
        Observable<UserResult> updatePurchaseState(@Body Map<String, String> param);

        /**
         * Object map values let the face data include non-string entries.
         */
        @POST("/functions/updateFaceData")
        Observable<CardResult> updateFaceData(@Body Map<String, Object> param);

        @POST("/functions/researchFaceData")
        Observable<CardResult> researchFaceData(@Body Map<String, String> param);

        /**
         * Posts no body and returns the nested SessionToken type directly as a blocking call, not
         * wrapped in an Observable.
         */
        @POST("/upgradeToRevocableSession")
        SessionTokenResult.SessionToken upgradeToRevocableSession();
    }
}
