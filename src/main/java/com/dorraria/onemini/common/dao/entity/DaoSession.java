/*
 * Holds one DAO for each of three entity tables, all bound to the same database. The constructor
 * copies each DAO's config from the caller's map, sets up that copy's identity scope with the
 * requested type, builds the DAO on it and registers the DAO under its entity class. Because each
 * session works on copies, its entity cache stays apart from other sessions built from the same
 * map.
 */
package com.dorraria.onemini.common.dao.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig iMMessageDaoConfig;
    private final DaoConfig mtMessageBeanDaoConfig;
    private final DaoConfig recordBeanDaoConfig;

    private final IMMessageDao iMMessageDao;
    private final MtMessageBeanDao mtMessageBeanDao;
    private final RecordBeanDao recordBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each DAO class must be present in the map; a missing entry makes get return null and the
        // clone call then throws.
        iMMessageDaoConfig = daoConfigMap.get(IMMessageDao.class).clone();
        iMMessageDaoConfig.initIdentityScope(type);

        mtMessageBeanDaoConfig = daoConfigMap.get(MtMessageBeanDao.class).clone();
        mtMessageBeanDaoConfig.initIdentityScope(type);

        recordBeanDaoConfig = daoConfigMap.get(RecordBeanDao.class).clone();
        recordBeanDaoConfig.initIdentityScope(type);

        iMMessageDao = new IMMessageDao(iMMessageDaoConfig, this);
        mtMessageBeanDao = new MtMessageBeanDao(mtMessageBeanDaoConfig, this);
        recordBeanDao = new RecordBeanDao(recordBeanDaoConfig, this);

        // Registering by entity class lets the base class's generic methods pick the right DAO for
        // an entity object.
        registerDao(IMMessage.class, iMMessageDao);
        registerDao(MtMessageBean.class, mtMessageBeanDao);
        registerDao(RecordBean.class, recordBeanDao);
    }

    /**
     * Empties the three identity scopes so later loads read fresh rows instead of cached objects;
     * the stored data is untouched.
     */
    public void clear() {
        iMMessageDaoConfig.clearIdentityScope();
        mtMessageBeanDaoConfig.clearIdentityScope();
        recordBeanDaoConfig.clearIdentityScope();
    }

    public IMMessageDao getIMMessageDao() {
        return iMMessageDao;
    }

    public MtMessageBeanDao getMtMessageBeanDao() {
        return mtMessageBeanDao;
    }

    public RecordBeanDao getRecordBeanDao() {
        return recordBeanDao;
    }

}
