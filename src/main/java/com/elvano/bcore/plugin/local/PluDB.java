/*
 * Keeps a local SQLite table of FileInfo records through DbUtils, with the name column used as the
 * lookup key. A lazily built singleton opens the database "bcore_plu_mod" at version 2, and the
 * public constructor can build others. init must run once with a Context before any query; until
 * then every method sees a null mDb and returns false or null. Database errors are printed and
 * reported the same way.
 */
package com.elvano.bcore.plugin.local;

import android.content.Context;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.exception.DbException;
import com.elvano.bcore.plugin.model.FileInfo;

import java.util.List;

/**
 * 本地DB
 */

public class PluDB {
    private String mName;
    private int mVersion;
    private DbUtils mDb;

    private PluDB(){
        this("bcore_plu_mod", 2);
    }

    public static final PluDB getDefault(){
        return InstanceImpl.mInstance;
    }

    /**
     * Holder class: mInstance is created only when getDefault first touches it, so the singleton
     * is built lazily and once, without locking.
     */
    private static class InstanceImpl{
        private static final PluDB mInstance = new PluDB();
    }

    public PluDB(String dbName, int version){
        mName = dbName;
        mVersion = version;
    }

    public void init(Context context){
        if (mDb == null) {
            //create db
            mDb = DbUtils.create(context, mName, mVersion, null);
        }
    }

    public boolean update(FileInfo info) {
        if(mDb != null){
            try {
                // Copies the id of an existing row with the same name, so saveOrUpdate overwrites
                // that row instead of inserting a second one for the name.
                FileInfo temp = mDb.findFirst(Selector.from(FileInfo.class).where("name", "=", info.getName()));
                if(temp != null) {
                    info.setId(temp.getId());
                }
                mDb.saveOrUpdate(info);
                return true;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public FileInfo queryFromName(String name) {
        if(mDb != null) {
            try {
                return mDb.findFirst(Selector.from(FileInfo.class).where("name", "=", name));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public List<FileInfo> queryAll() {
        if(mDb != null) {
            try {
                return mDb.findAll(FileInfo.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
