/*
 * Holds one instance of each of the six DAOs, built from the configs DaoMaster registered and tied
 * to this session. The constructor clones each config, sets its identity scope, creates the DAO
 * and registers it under its entity class, so generic session calls given an entity find the
 * matching DAO. The getters hand out the same instances every time.
 */
package com.dralaro.reader.database.greendao;

import com.dralaro.reader.bookshelf.model.bean.db.BookShelf;
import com.dralaro.reader.fee.model.bean.db.AutoBuyInfo;
import com.dralaro.reader.read.model.bean.db.ReadBookMarkInfo;
import com.dralaro.reader.read.model.bean.db.ReadDrmInfo;
import com.dralaro.reader.user.model.bean.db.BrowseHistoryInfo;
import com.dralaro.reader.world.database.SearchRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {
    private final BookShelfDao bookShelfDao;
    private final AutoBuyInfoDao autoBuyInfoDao;
    private final ReadDrmInfoDao readDrmInfoDao;
    private final BrowseHistoryInfoDao browseHistoryInfoDao;
    private final SearchRecordDao searchRecordDao;
    private final ReadBookMarkInfoDao readBookMarkInfoDao;

    /**
     * daoConfigMap must hold an entry for each of the six DAO classes, as DaoMaster's constructor
     * provides; a missing one makes config fail on the clone.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        bookShelfDao = new BookShelfDao(config(daoConfigMap, BookShelfDao.class, type), this);
        autoBuyInfoDao = new AutoBuyInfoDao(config(daoConfigMap, AutoBuyInfoDao.class, type), this);
        readDrmInfoDao = new ReadDrmInfoDao(config(daoConfigMap, ReadDrmInfoDao.class, type), this);
        browseHistoryInfoDao = new BrowseHistoryInfoDao(config(daoConfigMap, BrowseHistoryInfoDao.class, type), this);
        searchRecordDao = new SearchRecordDao(config(daoConfigMap, SearchRecordDao.class, type), this);
        // Registering by entity class lets AbstractDaoSession methods such as insert route an
        // entity to its DAO.
        registerDao(BookShelf.class, bookShelfDao);
        registerDao(AutoBuyInfo.class, autoBuyInfoDao);
        registerDao(ReadDrmInfo.class, readDrmInfoDao);
        registerDao(BrowseHistoryInfo.class, browseHistoryInfoDao);
        registerDao(SearchRecord.class, searchRecordDao);
        readBookMarkInfoDao = new ReadBookMarkInfoDao(config(daoConfigMap, ReadBookMarkInfoDao.class, type), this);
        registerDao(ReadBookMarkInfo.class, readBookMarkInfoDao);
    }

    /**
     * Each session gets its own copy of the config, with its own identity scope.
     */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map, Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Without the clone, initIdentityScope would replace the scope on the config that every
        // other session also reads.
        DaoConfig config = map.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    /**
     * Returns the same DAO instance on every call for this session.
     */
    public BookShelfDao getBookShelfDao() {
        return bookShelfDao;
    }

    public AutoBuyInfoDao getAutoBuyInfoDao() {
        return autoBuyInfoDao;
    }

    public ReadDrmInfoDao getReadDrmInfoDao() {
        return readDrmInfoDao;
    }

    public BrowseHistoryInfoDao getBrowseHistoryInfoDao() {
        return browseHistoryInfoDao;
    }

    public SearchRecordDao getSearchRecordDao() {
        return searchRecordDao;
    }

    public ReadBookMarkInfoDao getReadBookMarkInfoDao() {
        return readBookMarkInfoDao;
    }
}
