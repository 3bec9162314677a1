/*
 * Upgrades the greenDAO schema by creating any missing tables and then adding the columns
 * introduced after the database's old version.
 */
package com.dorraria.onemini.common.dao.util;

import android.content.Context;

import com.dorraria.onemini.common.dao.entity.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class MyOpenHelper extends DaoMaster.OpenHelper {

    public MyOpenHelper(Context context, String name) {
        super(context, name);
    }


    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);

        // The true flag creates only tables absent from the old database and leaves existing
        // tables and their rows untouched.
        DaoMaster.createAllTables(db, true); // 可以在新数据下创建新表

        // From version 1 all four columns are added, from version 2 ISWRITE and IS_UP, and from
        // version 3 only IS_UP. Any other old version adds nothing here.
        switch (oldVersion) {
            case 1:
                db.execSQL("ALTER TABLE 'RECORD_BEAN' ADD COLUMN  'CREATE_TIME' " + "TEXT;"); //添add字段
                db.execSQL("ALTER TABLE 'RECORD_BEAN' ADD COLUMN " + "'UPDATE_TIME' TEXT;"); //添add字段
                // fall through: an old database gets every later column too
            case 2:
                db.execSQL("ALTER TABLE 'MT_MESSAGE_BEAN' ADD COLUMN " + "'ISWRITE' TEXT;"); //添add字段
                // fall through
            case 3:
                db.execSQL("ALTER TABLE 'RECORD_BEAN' ADD COLUMN " + "'IS_UP' TEXT;"); //添add字段
                break;
            default:
                break;
        }
    }
}
