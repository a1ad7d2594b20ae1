/*
 * greenDAO session that holds one DAO for Search and one for User. The constructor clones each
 * table's configuration from the map it is given, so that this session gets its own identity scope
 * of the requested type. It then builds both DAOs on those configurations and registers them by
 * entity class, so the base session's generic entity calls are routed to the matching DAO.
 */
package com.pelrono.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.pelrono.db.model.Search;
import com.pelrono.db.model.User;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig searchDaoConfig;
    private final DaoConfig userDaoConfig;

    private final SearchDao searchDao;
    private final UserDao userDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must contain an entry for each DAO class; a missing entry makes get return null
        // and the clone call throw.
        searchDaoConfig = daoConfigMap.get(SearchDao.class).clone();
        searchDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        // The DAOs are built only after both configurations have their identity scope initialised.
        searchDao = new SearchDao(searchDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);

        registerDao(Search.class, searchDao);
        registerDao(User.class, userDao);
    }

    public SearchDao getSearchDao() {
        return searchDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

}
