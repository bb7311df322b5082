/*
 * Stores and looks up ImagePool rows through the ImagePoolDao that BaseModel wraps. Saving gives a
 * new row a local id. Lookups return every pool or one pool by name.
 */
package com.pelnetro.zappointplus.model.db;

import com.pelnetro.zappointplus.model.ImagePool;
import com.pelnetro.zappointplus.model.dao.DaoSession;
import com.pelnetro.zappointplus.model.dao.ImagePoolDao;
import com.pelnetro.zappointplus.model.data.FilePointer;

import java.util.List;

import javax.inject.Inject;

public class ImagePoolModel extends BaseModel<ImagePool> {
    private static final String LOG_TAG = ImagePoolModel.class.getSimpleName();

    @Inject
    public ImagePoolModel(DaoSession daoSession) {
        super(daoSession.getImagePoolDao());
    }

    @Override
    public void saveObject(ImagePool object) {
        // Only a null id is replaced, so an id already set survives the save.
        if (object.getId() == null) {
            object.setId(object.generateLocalId());
        }
        super.saveObject(object);
    }

    public List<ImagePool> getImagePools() {
        // No filter or ordering, so this returns every ImagePool row in the order the DAO yields.
        return getDao().queryBuilder().build().list();
    }

    /**
     * This goes through saveObject above, so the local-id step runs for this record.
     */
    public void saveImagePool(FilePointer filePointer) {
        ImagePool imagePool = new ImagePool();
        imagePool.setName(filePointer.name);
        imagePool.setFile(filePointer.localUri);
        saveObject(imagePool);
    }

    public ImagePool getImagePoolByName(String name) {
        // greenDAO's unique() returns null when no row has this name and throws when more than one
        // does.
        return (ImagePool) getDao().queryBuilder().where(ImagePoolDao.Properties.Name.eq(name))
                .build().unique();
    }
}
