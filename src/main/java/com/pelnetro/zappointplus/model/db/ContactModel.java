/*
 * Searches the stored contacts of one type for those whose name or data contains a given text, and
 * returns them sorted by name.
 */
package com.pelnetro.zappointplus.model.db;

import com.pelnetro.zappointplus.model.ZpContact;
import com.pelnetro.zappointplus.model.constants.Constants;
import com.pelnetro.zappointplus.model.dao.DaoSession;
import com.pelnetro.zappointplus.model.dao.ZpContactDao;

import java.util.List;

import javax.inject.Inject;

public class ContactModel extends BaseModel<ZpContact> implements Constants {
    private static final String LOG_TAG = "ContactModel";

    @Inject
    public ContactModel(DaoSession daoSession) {
        super(daoSession.getZpContactDao());
    }

    public List<ZpContact> getContactLike(String name, String type) {
        // The text is wrapped in % wildcards for SQL LIKE, so "ann" becomes "%ann%" and matches
        // anywhere in the value. The OR of the name and data matches is ANDed with the type check.
        String searchKey = "%" + name + "%";
        return getDao().queryBuilder()
                .whereOr(ZpContactDao.Properties.Name.like(searchKey),
                        ZpContactDao.Properties.Data.like(searchKey))
                .orderAsc(ZpContactDao.Properties.Name)
                .where(ZpContactDao.Properties.Type.eq(type)).build().list();
    }

}
