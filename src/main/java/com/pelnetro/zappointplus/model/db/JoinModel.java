/*
 * Gives BaseModel the session's ZpJoin DAO and adds nothing, so ZpJoin storage uses BaseModel's
 * methods unchanged.
 */
package com.pelnetro.zappointplus.model.db;

import com.pelnetro.zappointplus.model.ZpJoin;
import com.pelnetro.zappointplus.model.dao.DaoSession;

import javax.inject.Inject;

public class JoinModel extends BaseModel<ZpJoin> {

    @Inject
    public JoinModel(DaoSession daoSession) {
        super(daoSession.getZpJoinDao());
    }
}
