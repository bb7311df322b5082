/*
 * Finds the stored contact id for each of a set of cards, given either as ZpCard objects or as raw
 * card ids. Both overloads end in one IN query, and the matches are returned as a map.
 */
package com.pelnetro.zappointplus.model.db;

import com.pelnetro.zappointplus.model.ContactId;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.constants.Constants;
import com.pelnetro.zappointplus.model.dao.ContactIdDao;
import com.pelnetro.zappointplus.model.dao.DaoSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ContactIdModel extends BaseModel<ContactId> implements Constants {
    private static final String LOG_TAG = "ContactIdModel";

    @Inject
    public ContactIdModel(DaoSession daoSession) {
        super(daoSession.getContactIdDao());
    }

    public Map<String, String> getContactIdMap(List<ZpCard> list) {
        // Only the card ids are copied into the array so both overloads share one query. An empty
        // list gives an empty array.
        String[] idArray = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            ZpCard item = list.get(i);
            idArray[i] = item.getId();
        }
        return getContactIdMap(idArray);
    }

    public Map<String, String> getContactIdMap(String[] idArray) {
        List<ContactId> ids = dao.queryBuilder()
                .where(ContactIdDao.Properties.CardId.in(idArray)).build().list();
        Map<String, String> idMap = new HashMap<>();
        for (ContactId item : ids) {
            // Each key is the value ContactId.getContactIdQueryKey builds from a row's card id and
            // account. Rows that produce the same key overwrite each other, and the one returned
            // last wins.
            idMap.put(ContactId.getContactIdQueryKey(item.getCardId(), item.getAccount()), item.getContactId());
        }
        return idMap;
    }
}
