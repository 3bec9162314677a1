/*
 * Maps MtMessageBean objects to rows of the MT_MESSAGE_BEAN SQLite table through greenDAO's
 * AbstractDao, keyed by the string messageID. createTable and dropTable manage the schema. The
 * base class calls bindValues to copy an entity into a prepared insert or update statement, and
 * calls readKey and the readEntity methods to build or refill entities from a cursor. The
 * Properties ordinals, the column order in createTable, the 1-based bind indexes and the cursor
 * offsets all describe the same 15 columns in the same order, so a column that is added or moved
 * must change in all four places together.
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
 * DAO for table "MT_MESSAGE_BEAN".
*/
public class MtMessageBeanDao extends AbstractDao<MtMessageBean, String> {

    /**
     * Table name; createTable and dropTable repeat it as a literal instead of using this constant.
     */
    public static final String TABLENAME = "MT_MESSAGE_BEAN";

    /**
     * Properties of entity MtMessageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, whether it is the primary key,
         * and the column name. The ordinal is the cursor offset used in readEntity and is one less
         * than the bind index: CreateTime is ordinal 13, read at offset + 13 and bound at index
         * 14.
         */
        public final static Property MessageID = new Property(0, String.class, "messageID", true, "MESSAGE_ID");
        public final static Property MessageType = new Property(1, int.class, "messageType", false, "MESSAGETYPE");
        public final static Property MessageState = new Property(2, int.class, "messageState", false, "MESSAGESTATE");
        public final static Property OriginalText = new Property(3, String.class, "originalText", false, "ORIGINALTEXT");
        public final static Property TranslationText = new Property(4, String.class, "translationText", false, "TRANSLATIONTEXT");
        /**
         * Boxed Boolean columns such as this one and IsEdit may hold NULL, unlike the primitive
         * boolean IsWrite, whose column is NOT NULL.
         */
        public final static Property IsCollection = new Property(5, Boolean.class, "isCollection", false, "ISCOLLECTION");
        public final static Property VoiceUrl = new Property(6, String.class, "voiceUrl", false, "VOICEURL");
        public final static Property IsEdit = new Property(7, Boolean.class, "isEdit", false, "ISEDIT");
        public final static Property PlayVoiceState = new Property(8, int.class, "playVoiceState", false, "PLAYVOICESTATE");
        public final static Property Belongto = new Property(9, String.class, "belongto", false, "BELONGTO");
        public final static Property Headurl = new Property(10, String.class, "headurl", false, "HEADURL");
        public final static Property Srcid = new Property(11, String.class, "srcid", false, "SRCID");
        public final static Property Tarid = new Property(12, String.class, "tarid", false, "TARID");
        public final static Property CreateTime = new Property(13, long.class, "createTime", false, "CREATETIME");
        public final static Property IsWrite = new Property(14, boolean.class, "isWrite", false, "ISWRITE");
    }


    /**
     * Builds a DAO without a session; the second constructor also passes the owning DaoSession to
     * the base class.
     */
    public MtMessageBeanDao(DaoConfig config) {
        super(config);
    }
    
    public MtMessageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The key and the columns backed by primitive fields (int, long, boolean) are NOT NULL;
        // String and Boolean columns accept NULL, which matches the null checks in bindValues and
        // readEntity. Booleans are stored as INTEGER 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"MT_MESSAGE_BEAN\" (" + //
                "\"MESSAGE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: messageID
                "\"MESSAGETYPE\" INTEGER NOT NULL ," + // 1: messageType
                "\"MESSAGESTATE\" INTEGER NOT NULL ," + // 2: messageState
                "\"ORIGINALTEXT\" TEXT," + // 3: originalText
                "\"TRANSLATIONTEXT\" TEXT," + // 4: translationText
                "\"ISCOLLECTION\" INTEGER," + // 5: isCollection
                "\"VOICEURL\" TEXT," + // 6: voiceUrl
                "\"ISEDIT\" INTEGER," + // 7: isEdit
                "\"PLAYVOICESTATE\" INTEGER NOT NULL ," + // 8: playVoiceState
                "\"BELONGTO\" TEXT," + // 9: belongto
                "\"HEADURL\" TEXT," + // 10: headurl
                "\"SRCID\" TEXT," + // 11: srcid
                "\"TARID\" TEXT," + // 12: tarid
                "\"CREATETIME\" INTEGER NOT NULL ," + // 13: createTime
                "\"ISWRITE\" INTEGER NOT NULL );"); // 14: isWrite
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, execSQL fails when the table is missing; with true, a missing table
        // is skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MT_MESSAGE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MtMessageBean entity) {
        // The statement is reused across entities, so the old bindings are cleared first. A null
        // field is then left unbound, which SQLite treats as NULL, instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        String messageID = entity.getMessageID();
        if (messageID != null) {
            // Bind indexes are 1-based, one above the Property ordinal. A null messageID is left
            // unbound, and the NOT NULL key constraint then rejects the row.
            stmt.bindString(1, messageID);
        }
        stmt.bindLong(2, entity.getMessageType());
        stmt.bindLong(3, entity.getMessageState());
 
        String originalText = entity.getOriginalText();
        if (originalText != null) {
            stmt.bindString(4, originalText);
        }
 
        String translationText = entity.getTranslationText();
        if (translationText != null) {
            stmt.bindString(5, translationText);
        }
 
        Boolean isCollection = entity.getIsCollection();
        if (isCollection != null) {
            // A Boolean is stored as 1 or 0: TRUE binds 1L at index 6, while null leaves the
            // column NULL so that readEntity can return null again.
            stmt.bindLong(6, isCollection ? 1L: 0L);
        }
 
        String voiceUrl = entity.getVoiceUrl();
        if (voiceUrl != null) {
            stmt.bindString(7, voiceUrl);
        }
 
        Boolean isEdit = entity.getIsEdit();
        if (isEdit != null) {
            stmt.bindLong(8, isEdit ? 1L: 0L);
        }
        stmt.bindLong(9, entity.getPlayVoiceState());
 
        String belongto = entity.getBelongto();
        if (belongto != null) {
            stmt.bindString(10, belongto);
        }
 
        String headurl = entity.getHeadurl();
        if (headurl != null) {
            stmt.bindString(11, headurl);
        }
 
        String srcid = entity.getSrcid();
        if (srcid != null) {
            stmt.bindString(12, srcid);
        }
 
        String tarid = entity.getTarid();
        if (tarid != null) {
            stmt.bindString(13, tarid);
        }
        stmt.bindLong(14, entity.getCreateTime());
        // isWrite is a primitive, so it is bound every time, with false stored as 0.
        stmt.bindLong(15, entity.getIsWrite() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MtMessageBean entity) {
        // Same bindings as the DatabaseStatement overload, here for Android's SQLiteStatement;
        // both overloads must change together when a column changes.
        stmt.clearBindings();
 
        String messageID = entity.getMessageID();
        if (messageID != null) {
            stmt.bindString(1, messageID);
        }
        stmt.bindLong(2, entity.getMessageType());
        stmt.bindLong(3, entity.getMessageState());
 
        String originalText = entity.getOriginalText();
        if (originalText != null) {
            stmt.bindString(4, originalText);
        }
 
        String translationText = entity.getTranslationText();
        if (translationText != null) {
            stmt.bindString(5, translationText);
        }
 
        Boolean isCollection = entity.getIsCollection();
        if (isCollection != null) {
            stmt.bindLong(6, isCollection ? 1L: 0L);
        }
 
        String voiceUrl = entity.getVoiceUrl();
        if (voiceUrl != null) {
            stmt.bindString(7, voiceUrl);
        }
 
        Boolean isEdit = entity.getIsEdit();
        if (isEdit != null) {
            stmt.bindLong(8, isEdit ? 1L: 0L);
        }
        stmt.bindLong(9, entity.getPlayVoiceState());
 
        String belongto = entity.getBelongto();
        if (belongto != null) {
            stmt.bindString(10, belongto);
        }
 
        String headurl = entity.getHeadurl();
        if (headurl != null) {
            stmt.bindString(11, headurl);
        }
 
        String srcid = entity.getSrcid();
        if (srcid != null) {
            stmt.bindString(12, srcid);
        }
 
        String tarid = entity.getTarid();
        if (tarid != null) {
            stmt.bindString(13, tarid);
        }
        stmt.bindLong(14, entity.getCreateTime());
        stmt.bindLong(15, entity.getIsWrite() ? 1L: 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is added to every column index so the same code works when this entity's columns
        // do not start at cursor column 0; the key sits at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MtMessageBean readEntity(Cursor cursor, int offset) {
        // Passes the constructor arguments in column order. Each nullable column is checked with
        // isNull first, so NULL becomes Java null rather than 0 or false.
        MtMessageBean entity = new MtMessageBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // messageID
            cursor.getInt(offset + 1), // messageType
            cursor.getInt(offset + 2), // messageState
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // originalText
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // translationText
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isCollection
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // voiceUrl
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isEdit
            cursor.getInt(offset + 8), // playVoiceState
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // belongto
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // headurl
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // srcid
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // tarid
            cursor.getLong(offset + 13), // createTime
            cursor.getShort(offset + 14) != 0 // isWrite
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MtMessageBean entity, int offset) {
        // Refills an existing instance through its setters, using the same column mapping as the
        // constructor form above; the two must list the same offsets.
        entity.setMessageID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMessageType(cursor.getInt(offset + 1));
        entity.setMessageState(cursor.getInt(offset + 2));
        entity.setOriginalText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTranslationText(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsCollection(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setVoiceUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsEdit(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setPlayVoiceState(cursor.getInt(offset + 8));
        entity.setBelongto(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setHeadurl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSrcid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTarid(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCreateTime(cursor.getLong(offset + 13));
        entity.setIsWrite(cursor.getShort(offset + 14) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(MtMessageBean entity, long rowId) {
        // The key is the entity's own messageID, not the SQLite rowId, because the primary key is
        // a TEXT column; rowId is ignored.
        return entity.getMessageID();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(MtMessageBean entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getMessageID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(MtMessageBean entity) {
        // Checks for null only, so any non-null messageID counts as a key.
        return entity.getMessageID() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Fixed true, so the base class treats entities of this type as updatable.
        return true;
    }
    
}
