/*
 * Keeps one process-wide handle to the greenDAO SQLite database "iol8_im" and wraps the IMMessage
 * operations the chat layer needs: insert, update, send-state change, paged history per chat,
 * per-chat deletion and existence checks. getInstance builds the object on its first call, and the
 * constructor opens a writable database through MyOpenHelper. Every method then shares the single
 * DaoSession created there.
 */
package com.te.iol8.telibrary.data.greendao;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.List;

public class GreenDaoManager {

    private static GreenDaoManager mGreenDaoManager;
    private static final String dbName = "iol8_im";
    private DaoSession daoSession;
    private Context mContext;

    private GreenDaoManager(Context context) {
        mContext = context;
        initGreenDAO();
    }

    /**
     * Only the context given on the first call is kept, and later arguments are ignored.
     */
    public static GreenDaoManager getInstance(Context context) {

        if (mGreenDaoManager == null) {
            synchronized (GreenDaoManager.class) {
                if (mGreenDaoManager == null) {
                    mGreenDaoManager = new GreenDaoManager(context);
                }
            }
        }
        return mGreenDaoManager;
    }

    /**
     * The database is opened or created on the calling thread during first getInstance.
     */
    private void initGreenDAO() {
        MyOpenHelper helper = new MyOpenHelper(mContext, dbName, null);
        Database writableDatabase = helper.getWritableDb();
        daoSession = new DaoMaster(writableDatabase).newSession();
    }


    public void addIMMessage(IMMessage iMMessage) {
        daoSession.getIMMessageDao().insert(iMMessage);
    }


    public void updateIMMessage(IMMessage iMMessage) {
        daoSession.getIMMessageDao().update(iMMessage);
    }

    /**
     * Loads by primary key, and when no row matches nothing is written.
     */
    public void updateSendState(String messageId, int sendState) {
        IMMessage iMMessage = daoSession.getIMMessageDao().load(messageId);
        if (iMMessage != null) {
            iMMessage.setSendState(sendState);
            daoSession.getIMMessageDao().update(iMMessage);
        }
    }

    public List<IMMessage> getAllMessage() {
        IMMessageDao imMessageDao = daoSession.getIMMessageDao();
        List<IMMessage> list = imMessageDao.queryBuilder().list();
        return list;
    }

    /**
     * Returns up to messageCount messages of one chat created strictly before creatTime, oldest
     * first. Sorting descending makes the limit keep the newest rows, and the loop then reverses
     * them. Example: times 1 to 5, creatTime 5, count 2 gives query [4,3] and result [3,4].
     */
    public List<IMMessage> getUserMessage(String chatId, int messageCount, long creatTime) {
        List<IMMessage> list = daoSession.getIMMessageDao().queryBuilder()
                .where(IMMessageDao.Properties.ChatId.eq(chatId), IMMessageDao.Properties.CreatTime.lt(creatTime))
                .limit(messageCount)
                .orderDesc(IMMessageDao.Properties.CreatTime)
                .build().list();
        List<IMMessage> messageList = new ArrayList<IMMessage>();
        if (list != null && list.size() > 0) {
            int size = list.size();
            for (int i = size - 1; i >= 0; i--) {
                messageList.add(list.get(i));
            }
        }
        return messageList;
    }

    /**
     * Deletes matching rows one key at a time and returns false when the chat had no rows.
     */
    public boolean clearUserHostry(String chatId) {
        IMMessageDao imMessageDao = daoSession.getIMMessageDao();
        List<IMMessage> list = imMessageDao.queryBuilder().where(IMMessageDao.Properties.ChatId.eq(chatId)).build().list();
        if (list != null && list.size() > 0) {
            for (IMMessage iMMessage :
                    list) {
                imMessageDao.deleteByKey(iMMessage.getMessageID());
            }
            return true;
        } else {
            return false;
        }
    }

    public boolean queryHasIMMessage(IMMessage iMMessage) {
        List<IMMessage> list = daoSession.getIMMessageDao().queryBuilder().where(IMMessageDao.Properties.MessageID.eq(iMMessage.getMessageID())).build().list();
        if (list != null && list.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean queryHasIMMessage(String messageId) {
        List<IMMessage> list = daoSession.getIMMessageDao().queryBuilder().where(IMMessageDao.Properties.MessageID.eq(messageId)).build().list();
        if (list != null && list.size() > 0) {
            return true;
        } else {
            return false;
        }
    }
}
