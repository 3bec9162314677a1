/*
 * Wraps one greenDAO session over the database named one_mini and offers insert, update, delete
 * and query helpers for three entity tables: MtMessageBean chat rows, RecordBean records and
 * IMMessage chat messages. getInstance lazily builds the single instance from the application
 * object. The constructor opens a writable database through MyOpenHelper and creates the session,
 * so every helper shares that one session and its DAOs. No helper opens or closes the database
 * itself. A few query helpers reset state fields on the returned objects in memory before handing
 * them back.
 */
package com.dorraria.onemini.common.dao;

import android.content.Context;

import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.common.dao.entity.DaoMaster;
import com.dorraria.onemini.common.dao.entity.DaoSession;
import com.dorraria.onemini.common.dao.entity.IMMessage;
import com.dorraria.onemini.common.dao.entity.IMMessageDao;
import com.dorraria.onemini.common.dao.entity.MtMessageBean;
import com.dorraria.onemini.common.dao.entity.MtMessageBeanDao;
import com.dorraria.onemini.common.dao.entity.RecordBean;
import com.dorraria.onemini.common.dao.entity.RecordBeanDao;
import com.dorraria.onemini.common.dao.util.MyOpenHelper;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * GreenDao管理类
 */
public class GreenDaoManager {

    // 数据库名
    private final static String dbName = "one_mini";

    /**
     * Application object passed in by getInstance; used only to build the open helper in
     * initGreenDAO.
     */
    private final Context mContext;

    /** 操作数据库所使用的session对象 */
    private DaoSession daoSession;

    /** 单例对象 */
    private static GreenDaoManager mGreenDaoManager;

    /**
     * Private, so instances come only from getInstance; the database is opened right here, so the
     * first getInstance call does that work on the calling thread.
     */
    private GreenDaoManager(Context context) {
        this.mContext = context;

        initGreenDAO();
    }

    /**
     * getWritableDb is called once, and the resulting session is reused for the life of the
     * singleton; nothing later reopens it.
     */
    private void initGreenDAO() {
        MyOpenHelper helper = new MyOpenHelper(mContext, dbName);
        // 获得数据库并返回开 发所使用的database对象
        Database db = helper.getWritableDb();
        // 获取到操作数据库所使用的session
        daoSession = new DaoMaster(db).newSession();
    }

    /**
     * 双重检查加锁的单例
     *
     * @return
     */
    public static GreenDaoManager getInstance() {
        // The outer null check skips locking once the instance exists; the inner check under the
        // class lock stops two threads that both saw null from building two instances.
        if (mGreenDaoManager == null) {
            synchronized (GreenDaoManager.class) {
                if (mGreenDaoManager == null) {
                    mGreenDaoManager = new GreenDaoManager(OneApplication.mApplication);
                }
            }
        }
        return mGreenDaoManager;
    }

    /**
     * 获取同某人的所有聊天
     * @param userName
     * @return
     */
    public List<MtMessageBean> getUserMessage(String userName) {

        // No ordering is set, so rows come back in whatever order the database yields; a name with
        // no rows gives an empty list.
        List<MtMessageBean> mlist = daoSession.getMtMessageBeanDao().queryBuilder()
                .where(MtMessageBeanDao.Properties.Belongto.eq(userName))
                .list();
        return mlist;
    }

    /**
     * 获取同某人的收藏
     * @param userName
     * @return
     */
    public List<MtMessageBean> getUserCollectionMessage(String userName) {

        // The two conditions are joined with AND, so only collected rows belonging to that name
        // are returned.
        List<MtMessageBean> mlist = daoSession.getMtMessageBeanDao().queryBuilder()
                .where(MtMessageBeanDao.Properties.Belongto.eq(userName),
                        MtMessageBeanDao.Properties.IsCollection.eq(true))
                .list();
        return mlist;
    }

    /**
     * 添加某人的聊天记录
     */
    public void addUserMessage(MtMessageBean mtMessageBean) {
        daoSession.getMtMessageBeanDao().insert(mtMessageBean);
    }

    /**
     * 删除某人的某一条聊天记录
     * @param mtMessageBean
     */
    public void deleUserMessage(MtMessageBean mtMessageBean) {
        daoSession.getMtMessageBeanDao().delete(mtMessageBean);
    }

    /**
     * 更新某人的某一条聊天记录
     * @param mtMessageBean
     */
    public void updataUserMessage(MtMessageBean mtMessageBean) {
        daoSession.getMtMessageBeanDao().update(mtMessageBean);
    }

    /**
     * 获取账户所有聊天记录
     */
    public List<MtMessageBean> getAllUserMessage(String userId) {
        List<MtMessageBean> mtBeans = daoSession.getMtMessageBeanDao().queryBuilder()
                .where(MtMessageBeanDao.Properties.Belongto.eq(userId))
                .list();

        // 如果是已经在播放状态，初始化状态需要初始化过来，不然图标就是播放状态
        for (MtMessageBean bean : mtBeans) {
            bean.setPlayVoiceState(0);
        }
        return mtBeans;
    }

    /**
     * 添加记录，已存在则替换
     */
    public void addRecord(RecordBean entity) {

        // insertOrReplace matches on the primary key, so adding an entity whose key already exists
        // overwrites that row instead of failing.
        daoSession.getRecordBeanDao().insertOrReplace(entity);

    }

    /**
     * 更新
     */
    public void updateRecord(RecordBean entity) {
        daoSession.getRecordBeanDao().update(entity);
    }

    /**
     * 通过id删除记录
     */
    public void delRecord(String id) {
        // Deletes by primary key; an id with no row deletes nothing.
        daoSession.getRecordBeanDao().deleteByKey(id);
    }

    /**
     * 删除从这个时间节点之前的数据
     *
     * @param time
     */
    public void delRecordByTime(long time) {
        RecordBeanDao dao = daoSession.getRecordBeanDao();

        // lt is strict: with time 1000, a row with CreateTime 999 is removed but one with exactly
        // 1000 is kept.
        List<RecordBean> delList = dao.queryBuilder()
                .where(RecordBeanDao.Properties.CreateTime.lt(time))
                .list();

        // All fetched rows are deleted inside one transaction rather than one statement at a time.
        dao.deleteInTx(delList);
    }

    /**
     * 通过id 获取数据
     *
     * @param id
     */
    public RecordBean getRecordById(String id) {
        // unique returns null when no RecordId matches, and greenDAO throws if more than one row
        // matches.
        return daoSession.getRecordBeanDao().queryBuilder()
                .where(RecordBeanDao.Properties.RecordId.eq(id))
                .unique();
    }

    /**
     * 获取未上传的数据
     */
    public List<RecordBean> getRecordNoUp() {
        // IsUp is compared with the text value "0", not a number.
        return daoSession.getRecordBeanDao().queryBuilder()
                .where(RecordBeanDao.Properties.IsUp.eq("0"))
                .list();
    }

    /**
     * 通过时间查询数据
     *
     * @param date
     * @param pageCount
     */
    public List<RecordBean> queryRecordListByTime(long date, int pageCount) {

        RecordBeanDao dao = daoSession.getRecordBeanDao();

        final long param;
        // A date of 0 means start from now: if the clock reads T, the page holds the pageCount
        // newest rows whose Date is below T.
        if (date == 0) {
            param = System.currentTimeMillis();
        } else {
            param = date;
        }

        // Strictly below param and newest first, so passing the Date of a page's last row as the
        // next date fetches the following page without repeating that row.
        QueryBuilder<RecordBean> builder = dao
                .queryBuilder()
                .where(RecordBeanDao.Properties.Date.lt(param))
                .orderDesc(RecordBeanDao.Properties.Date)
                .limit(pageCount);
        return builder.list();
    }

    /**
     * 查询所有记录
     *
     * @return
     */
    public List<RecordBean> queryAllRecordList() {

        // No condition, order or limit, so the whole table is loaded into memory.
        QueryBuilder<RecordBean> builder = daoSession.getRecordBeanDao()
                .queryBuilder();

        return builder.list();
    }

    /**
     * Plain insert; queryHasIMMessage can tell beforehand whether a row with the same MessageID is
     * already stored.
     */
    public void addIMMessage(IMMessage imEntity) {
        daoSession.getIMMessageDao().insert(imEntity);
    }

    public void updateIMMessage(IMMessage imEntity) {
        daoSession.getIMMessageDao().update(imEntity);
    }

    /**
     * 获取当前数据中所有IMMessage
     * @return
     */
    public List<IMMessage> getAllMessage() {
        List<IMMessage> mImMessage = daoSession.getIMMessageDao().queryBuilder()
                .list();
        return mImMessage;
    }

    /**
     * 分页查询聊天记录
     * @param chatId
     * @param pageSize
     * @param userTime 只查询创建时间早于此时间的消息
     * @return
     */
    public List<IMMessage> getUserMessage(String chatId, int pageSize, long userTime) {

        // greenDAO puts ORDER BY before LIMIT in the SQL regardless of call order, so this fetches
        // the pageSize newest messages of the chat created before userTime, excluding type 14.
        List<IMMessage> mList = daoSession.getIMMessageDao()
                .queryBuilder()
                .where(IMMessageDao.Properties.ChatId.eq(chatId),
                        IMMessageDao.Properties.MessageType.notEq(14),
                        IMMessageDao.Properties.CreatTime.lt(userTime)
                        )
                .limit(pageSize)
                .orderDesc(IMMessageDao.Properties.CreatTime)
                .build()
                .list();

        // The result is never null; no matching rows gives an empty list.
        ArrayList<IMMessage> newList  = new ArrayList<IMMessage>();
        if (mList != null && mList.size()>0) {

            // Walking backwards turns newest-first into oldest-first: rows at times 30, 20, 10 are
            // returned as 10, 20, 30. Each one also gets sendState 1 in memory only.
            for (int i = mList.size()-1; i>=0; i--) {
                IMMessage msgBean = mList.get(i);
                msgBean.setSendState(1);
                newList.add(msgBean);
            }
        }
        return newList;
    }

    /**
     * 清楚当前登录用户与对方的聊天记录
     * @param chatId
     * @return
     */
    public boolean clearUserHostry(String chatId) {

        IMMessageDao imMessageDao = daoSession.getIMMessageDao();
        // Rows are loaded and then deleted one by one by MessageID; the result is true only when
        // at least one row for chatId existed.
        List<IMMessage> mList = imMessageDao
                .queryBuilder()
                .where(IMMessageDao.Properties.ChatId.eq(chatId))
                .build()
                .list();
        if (mList!=null && mList.size()>0) {

            for (IMMessage imMessage : mList) {

                imMessageDao.deleteByKey(imMessage.getMessageID());
            }
            return true;
        }
        return false;
    }

    /**
     * 通过消息id查询数据中是否存在这条消息
     * @param imMessage
     * @return
     */
    public boolean queryHasIMMessage(IMMessage imMessage) {
        // Rows are loaded only to test presence; the result is true when any stored row has the
        // same MessageID as the argument.
        List<IMMessage> mList = daoSession.getIMMessageDao()
                .queryBuilder()
                .where(IMMessageDao.Properties.MessageID.eq(imMessage.getMessageID()))
                .build()
                .list();

        if (mList!=null && mList.size()>0) {
            return true;
        }
        return false;
    }
}
