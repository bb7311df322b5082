/*
 * Groups one instance of every DAO around a shared database, each with caches owned by this
 * session. The constructor takes the config map built by DaoMaster, clones each config, gives the
 * clone an identity scope of the requested type, builds the DAO on it and registers that DAO under
 * its entity class. That registration lets the base class's generic insert, load and delete calls
 * find the right DAO from an entity's class. Because the configs are clones, two sessions from the
 * same DaoMaster keep separate caches, and clear empties only this session's.
 */
package com.pelnetro.zappointplus.model.dao;

import android.database.sqlite.SQLiteDatabase;

import com.pelnetro.zappointplus.model.ContactId;
import com.pelnetro.zappointplus.model.ImagePool;
import com.pelnetro.zappointplus.model.OcrQueue;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpCategory;
import com.pelnetro.zappointplus.model.ZpContact;
import com.pelnetro.zappointplus.model.ZpEvent;
import com.pelnetro.zappointplus.model.ZpEventCard;
import com.pelnetro.zappointplus.model.ZpInvite;
import com.pelnetro.zappointplus.model.ZpJoin;
import com.pelnetro.zappointplus.model.ZpNote;
import com.pelnetro.zappointplus.model.ZpNotification;
import com.pelnetro.zappointplus.model.ZpPushCenter;
import com.pelnetro.zappointplus.model.ZpUser;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of DaoMaster's configs; each holds this session's identity scope, which
     * clear reaches through them.
     */
    private final DaoConfig zpUserDaoConfig;
    private final DaoConfig zpCardDaoConfig;
    private final DaoConfig zpNoteDaoConfig;
    private final DaoConfig zpNotificationDaoConfig;
    private final DaoConfig zpInviteDaoConfig;
    private final DaoConfig imagePoolDaoConfig;
    private final DaoConfig zpEventDaoConfig;
    private final DaoConfig zpJoinDaoConfig;
    private final DaoConfig zpEventCardDaoConfig;
    private final DaoConfig zpContactDaoConfig;
    private final DaoConfig zpPushCenterDaoConfig;
    private final DaoConfig ocrQueueDaoConfig;
    private final DaoConfig contactIdDaoConfig;
    private final DaoConfig zpCategoryDaoConfig;


    /**
     * Built once in the constructor and returned unchanged by the getters, so all callers in this
     * session share one DAO per entity type.
     */
    private final ZpUserDao zpUserDao;
    private final ZpCardDao zpCardDao;
    private final ZpNoteDao zpNoteDao;
    private final ZpNotificationDao zpNotificationDao;
    private final ZpInviteDao zpInviteDao;
    private final ImagePoolDao imagePoolDao;
    private final ZpEventDao zpEventDao;
    private final ZpJoinDao zpJoinDao;
    private final ZpEventCardDao zpEventCardDao;
    private final ZpContactDao zpContactDao;
    private final ZpPushCenterDao zpPushCenterDao;
    private final OcrQueueDao ocrQueueDao;
    private final ContactIdDao contactIdDao;
    private final ZpCategoryDao zpCategoryDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope off the config held by DaoMaster; initializing the
        // original would make every session share one cache. A DAO class not registered in
        // DaoMaster's constructor makes get return null, and this line throws a
        // NullPointerException.
        zpUserDaoConfig = daoConfigMap.get(ZpUserDao.class).clone();
        zpUserDaoConfig.initIdentityScope(type);

        zpCardDaoConfig = daoConfigMap.get(ZpCardDao.class).clone();
        zpCardDaoConfig.initIdentityScope(type);

        zpNoteDaoConfig = daoConfigMap.get(ZpNoteDao.class).clone();
        zpNoteDaoConfig.initIdentityScope(type);

        zpNotificationDaoConfig = daoConfigMap.get(ZpNotificationDao.class).clone();
        zpNotificationDaoConfig.initIdentityScope(type);

        zpInviteDaoConfig = daoConfigMap.get(ZpInviteDao.class).clone();
        zpInviteDaoConfig.initIdentityScope(type);

        imagePoolDaoConfig = daoConfigMap.get(ImagePoolDao.class).clone();
        imagePoolDaoConfig.initIdentityScope(type);

        zpEventDaoConfig = daoConfigMap.get(ZpEventDao.class).clone();
        zpEventDaoConfig.initIdentityScope(type);

        zpJoinDaoConfig = daoConfigMap.get(ZpJoinDao.class).clone();
        zpJoinDaoConfig.initIdentityScope(type);

        zpEventCardDaoConfig = daoConfigMap.get(ZpEventCardDao.class).clone();
        zpEventCardDaoConfig.initIdentityScope(type);

        zpContactDaoConfig = daoConfigMap.get(ZpContactDao.class).clone();
        zpContactDaoConfig.initIdentityScope(type);

        zpPushCenterDaoConfig = daoConfigMap.get(ZpPushCenterDao.class).clone();
        zpPushCenterDaoConfig.initIdentityScope(type);

        ocrQueueDaoConfig = daoConfigMap.get(OcrQueueDao.class).clone();
        ocrQueueDaoConfig.initIdentityScope(type);

        contactIdDaoConfig = daoConfigMap.get(ContactIdDao.class).clone();
        contactIdDaoConfig.initIdentityScope(type);

        zpCategoryDaoConfig = daoConfigMap.get(ZpCategoryDao.class).clone();
        zpCategoryDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, since each DAO takes
        // its config when constructed; passing this ties each DAO to this session.
        zpUserDao = new ZpUserDao(zpUserDaoConfig, this);
        zpCardDao = new ZpCardDao(zpCardDaoConfig, this);
        zpNoteDao = new ZpNoteDao(zpNoteDaoConfig, this);
        zpNotificationDao = new ZpNotificationDao(zpNotificationDaoConfig, this);
        zpInviteDao = new ZpInviteDao(zpInviteDaoConfig, this);
        imagePoolDao = new ImagePoolDao(imagePoolDaoConfig, this);
        zpEventDao = new ZpEventDao(zpEventDaoConfig, this);
        zpJoinDao = new ZpJoinDao(zpJoinDaoConfig, this);
        zpEventCardDao = new ZpEventCardDao(zpEventCardDaoConfig, this);
        zpContactDao = new ZpContactDao(zpContactDaoConfig, this);
        zpPushCenterDao = new ZpPushCenterDao(zpPushCenterDaoConfig, this);
        ocrQueueDao = new OcrQueueDao(ocrQueueDaoConfig, this);
        contactIdDao = new ContactIdDao(contactIdDaoConfig, this);
        zpCategoryDao = new ZpCategoryDao(zpCategoryDaoConfig, this);
        
        // Keyed by entity class, so the base session routes a call such as insert(entity) to the
        // DAO for that entity's type. Adding an entity means a line in each block above plus a
        // field pair and a getter.
        registerDao(ZpUser.class, zpUserDao);
        registerDao(ZpCard.class, zpCardDao);
        registerDao(ZpNote.class, zpNoteDao);
        registerDao(ZpNotification.class, zpNotificationDao);
        registerDao(ZpInvite.class, zpInviteDao);
        registerDao(ImagePool.class, imagePoolDao);
        registerDao(ZpEvent.class, zpEventDao);
        registerDao(ZpJoin.class, zpJoinDao);
        registerDao(ZpEventCard.class, zpEventCardDao);
        registerDao(ZpContact.class, zpContactDao);
        registerDao(ZpPushCenter.class, zpPushCenterDao);
        registerDao(OcrQueue.class, ocrQueueDao);
        registerDao(ContactId.class, contactIdDao);
        registerDao(ZpCategory.class, zpCategoryDao);
    }
    
    /**
     * Empties the cached entities only; rows in the database are untouched, and the next load of
     * an entity builds a new object from its row.
     */
    public void clear() {
        zpUserDaoConfig.getIdentityScope().clear();
        zpCardDaoConfig.getIdentityScope().clear();
        zpNoteDaoConfig.getIdentityScope().clear();
        zpNotificationDaoConfig.getIdentityScope().clear();
        zpInviteDaoConfig.getIdentityScope().clear();
        imagePoolDaoConfig.getIdentityScope().clear();
        zpEventDaoConfig.getIdentityScope().clear();
        zpJoinDaoConfig.getIdentityScope().clear();
        zpEventCardDaoConfig.getIdentityScope().clear();
        zpContactDaoConfig.getIdentityScope().clear();
        zpPushCenterDaoConfig.getIdentityScope().clear();
        ocrQueueDaoConfig.getIdentityScope().clear();
        contactIdDaoConfig.getIdentityScope().clear();
        zpCategoryDaoConfig.getIdentityScope().clear();
    }

    public ZpUserDao getZpUserDao() {
        return zpUserDao;
    }

    public ZpCardDao getZpCardDao() {
        return zpCardDao;
    }

    public ZpNoteDao getZpNoteDao() {
        return zpNoteDao;
    }

    public ZpNotificationDao getZpNotificationDao() {
        return zpNotificationDao;
    }

    public ZpInviteDao getZpInviteDao() {
        return zpInviteDao;
    }

    public ImagePoolDao getImagePoolDao() {
        return imagePoolDao;
    }

    public ZpEventDao getZpEventDao() {
        return zpEventDao;
    }

    public ZpJoinDao getZpJoinDao() {
        return zpJoinDao;
    }

    public ZpEventCardDao getZpEventCardDao() {
        return zpEventCardDao;
    }

    public ZpContactDao getZpContactDao() {
        return zpContactDao;
    }

    public ZpPushCenterDao getZpPushCenterDao() {
        return zpPushCenterDao;
    }

    public OcrQueueDao getOcrQueueDao() {
        return ocrQueueDao;
    }

    public ContactIdDao getContactIdDao() {
        return contactIdDao;
    }

    public ZpCategoryDao getZpCategoryDao() {
        return zpCategoryDao;
    }

}
