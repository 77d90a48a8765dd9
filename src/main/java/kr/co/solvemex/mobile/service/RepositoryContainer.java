/*
 * Holds one process-wide LeftMenuRepository, built with a four-thread pool, a LeftMenuService and
 * the LeftMenu DAO from the ORMLite helper. init(Context) must run before getInstance, which
 * otherwise throws a RuntimeException. init builds the container only on its first call and
 * ignores the context passed on later calls.
 */
package kr.co.solvemex.mobile.service;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kr.co.solvemex.mobile.models.LeftMenu;
import kr.co.solvemex.mobile.util.DBHelper;

public class RepositoryContainer {
    private final LeftMenuRepository leftMenuRepository;

    private RepositoryContainer(Context context) {
        this.leftMenuRepository = new LeftMenuRepository(
                context,
                getExecutorService(),
                getMenuService(context),
                getLeftMenuDao(context));
    }

    private static RepositoryContainer INSTANCE = null;
    private static final Object sLock = new Object();

    /**
     * Creates a new pool on each call; the constructor calls it once, so the repository owns the
     * only pool.
     */
    private ExecutorService getExecutorService() {
        return Executors.newFixedThreadPool(4);
    }

    public static RepositoryContainer getInstance() {
        synchronized (sLock) {
            if (INSTANCE == null) {
                throw new RuntimeException("RepositoryContainer is not initialized. you should call the init(Context).");
            }
            return INSTANCE;
        }
    }

    /**
     * Returns null when the DAO cannot be created, and the repository is then built with that null
     * DAO.
     */
    private Dao<LeftMenu, Long> getLeftMenuDao(Context context) {
        DBHelper dbHelper = OpenHelperManager.getHelper(context, DBHelper.class);
        try {
            return dbHelper.getDao(LeftMenu.class);
        } catch (SQLException e) {
            return null;
        }
    }

    private LeftMenuService getMenuService(Context context) {
        return new LeftMenuService(context);
    }

    public static void init(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new RepositoryContainer(context);
        }
    }

    public LeftMenuRepository getLeftMenuRepository() {
        return this.leftMenuRepository;
    }
}
