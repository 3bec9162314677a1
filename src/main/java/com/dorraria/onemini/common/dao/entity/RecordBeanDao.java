/*
 * Maps RecordBean objects to rows of the RECORD_BEAN SQLite table for greenDAO, with the text
 * recordId as primary key. Fifteen columns follow one fixed order, shared by the Properties list,
 * the column order in createTable, the bind indexes in both bindValues overloads and the cursor
 * offsets in readEntity and readKey, so a column that is added or moved must change in all of them
 * together. Writing goes through bindValues and reading goes through readEntity. The key methods
 * let the base DAO identify entities by recordId.
 */
package com.dorraria.onemini.common.dao.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "RECORD_BEAN".
*/
public class RecordBeanDao extends AbstractDao<RecordBean, String> {

    /**
     * Table name, matching the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "RECORD_BEAN";

    /**
     * Properties of entity RecordBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal equals the column position, so RecordId at 0 is bound at index 1 and
         * read at offset + 0. Only RecordId is marked as the primary key.
         */
        public final static Property RecordId = new Property(0, String.class, "recordId", true, "RECORD_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "REC_NAME");
        /**
         * The long and int properties map to NOT NULL INTEGER columns, since the entity fields are
         * primitives and always hold a value.
         */
        public final static Property Date = new Property(2, long.class, "date", false, "REC_DATE");
        public final static Property Duration = new Property(3, int.class, "duration", false, "REC_DURATION");
        public final static Property State = new Property(4, int.class, "state", false, "REC_STATE");
        public final static Property ResId = new Property(5, String.class, "resId", false, "REC_RESID");
        public final static Property TarId = new Property(6, String.class, "tarId", false, "REC_TARID");
        public final static Property RecordText = new Property(7, String.class, "recordText", false, "REC_RESTXT");
        public final static Property TargetText = new Property(8, String.class, "targetText", false, "REC_TARTXT");
        public final static Property RecordModle = new Property(9, int.class, "recordModle", false, "REC_MODEL");
        public final static Property AudioUrl = new Property(10, String.class, "audioUrl", false, "REC_URL");
        public final static Property AudioLocalPath = new Property(11, String.class, "audioLocalPath", false, "REC_PATH");
        public final static Property CreateTime = new Property(12, String.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(13, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property IsUp = new Property(14, String.class, "isUp", false, "IS_UP");
    }


    public RecordBeanDao(DaoConfig config) {
        super(config);
    }
    
    public RecordBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // RECORD_ID is TEXT PRIMARY KEY NOT NULL, so a plain insert fails under SQLite's
        // constraint checks when its recordId is already stored or is missing. The string columns
        // allow NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"RECORD_BEAN\" (" + //
                "\"RECORD_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: recordId
                "\"REC_NAME\" TEXT," + // 1: name
                "\"REC_DATE\" INTEGER NOT NULL ," + // 2: date
                "\"REC_DURATION\" INTEGER NOT NULL ," + // 3: duration
                "\"REC_STATE\" INTEGER NOT NULL ," + // 4: state
                "\"REC_RESID\" TEXT," + // 5: resId
                "\"REC_TARID\" TEXT," + // 6: tarId
                "\"REC_RESTXT\" TEXT," + // 7: recordText
                "\"REC_TARTXT\" TEXT," + // 8: targetText
                "\"REC_MODEL\" INTEGER NOT NULL ," + // 9: recordModle
                "\"REC_URL\" TEXT," + // 10: audioUrl
                "\"REC_PATH\" TEXT," + // 11: audioLocalPath
                "\"CREATE_TIME\" TEXT," + // 12: createTime
                "\"UPDATE_TIME\" TEXT," + // 13: updateTime
                "\"IS_UP\" TEXT);"); // 14: isUp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS, so dropping a missing table does not raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECORD_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecordBean entity) {
        // Clearing first matters because a reused statement keeps its earlier bindings. A null
        // string field is then simply skipped and stays bound as NULL.
        stmt.clearBindings();
 
        String recordId = entity.getRecordId();
        if (recordId != null) {
            // SQLite parameter indexes start at 1, so each bind index is the Property ordinal plus
            // one.
            stmt.bindString(1, recordId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // Primitive fields are bound without a null check, matching their NOT NULL columns. Int
        // values widen to long for bindLong.
        stmt.bindLong(3, entity.getDate());
        stmt.bindLong(4, entity.getDuration());
        stmt.bindLong(5, entity.getState());
 
        String resId = entity.getResId();
        if (resId != null) {
            stmt.bindString(6, resId);
        }
 
        String tarId = entity.getTarId();
        if (tarId != null) {
            stmt.bindString(7, tarId);
        }
 
        String recordText = entity.getRecordText();
        if (recordText != null) {
            stmt.bindString(8, recordText);
        }
 
        String targetText = entity.getTargetText();
        if (targetText != null) {
            stmt.bindString(9, targetText);
        }
        stmt.bindLong(10, entity.getRecordModle());
 
        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            stmt.bindString(11, audioUrl);
        }
 
        String audioLocalPath = entity.getAudioLocalPath();
        if (audioLocalPath != null) {
            stmt.bindString(12, audioLocalPath);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(13, createTime);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(14, updateTime);
        }
 
        String isUp = entity.getIsUp();
        if (isUp != null) {
            stmt.bindString(15, isUp);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, but for the raw Android SQLiteStatement.
     * Both overloads must keep identical indexes and order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RecordBean entity) {
        stmt.clearBindings();
 
        String recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindString(1, recordId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getDate());
        stmt.bindLong(4, entity.getDuration());
        stmt.bindLong(5, entity.getState());
 
        String resId = entity.getResId();
        if (resId != null) {
            stmt.bindString(6, resId);
        }
 
        String tarId = entity.getTarId();
        if (tarId != null) {
            stmt.bindString(7, tarId);
        }
 
        String recordText = entity.getRecordText();
        if (recordText != null) {
            stmt.bindString(8, recordText);
        }
 
        String targetText = entity.getTargetText();
        if (targetText != null) {
            stmt.bindString(9, targetText);
        }
        stmt.bindLong(10, entity.getRecordModle());
 
        String audioUrl = entity.getAudioUrl();
        if (audioUrl != null) {
            stmt.bindString(11, audioUrl);
        }
 
        String audioLocalPath = entity.getAudioLocalPath();
        if (audioLocalPath != null) {
            stmt.bindString(12, audioLocalPath);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(13, createTime);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(14, updateTime);
        }
 
        String isUp = entity.getIsUp();
        if (isUp != null) {
            stmt.bindString(15, isUp);
        }
    }

    /**
     * The key is the caller-supplied recordId, not SQLite's rowId, so the rowId is ignored and the
     * entity keeps its own id after insert.
     */
    @Override
    protected final String updateKeyAfterInsert(RecordBean entity, long rowId) {
        return entity.getRecordId();
    }
    
    @Override
    public String getKey(RecordBean entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getRecordId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RecordBean entity) {
        // Dereferences entity directly, so unlike getKey it expects a non-null argument. An entity
        // with a null recordId counts as having no key.
        return entity.getRecordId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base DAO run update operations on this table, matched by the
        // recordId key.
        return true;
    }
    
    @Override
    public RecordBean readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the same reader works when
        // the row starts at a later column; with offset 5, for example, the duration is read from
        // column 8. String columns check isNull first so that NULL becomes null, while integer
        // columns are read directly.
        RecordBean entity = new RecordBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // recordId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getLong(offset + 2), // date
            cursor.getInt(offset + 3), // duration
            cursor.getInt(offset + 4), // state
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // resId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // tarId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // recordText
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // targetText
            cursor.getInt(offset + 9), // recordModle
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // audioUrl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // audioLocalPath
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // createTime
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // updateTime
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // isUp
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RecordBean entity, int offset) {
        // Fills an existing entity in place, using the same column order and null handling as the
        // constructing reader. It overwrites every field, recordId included.
        entity.setRecordId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.getLong(offset + 2));
        entity.setDuration(cursor.getInt(offset + 3));
        entity.setState(cursor.getInt(offset + 4));
        entity.setResId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTarId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRecordText(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTargetText(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRecordModle(cursor.getInt(offset + 9));
        entity.setAudioUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAudioLocalPath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCreateTime(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUpdateTime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIsUp(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the primary-key column at the given offset, returning null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    
}
