/*
 * Maps IMMessage objects to rows of the IMMESSAGE SQLite table for greenDAO's AbstractDao, keyed
 * by the string message ID. createTable and dropTable manage the schema. The two bindValues
 * methods write an entity's 22 fields into statement parameters 1 to 22 in column order, and the
 * two readEntity methods read them back from cursor columns offset+0 to offset+21. The Properties
 * ordinals, the column order in createTable, the bind positions and the cursor offsets must all
 * agree, so a new column has to go in at the same position in every one of them. Null strings are
 * stored as SQL NULL; primitive fields are always written.
 */
package com.te.iol8.telibrary.data.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "IMMESSAGE".
 */
public class IMMessageDao extends AbstractDao<IMMessage, String> {

    /**
     * Must match the quoted table name written into the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "IMMESSAGE";

    /**
     * Properties of entity IMMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's 0-based position: readEntity reads it at
         * offset plus that number, and bindValues binds it at that number plus one. Only MessageID
         * passes true, which marks it as the primary key.
         */
        public final static Property MessageID = new Property(0, String.class, "messageID", true, "MESSAGE_ID");
        /**
         * Primitive long and int properties map to INTEGER NOT NULL columns, so every row holds a
         * value for them.
         */
        public final static Property CreatTime = new Property(1, long.class, "creatTime", false, "CREATTIME");
        public final static Property MessageType = new Property(2, int.class, "messageType", false, "MESSAGETYPE");
        public final static Property MsgDirict = new Property(3, int.class, "msgDirict", false, "MSGDIRICT");
        public final static Property TextContent = new Property(4, String.class, "textContent", false, "TEXTCONTENT");
        public final static Property ReadText = new Property(5, String.class, "readText", false, "READTEXT");
        public final static Property ImageLocalUrl = new Property(6, String.class, "imageLocalUrl", false, "IMAGELOCALURL");
        public final static Property ImageSercviceUrl = new Property(7, String.class, "imageSercviceUrl", false, "IMAGESERCVICEURL");
        public final static Property ImageSendPercent = new Property(8, int.class, "imageSendPercent", false, "IMAGESENDPERCENT");
        public final static Property VoiceLocalUrl = new Property(9, String.class, "voiceLocalUrl", false, "VOICELOCALURL");
        public final static Property VoiceSercviceUrl = new Property(10, String.class, "voiceSercviceUrl", false, "VOICESERCVICEURL");
        public final static Property VoiceMessageTime = new Property(11, String.class, "voiceMessageTime", false, "VOICEMESSAGETIME");
        public final static Property SendState = new Property(12, int.class, "sendState", false, "SENDSTATE");
        public final static Property PlayVoiceState = new Property(13, int.class, "playVoiceState", false, "PLAYVOICESTATE");
        public final static Property MyUserId = new Property(14, String.class, "myUserId", false, "MYUSERID");
        public final static Property ChatId = new Property(15, String.class, "chatId", false, "CHATID");
        public final static Property SrcMeesageContent = new Property(16, String.class, "srcMeesageContent", false, "SRCMEESAGECONTENT");
        public final static Property SrcMeesageLocalContent = new Property(17, String.class, "srcMeesageLocalContent", false, "SRCMEESAGELOCALCONTENT");
        public final static Property SrcVoiceMessageTime = new Property(18, String.class, "srcVoiceMessageTime", false, "SRCVOICEMESSAGETIME");
        public final static Property LensCount = new Property(19, String.class, "lensCount", false, "LENSCOUNT");
        /**
         * These two column names contain an underscore, unlike most others, so raw SQL must use
         * ORDER_TYPE and ORGIN_MESSAGE_ID exactly as written here.
         */
        public final static Property OrderType = new Property(20, String.class, "orderType", false, "ORDER_TYPE");
        public final static Property OrginMessageId = new Property(21, String.class, "orginMessageId", false, "ORGIN_MESSAGE_ID");
    }


    public IMMessageDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the session to the base class, which the single-argument constructor above does not.
     */
    public IMMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, calling this on a database that already has the table does nothing; with
        // false, the CREATE statement fails if the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // MESSAGE_ID is TEXT PRIMARY KEY NOT NULL, so SQLite rejects a row whose ID is null or
        // repeats an existing ID.
        db.execSQL("CREATE TABLE " + constraint + "\"IMMESSAGE\" (" +
                "\"MESSAGE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: messageID
                "\"CREATTIME\" INTEGER NOT NULL ," + // 1: creatTime
                "\"MESSAGETYPE\" INTEGER NOT NULL ," + // 2: messageType
                "\"MSGDIRICT\" INTEGER NOT NULL ," + // 3: msgDirict
                "\"TEXTCONTENT\" TEXT," + // 4: textContent
                "\"READTEXT\" TEXT," + // 5: readText
                "\"IMAGELOCALURL\" TEXT," + // 6: imageLocalUrl
                "\"IMAGESERCVICEURL\" TEXT," + // 7: imageSercviceUrl
                "\"IMAGESENDPERCENT\" INTEGER NOT NULL ," + // 8: imageSendPercent
                "\"VOICELOCALURL\" TEXT," + // 9: voiceLocalUrl
                "\"VOICESERCVICEURL\" TEXT," + // 10: voiceSercviceUrl
                "\"VOICEMESSAGETIME\" TEXT," + // 11: voiceMessageTime
                "\"SENDSTATE\" INTEGER NOT NULL ," + // 12: sendState
                "\"PLAYVOICESTATE\" INTEGER NOT NULL ," + // 13: playVoiceState
                "\"MYUSERID\" TEXT," + // 14: myUserId
                "\"CHATID\" TEXT," + // 15: chatId
                "\"SRCMEESAGECONTENT\" TEXT," + // 16: srcMeesageContent
                "\"SRCMEESAGELOCALCONTENT\" TEXT," + // 17: srcMeesageLocalContent
                "\"SRCVOICEMESSAGETIME\" TEXT," + // 18: srcVoiceMessageTime
                "\"LENSCOUNT\" TEXT," + // 19: lensCount
                "\"ORDER_TYPE\" TEXT," + // 20: orderType
                "\"ORGIN_MESSAGE_ID\" TEXT);"); // 21: orginMessageId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With false, the DROP fails when the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMMESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IMMessage entity) {
        // Resets every parameter to NULL first. Each null string below is skipped rather than
        // bound, so without this reset a reused statement would keep the previous entity's value
        // in that column.
        stmt.clearBindings();

        String messageID = entity.getMessageID();
        // A null ID leaves parameter 1 NULL, which the NOT NULL primary key rejects on insert.
        if (messageID != null) {
            stmt.bindString(1, messageID);
        }
        // Primitive fields are bound with no null check; the int getters are widened to long for
        // bindLong.
        stmt.bindLong(2, entity.getCreatTime());
        stmt.bindLong(3, entity.getMessageType());
        stmt.bindLong(4, entity.getMsgDirict());

        // Each nullable string follows the same pattern. For example, a null textContent leaves
        // parameter 5 NULL, and readEntity later turns column offset+4 back into null.
        String textContent = entity.getTextContent();
        if (textContent != null) {
            stmt.bindString(5, textContent);
        }

        String readText = entity.getReadText();
        if (readText != null) {
            stmt.bindString(6, readText);
        }

        String imageLocalUrl = entity.getImageLocalUrl();
        if (imageLocalUrl != null) {
            stmt.bindString(7, imageLocalUrl);
        }

        String imageSercviceUrl = entity.getImageSercviceUrl();
        if (imageSercviceUrl != null) {
            stmt.bindString(8, imageSercviceUrl);
        }
        // Bind positions are 1-based and cursor columns are 0-based, so imageSendPercent goes to
        // parameter 9 here but is read from offset + 8.
        stmt.bindLong(9, entity.getImageSendPercent());

        String voiceLocalUrl = entity.getVoiceLocalUrl();
        if (voiceLocalUrl != null) {
            stmt.bindString(10, voiceLocalUrl);
        }

        String voiceSercviceUrl = entity.getVoiceSercviceUrl();
        if (voiceSercviceUrl != null) {
            stmt.bindString(11, voiceSercviceUrl);
        }

        String voiceMessageTime = entity.getVoiceMessageTime();
        if (voiceMessageTime != null) {
            stmt.bindString(12, voiceMessageTime);
        }
        // sendState and playVoiceState sit at parameters 13 and 14, between the voice strings and
        // myUserId, in step with their ordinals 12 and 13.
        stmt.bindLong(13, entity.getSendState());
        stmt.bindLong(14, entity.getPlayVoiceState());

        String myUserId = entity.getMyUserId();
        if (myUserId != null) {
            stmt.bindString(15, myUserId);
        }

        String chatId = entity.getChatId();
        if (chatId != null) {
            stmt.bindString(16, chatId);
        }

        String srcMeesageContent = entity.getSrcMeesageContent();
        if (srcMeesageContent != null) {
            stmt.bindString(17, srcMeesageContent);
        }

        String srcMeesageLocalContent = entity.getSrcMeesageLocalContent();
        if (srcMeesageLocalContent != null) {
            stmt.bindString(18, srcMeesageLocalContent);
        }

        String srcVoiceMessageTime = entity.getSrcVoiceMessageTime();
        if (srcVoiceMessageTime != null) {
            stmt.bindString(19, srcVoiceMessageTime);
        }

        String lensCount = entity.getLensCount();
        if (lensCount != null) {
            stmt.bindString(20, lensCount);
        }

        // The last two strings take parameters 21 and 22, the final placeholders of the 22-column
        // row.
        String orderType = entity.getOrderType();
        if (orderType != null) {
            stmt.bindString(21, orderType);
        }

        String orginMessageId = entity.getOrginMessageId();
        if (orginMessageId != null) {
            stmt.bindString(22, orginMessageId);
        }
    }

    /**
     * Does the same binding as the DatabaseStatement overload, but on Android's SQLiteStatement.
     * Both overloads must be changed together when a column is added or moved.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, IMMessage entity) {
        // Needed for the same reason as in the other overload: a skipped null field must not
        // inherit a value left from the previous binding.
        stmt.clearBindings();

        String messageID = entity.getMessageID();
        if (messageID != null) {
            stmt.bindString(1, messageID);
        }
        stmt.bindLong(2, entity.getCreatTime());
        stmt.bindLong(3, entity.getMessageType());
        stmt.bindLong(4, entity.getMsgDirict());

        String textContent = entity.getTextContent();
        if (textContent != null) {
            stmt.bindString(5, textContent);
        }

        String readText = entity.getReadText();
        if (readText != null) {
            stmt.bindString(6, readText);
        }

        String imageLocalUrl = entity.getImageLocalUrl();
        if (imageLocalUrl != null) {
            stmt.bindString(7, imageLocalUrl);
        }

        String imageSercviceUrl = entity.getImageSercviceUrl();
        if (imageSercviceUrl != null) {
            stmt.bindString(8, imageSercviceUrl);
        }
        stmt.bindLong(9, entity.getImageSendPercent());

        String voiceLocalUrl = entity.getVoiceLocalUrl();
        if (voiceLocalUrl != null) {
            stmt.bindString(10, voiceLocalUrl);
        }

        String voiceSercviceUrl = entity.getVoiceSercviceUrl();
        if (voiceSercviceUrl != null) {
            stmt.bindString(11, voiceSercviceUrl);
        }

        String voiceMessageTime = entity.getVoiceMessageTime();
        if (voiceMessageTime != null) {
            stmt.bindString(12, voiceMessageTime);
        }
        stmt.bindLong(13, entity.getSendState());
        stmt.bindLong(14, entity.getPlayVoiceState());

        String myUserId = entity.getMyUserId();
        if (myUserId != null) {
            stmt.bindString(15, myUserId);
        }

        String chatId = entity.getChatId();
        if (chatId != null) {
            stmt.bindString(16, chatId);
        }

        String srcMeesageContent = entity.getSrcMeesageContent();
        if (srcMeesageContent != null) {
            stmt.bindString(17, srcMeesageContent);
        }

        String srcMeesageLocalContent = entity.getSrcMeesageLocalContent();
        if (srcMeesageLocalContent != null) {
            stmt.bindString(18, srcMeesageLocalContent);
        }

        String srcVoiceMessageTime = entity.getSrcVoiceMessageTime();
        if (srcVoiceMessageTime != null) {
            stmt.bindString(19, srcVoiceMessageTime);
        }

        String lensCount = entity.getLensCount();
        if (lensCount != null) {
            stmt.bindString(20, lensCount);
        }

        String orderType = entity.getOrderType();
        if (orderType != null) {
            stmt.bindString(21, orderType);
        }

        String orginMessageId = entity.getOrginMessageId();
        if (orginMessageId != null) {
            stmt.bindString(22, orginMessageId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, for example 0 for a query
        // on this table alone. The key is the first of those columns.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public IMMessage readEntity(Cursor cursor, int offset) {
        // Arguments are passed positionally, so their order must match the IMMessage constructor's
        // parameters. Strings are read through an isNull check, while primitives are read directly
        // because their columns are NOT NULL.
        IMMessage entity = new IMMessage( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // messageID
                cursor.getLong(offset + 1), // creatTime
                cursor.getInt(offset + 2), // messageType
                cursor.getInt(offset + 3), // msgDirict
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // textContent
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // readText
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imageLocalUrl
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // imageSercviceUrl
                cursor.getInt(offset + 8), // imageSendPercent
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // voiceLocalUrl
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // voiceSercviceUrl
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // voiceMessageTime
                cursor.getInt(offset + 12), // sendState
                cursor.getInt(offset + 13), // playVoiceState
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // myUserId
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // chatId
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // srcMeesageContent
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // srcMeesageLocalContent
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // srcVoiceMessageTime
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // lensCount
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // orderType
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // orginMessageId
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, IMMessage entity, int offset) {
        // Overwrites every field of an existing object, including its key, from the same column
        // layout that the constructor-based readEntity above uses.
        entity.setMessageID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCreatTime(cursor.getLong(offset + 1));
        entity.setMessageType(cursor.getInt(offset + 2));
        entity.setMsgDirict(cursor.getInt(offset + 3));
        entity.setTextContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setReadText(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImageLocalUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImageSercviceUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImageSendPercent(cursor.getInt(offset + 8));
        entity.setVoiceLocalUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVoiceSercviceUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setVoiceMessageTime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSendState(cursor.getInt(offset + 12));
        entity.setPlayVoiceState(cursor.getInt(offset + 13));
        entity.setMyUserId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setChatId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSrcMeesageContent(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSrcMeesageLocalContent(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSrcVoiceMessageTime(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setLensCount(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setOrderType(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setOrginMessageId(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final String updateKeyAfterInsert(IMMessage entity, long rowId) {
        // The key is the message ID set by the caller, so the SQLite rowId produced by the insert
        // is ignored and the entity is returned unchanged.
        return entity.getMessageID();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(IMMessage entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getMessageID();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(IMMessage entity) {
        // Unlike getKey, this does not check for a null entity and throws NullPointerException on
        // one. A false result means the entity has no ID yet.
        return entity.getMessageID() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Reports that entity fields can be changed after creation, which the setters used by the
        // in-place readEntity depend on.
        return true;
    }

}
