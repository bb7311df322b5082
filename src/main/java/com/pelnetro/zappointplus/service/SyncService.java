/*
 * Runs background synchronization of locally changed cards, notes, events, event-card exchanges,
 * categories and contact data as an Android service. Each start intent is queued to a private
 * handler thread. onHandleIntent dispatches it by action string, calls one or more sync methods in
 * sequence, then stops itself for that start id. The sync methods read pending records from the
 * injected models and run one job per record synchronously: the job is injected through the
 * application object, onRun is called, and any throwable is logged and swallowed. Binding returns
 * the binder of a sync adapter that is created once and shared across instances.
 */
package com.pelnetro.zappointplus.service;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.mitavik.ocrsdk.BusCardSettings;
import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.model.OcrQueue;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpCategory;
import com.pelnetro.zappointplus.model.ZpEvent;
import com.pelnetro.zappointplus.model.ZpEventCard;
import com.pelnetro.zappointplus.model.ZpNote;
import com.pelnetro.zappointplus.model.constants.Constants;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.CategoryModel;
import com.pelnetro.zappointplus.model.db.ContactIdModel;
import com.pelnetro.zappointplus.model.db.EventCardModel;
import com.pelnetro.zappointplus.model.db.EventModel;
import com.pelnetro.zappointplus.model.db.NoteModel;
import com.pelnetro.zappointplus.model.db.OcrQueueModel;
import com.pelnetro.zappointplus.model.job.AcceptEventUserJob;
import com.pelnetro.zappointplus.model.job.CloseEventJob;
import com.pelnetro.zappointplus.model.job.CreateCardJob;
import com.pelnetro.zappointplus.model.job.CreateEventJob;
import com.pelnetro.zappointplus.model.job.CreateNoteJob;
import com.pelnetro.zappointplus.model.job.GetCardsJob;
import com.pelnetro.zappointplus.model.job.GetCategoriesJob;
import com.pelnetro.zappointplus.model.job.GetConfigJob;
import com.pelnetro.zappointplus.model.job.RequestEventUserJob;
import com.pelnetro.zappointplus.model.job.UpdateCategoryJob;
import com.pelnetro.zappointplus.model.job.ZapJob;
import com.pelnetro.zappointplus.model.util.ContactAggregateUtil;
import com.quarevia.quarevia.R;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class SyncService extends Service implements Constants {
	private static final String LOG_TAG = SyncService.class.getSimpleName();
	/**
	 * Ten minutes in milliseconds, 10*60*1000 = 600000; onStart waits this long before stopping
	 * the whole service.
	 */
	private static final int MAX_TIME_EXECUTE_LIMIT = 10*60*1000;
	/**
	 * Shared by every instance of the service; it is created under sSyncAdapterLock in onCreate
	 * and only read afterwards, in onBind.
	 */
	private static SyncAdapter sSyncAdapter = null;
    private static final Object sSyncAdapterLock = new Object();
	
    /**
     * The generated inject adapter fills these in onCreate, so they are null before then; they are
     * package-visible so that the adapter can assign them.
     */
    @Inject CardModel cardModel;
    @Inject ContactIdModel contactIdModel;
    @Inject CategoryModel categoryModel;
    @Inject NoteModel noteModel;
    @Inject EventCardModel eventCardModel;
    @Inject EventModel eventModel;
	@Inject OcrQueueModel ocrQueueModel;

    /**
     * Prefixes a local id with its record type, so "42" becomes "note:42".
     */
    public static String getNoteId(String localId) {
		return "note:" + localId;
	}

    public static String getCardId(String localId) {
        return "card:" + localId;
    }

    /**
     * Both are set in onCreate from the handler thread; onDestroy quits this looper, which ends
     * the thread that runs queued intents.
     */
    Looper mServiceLooper;
    Handler mServiceHandler;
    String mName = SyncService.class.getSimpleName();
    boolean mRedelivery;
    boolean isDebuggable;
    /**
     * Card image directory under the public Pictures folder, computed in onCreate.
     */
    File StorageCardDir;
    /**
     * Start id of the intent being handled now; it is written only on the handler thread, just
     * before onHandleIntent runs.
     */
    int mCurrentStartId;

    /**
     * @param redelivery
     *            to indicate that onStartCommand should return
     *            START_REDELIVER_INTENT
     */
    public void setIntentRedelivery(boolean redelivery) {
        mRedelivery = redelivery;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // START_REDELIVER_INTENT asks the system to restart the service with its last intent if
        // the process dies, while START_NOT_STICKY lets it stay stopped; the flag is false unless
        // setIntentRedelivery is called.
        return mRedelivery ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mServiceLooper.quit();
    }

    @Override
    public IBinder onBind(Intent intent) {
		Log.d(LOG_TAG, "onBind");
        return sSyncAdapter.getSyncAdapterBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(LOG_TAG, "onCreate");
        // Injection must come first, because the sync methods dereference the model fields without
        // null checks.
        QuareviaApp.getApp(this).injectMembers(this);
        HandlerThread thread = new HandlerThread("IntentService[" + mName + "]");
        thread.start();
        // Debug mode holds when the manifest marks the app debuggable or when the package name
        // ends in .dev; it picks the storage folder below.
        isDebuggable =  0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) || getApplicationInfo().packageName.endsWith(".dev");
		File photoDir = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES );
        // For example, Pictures/QuareviaDebug/Plus/Card in debug builds and
        // Pictures/Quarevia/Plus/Card otherwise.
        File StorageApp = new File(photoDir.getAbsolutePath()+(isDebuggable ? "/QuareviaDebug" : "/Quarevia"));
		File StricturePlus = new File(StorageApp, "Plus");

        this.StorageCardDir = new File(StricturePlus, "Card");

        // getLooper waits until the thread has prepared its looper, which is why the thread is
        // started first.
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);

        // The lock stops two service instances created at the same time from building two
        // adapters.
        synchronized (sSyncAdapterLock) {
            if (sSyncAdapter == null) {
                sSyncAdapter = new SyncAdapter(this, true);
            }
        }
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
        // A null intent is ignored, so nothing is queued and onHandleIntent never stops this start
        // id.
        if (intent == null) return;
		
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        // Messages run one at a time, in arrival order, on the handler thread, so a full sync and
        // a single sync never overlap.
        mServiceHandler.sendMessage(msg);
        
        // Each start also schedules a stopSelf with no start id, 10 minutes later on the same
        // handler. This stops the service whatever starts arrive later, but it can only run once
        // the handler thread is free.
        mServiceHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				stopSelf();
			}
		}, MAX_TIME_EXECUTE_LIMIT);
    }

    private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper loop) {
			super(loop);
		}

		@Override
		public void handleMessage(Message msg) {
			// The id is stored before handling so that stopSelf(mCurrentStartId) refers to this
			// message; stopSelf with an id only stops the service if no newer start has arrived
			// since.
			mCurrentStartId = msg.arg1;
			onHandleIntent((Intent)msg.obj);
		}
	}

    protected void onHandleIntent(Intent intent) {
		if (intent == null || intent.getAction() == null) return;
		Log.d(LOG_TAG, "handle intent " + intent.getAction());

		// Action strings must match exactly; an unknown action does nothing but still reaches the
		// stopSelf below.
		switch (intent.getAction()) {

			// Full sync pushes local cards before unfinished OCR and notes, then events and
			// exchanges, then contact aggregation, and categories last; each step runs whether or
			// not earlier steps found work.
			case "ACTION_SYNC_ALL":
				syncCards();
                synUnfinishedOcr();
				syncNotes();
			    syncEvents();
				syncExchangeList();
				aggregateContactInfo();
				getCategories();
				break;

			case "ACTION_SYNC_CARD":
                syncCards();
                break;

			case "ACTION_SYNC_UNFINISHED_OCR_CARD":
				synUnfinishedOcr();
				break;

			case "ACTION_SYNC_NOTE":
				syncNotes();
				break;

			case "ACTION_SYNC_EVENTS":
				syncEvents();
				break;

			case "ACTION_SYNC_EXCHANGE_LIST":
				syncExchangeList();
				break;

			// Unlike the other actions, this one is package-qualified.
			case "com.pelnetro.zappointplus.ACTION_LOAD_CARDS":
				loadCards();
				break;
		}
		stopSelf(mCurrentStartId);
    }

    private void loadCards() {
        // Runs the card download job with onAdded and then onRun; nothing runs if the application
        // object is unavailable.
        ZapJob job = new GetCardsJob();
        QuareviaApp application = QuareviaApp.getApp(this);
        if (application != null) {
            application.injectMembers(job);
        } else {
            return;
        }
        job.onAdded();
        try {
            job.onRun();
        } catch (Throwable throwable) {
            Log.e(LOG_TAG, "error", throwable);
        }
    }

    private void syncConfig() {
		ZapJob job = new GetConfigJob(false);
		QuareviaApp application = QuareviaApp.getApp(this);
		if (application != null) {
			application.injectMembers(job);
		} else {
			return;
		}
		job.onAdded();
		try {
			job.onRun();
		} catch (Throwable throwable) {
			Log.e(LOG_TAG, "error", throwable);
		}
	}

    private void getCategories() {
        // Local category changes are pushed one job each before the fetch job runs; none of these
        // jobs gets an onAdded call.
        List<ZpCategory> listCategory = categoryModel.getCategoriesNeedUpdate();
        for (ZpCategory category : listCategory) {
            ZapJob job = new UpdateCategoryJob(category);
            runJob(job, false);
        }

        runJob(new GetCategoriesJob(), false);
    }

    /**
     * Shared runner that injects the job, optionally calls onAdded, then calls onRun, all on the
     * calling thread. Any throwable, including one from onAdded, is logged and dropped, so one
     * failing job never ends the caller's loop.
     */
    private void runJob(ZapJob job, boolean isAddedMethodCalled) {
        QuareviaApp application = QuareviaApp.getApp(this);
        if (application != null) {
            application.injectMembers(job);
        } else {
            return;
        }

        try {
            if (isAddedMethodCalled) {
                job.onAdded();
            }

            job.onRun();
        } catch (Throwable throwable) {
            Log.e(LOG_TAG, "error", throwable);
        }
    }

    /**
     * Returns false only when no card awaits OCR; otherwise it returns true, including on the
     * early returns. Local cards are skipped, and only cards whose OCR is not done and that have
     * an image are handled.
     */
    private boolean synUnfinishedOcr() {
        List<ZpCard> cardList = cardModel.getCardNotFinishOcr();
        if (cardList.isEmpty()) {
            return false;
        }
        Log.d(LOG_TAG, "cardList no. not finish ocr " + cardList.size());
        BusCardSettings.readLanguages(getApplicationContext());
        String[] languages;
        FilePointer filePointer;
        List<OcrQueue> ocrQueueList;
        OcrQueue ocrQueue;
        for (ZpCard card : cardList) {
            Log.d(LOG_TAG, "Card " + card.getId());
            if (card.isLocal()) {
                continue;
            }
            filePointer = card.getCardImage();
            if (card.getOcrDone() == Boolean.FALSE && filePointer != null) {
                ocrQueueList = ocrQueueModel.getOcrQueueByCard(card.getId());
                Log.d(LOG_TAG, "ocrQueueList " + (ocrQueueList == null ? 0 : ocrQueueList.size()));

                // If a queue entry exists and is not completed, the OCR service is started and the
                // method returns at once, leaving the remaining cards for a later run; a completed
                // or null entry falls through to the card update below.
                if (ocrQueueList != null && ocrQueueList.size() > 0) {
                    ocrQueue = ocrQueueList.get(0);
                    if (ocrQueue != null && ocrQueue.getOcrCompleted() != Boolean.TRUE) {
                        Intent intentMessage = new Intent("PROCESS_OCR");
                        intentMessage.setClass(getApplicationContext(), MitavikOcrService.class);
                        startService(intentMessage);
                        return true;
                    }
                } else {
                    // With no queue entry, a card with OCR state 1 whose image file still exists
                    // at its local path is queued with the saved languages, and the method
                    // returns; any other card falls through to the update.
                    if (card.getOcrState() == Integer.valueOf(1) && filePointer.getLocalUri() != null && (new File(filePointer.getLocalUri())).exists()) {
                        Log.d(LOG_TAG, "insert card");
                        languages = BusCardSettings.readLanguages(getApplicationContext());
                        ocrQueueModel.insertCardWithSettings(card.getId(), filePointer.getLocalUri(), languages);
                        return true;
                    }
                }

                Log.d(LOG_TAG, "update card");
				card.setOcrDone(true);
				// Saves the card with its OCR-done flag set, passing the default business-card
				// drawable to the job; onAdded runs here, unlike in syncCards.
				ZapJob job = new CreateCardJob(card, R.drawable.z_bizcard_d);
				QuareviaApp application = QuareviaApp.getApp(this);
				if (application != null) {
					application.injectMembers(job);
				} else {
					continue;
				}
                try {
                    job.onAdded();
                    job.onRun();
                } catch (Throwable throwable) {
                    Log.e(LOG_TAG, "error", throwable);
                }
			}
		}
		return true;
	}

    /**
     * Pushes each card flagged as needing an update, except those with the delete flag set,
     * through a create-card job run directly with onRun; returns false only when the list is
     * empty.
     */
    private boolean syncCards() {
        List<ZpCard> listCard = cardModel.getCardsNeedUpdate();
        if (listCard.isEmpty()) {
            return false;
        }
        for (ZpCard card : listCard) {
            getCardId(card.getId());
            if (card.getDeleteFlag() == Boolean.TRUE) {
                continue;
            }
            ZapJob job = new CreateCardJob(card, true);
            QuareviaApp application = QuareviaApp.getApp(this);
            if (application != null) {
                application.injectMembers(job);
            } else {
                continue;
            }
            try {
                job.onRun();
            } catch (Throwable throwable) {
                Log.e(LOG_TAG, "error", throwable);
            }
        }
		return true;
	}

    private void aggregateContactInfo() {
        // Without the accounts permission, the method returns before reading any card.
        AccountManager accountManager = AccountManager.get(getApplicationContext());
        // Check permission before calling getAccountsByType
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Account accounts[] = accountManager.getAccountsByType(ACCOUNT_TYPE);
        ContactAggregateUtil mContactAggregateUtil = new ContactAggregateUtil(getApplicationContext());
        // Connection cards and their stored contact ids seed the helper's map. The set then
        // collects cards whose contact data needs saving, first from the first account of the
        // app's own type and then from every Google account; as a HashSet, it keeps cards that are
        // equal by equals only once.
        List<ZpCard> connectionCardList = cardModel.getConnectionCardList(0);

        mContactAggregateUtil.initialzeContactInfoMap(connectionCardList, contactIdModel.getContactIdMap(connectionCardList));

        Set<ZpCard> cards = new HashSet<>();
        if (accounts.length > 0) {
            mContactAggregateUtil.findCardsToUpdate(accounts[0], cards);
        }

        accounts = accountManager.getAccountsByType("com.google");
        for (Account account2 : accounts) {
            mContactAggregateUtil.findCardsToUpdate(account2, cards);
        }
        // Deleted cards are skipped, and the rest are saved with false as the second job argument,
        // where syncCards passes true.
        for (ZpCard card : cards) {
            if (card.getDeleteFlag() == Boolean.TRUE) {
                continue;
            }
            ZapJob job = new CreateCardJob(card, false);
            QuareviaApp application = QuareviaApp.getApp(this);
            if (application != null) {
                application.injectMembers(job);
            } else {
                continue;
            }
            try {
                job.onRun();
            } catch (Throwable throwable) {
                Log.e(LOG_TAG, "error", throwable);
            }
        }
    }
	
    /**
     * Pushes each note that needs an update through a create-note job; returns false when there
     * are none.
     */
    private boolean syncNotes() {
        List<ZpNote> notes = noteModel.getNotesNeedUpdate();
		if (notes.isEmpty()) return false;

        QuareviaApp application = QuareviaApp.getApp(this);
		for (ZpNote note: notes) {
			getNoteId(note.getId());
			ZapJob job = new CreateNoteJob(note, true);
			application.injectMembers(job);
            try {
                job.onRun();
            } catch (Throwable throwable) {
                Log.e(LOG_TAG, "error", throwable);
            }
		}
		return true;
	}

    private boolean syncEvents() {
        List<ZpEvent> zpEventList = eventModel.getEventsNeedUpdate();
        if (zpEventList.isEmpty()) return false;

        QuareviaApp application = QuareviaApp.getApp(this);
		// Only an active flag of exactly TRUE gets a create-event job; every other event,
		// including one whose flag is null, gets a close-event job.
		for (ZpEvent zpEvent : zpEventList) {
			if (zpEvent.getIsActive() == Boolean.TRUE) {
				ZapJob job = new CreateEventJob(zpEvent);
				application.injectMembers(job);
                try {
                    job.onRun();
                } catch (Throwable throwable) {
                    Log.e(LOG_TAG, "error", throwable);
                }
			} else {
				ZapJob job = new CloseEventJob(zpEvent);
				application.injectMembers(job);
                try {
                    job.onRun();
                } catch (Throwable throwable) {
                    Log.e(LOG_TAG, "error", throwable);
                }
			}
		}
		return true;
	}

    private boolean syncExchangeList() {
        List<ZpEventCard> zpEventCardList = eventCardModel.getEventCardsNeedUpdate();
        if (zpEventCardList.isEmpty()) {
            return false;
        }
        QuareviaApp application = QuareviaApp.getApp(this);
        for (ZpEventCard zpEventCard : zpEventCardList) {
            // Status Pending sends a request job and Accept sends an accept job; any other status
            // is skipped but still leads to the true return.
            if (zpEventCard.getStatus().equals("Pending")) {
                ZapJob job = new RequestEventUserJob(zpEventCard);
                application.injectMembers(job);
                try {
                    job.onRun();
                } catch (Throwable throwable) {
                    Log.e(LOG_TAG, "error", throwable);
                }
            } else if (zpEventCard.getStatus().equals("Accept")) {
                ZapJob job = new AcceptEventUserJob(zpEventCard);
                application.injectMembers(job);
                try {
                    job.onRun();
                } catch (Throwable throwable) {
                    Log.e(LOG_TAG, "error", throwable);
                }
            }
        }
        return true;
    }

}
