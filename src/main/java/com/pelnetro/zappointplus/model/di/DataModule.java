/*
 * Declares the Dagger 1 module that supplies the model layer's shared services, each as a
 * singleton: a Gson configured for Date values, the API service built by ParseClient, and the
 * database DaoSession. The injects list names the job classes and ModelUtils that may be injected
 * from a graph holding this module. complete = false because Context and DbHelper, which the
 * providers take as parameters, are not provided here. library = true lets providers go unused
 * without errors.
 */
package com.pelnetro.zappointplus.model.di;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelnetro.zappointplus.model.DateTypeAdapter;
import com.pelnetro.zappointplus.model.ParseClient;
import com.pelnetro.zappointplus.model.ZapAPIClient;
import com.pelnetro.zappointplus.model.dao.DaoSession;
import com.pelnetro.zappointplus.model.db.DbHelper;
import com.pelnetro.zappointplus.model.job.AcceptEventUserJob;
import com.pelnetro.zappointplus.model.job.AcceptInviteJob;
import com.pelnetro.zappointplus.model.job.AddAccountJob;
import com.pelnetro.zappointplus.model.job.AutoSignupJob;
import com.pelnetro.zappointplus.model.job.BatchShareMyCardJob;
import com.pelnetro.zappointplus.model.job.CancelOcrJob;
import com.pelnetro.zappointplus.model.job.CloseEventJob;
import com.pelnetro.zappointplus.model.job.CreateCardJob;
import com.pelnetro.zappointplus.model.job.CreateEventJob;
import com.pelnetro.zappointplus.model.job.CreateNoteJob;
import com.pelnetro.zappointplus.model.job.DeleteCardJob;
import com.pelnetro.zappointplus.model.job.DeleteNoteJob;
import com.pelnetro.zappointplus.model.job.ExportToContactJob;
import com.pelnetro.zappointplus.model.job.GetCardByLinkCardJob;
import com.pelnetro.zappointplus.model.job.GetCardsJob;
import com.pelnetro.zappointplus.model.job.GetCategoriesJob;
import com.pelnetro.zappointplus.model.job.GetConfigJob;
import com.pelnetro.zappointplus.model.job.GetContactJob;
import com.pelnetro.zappointplus.model.job.GetEventInvitesJob;
import com.pelnetro.zappointplus.model.job.GetEventJob;
import com.pelnetro.zappointplus.model.job.GetEventUserJob;
import com.pelnetro.zappointplus.model.job.GetInviteOrAcceptJob;
import com.pelnetro.zappointplus.model.job.GetNewsJob;
import com.pelnetro.zappointplus.model.job.GetNotesJob;
import com.pelnetro.zappointplus.model.job.GetNotificationJob;
import com.pelnetro.zappointplus.model.job.GetPushCenterJob;
import com.pelnetro.zappointplus.model.job.GetShareLinkJob;
import com.pelnetro.zappointplus.model.job.GetUnreadJob;
import com.pelnetro.zappointplus.model.job.JoinEventJob;
import com.pelnetro.zappointplus.model.job.RequestEventUserJob;
import com.pelnetro.zappointplus.model.job.RequestPasswordResetJob;
import com.pelnetro.zappointplus.model.job.SaveFaceCardOrder;
import com.pelnetro.zappointplus.model.job.SayHiJob;
import com.pelnetro.zappointplus.model.job.ShareMyCardBySMSJob;
import com.pelnetro.zappointplus.model.job.ShareMyCardJob;
import com.pelnetro.zappointplus.model.job.SignInJob;
import com.pelnetro.zappointplus.model.job.UpdateCardLocalJob;
import com.pelnetro.zappointplus.model.job.UpdateCategoryJob;
import com.pelnetro.zappointplus.model.job.UpdateUserIdCardJob;
import com.pelnetro.zappointplus.model.job.VerifyEmailJob;
import com.pelnetro.zappointplus.model.util.BuildConfigHelper;
import com.pelnetro.zappointplus.model.util.ModelUtils;

import dagger.Provides;

import java.util.Date;

import javax.inject.Singleton;

/**
 * A class must appear in this list before the graph will inject its members.
 * DataModule$$ModuleAdapter's INJECTS array lists the same classes in the same order as members/
 * keys.
 */
@dagger.Module(
        complete = false,
        library = true,
        injects = {
                ModelUtils.class,
                GetCardsJob.class,
                CreateCardJob.class,
                SignInJob.class,
                VerifyEmailJob.class,
                SayHiJob.class,
                DeleteCardJob.class,
                RequestPasswordResetJob.class,
                CreateNoteJob.class,
                DeleteNoteJob.class,
                GetNotesJob.class,
                GetInviteOrAcceptJob.class,
                GetNotificationJob.class,
                AcceptInviteJob.class,
                GetUnreadJob.class,
                GetConfigJob.class,
                CreateEventJob.class,
                GetEventJob.class,
                GetEventUserJob.class,
                JoinEventJob.class,
                RequestEventUserJob.class,
                AcceptEventUserJob.class,
                CloseEventJob.class,
                GetCardByLinkCardJob.class,
                GetEventInvitesJob.class,
                ShareMyCardJob.class,
                GetContactJob.class,
                BatchShareMyCardJob.class,
                GetPushCenterJob.class,
                GetShareLinkJob.class,
                AutoSignupJob.class,
                ExportToContactJob.class,
                AddAccountJob.class,
                CancelOcrJob.class,
                GetNewsJob.class,
                UpdateUserIdCardJob.class,
                GetCategoriesJob.class,
                UpdateCardLocalJob.class,
                UpdateCategoryJob.class,
                SaveFaceCardOrder.class,
                ShareMyCardBySMSJob.class
        }
)
public class DataModule {

    @Provides
    @Singleton
    Gson provideGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateTypeAdapter())
                .create();
    }

    @Provides
    @Singleton
    ZapAPIClient.ZapApiService provideApiService(Context context) {
        return ParseClient.createService(
                context,
                BuildConfigHelper.PARSE_APPLICATION_ID,
                BuildConfigHelper.SERVER_URL
        );
    }

    @Provides
    @Singleton
    DaoSession provideDaoSession(DbHelper dbHelper) {
        return dbHelper.getDaoSession();
    }

}
