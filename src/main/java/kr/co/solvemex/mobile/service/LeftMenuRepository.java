/*
 * Keeps the side-menu list in a local ORMLite table and serves it to callers. loadAndSaveMenus
 * fetches menus from the server through LeftMenuService and appends a messenger entry. It then
 * replaces every stored row on the executor and hands off to getMenusFromDb, which reads back the
 * rows with is_use true, sorts them and reports them. Results from the database path reach the
 * listener on executor threads, so callers that touch Android UI must switch to the main thread
 * themselves.
 */
package kr.co.solvemex.mobile.service;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

import kr.co.solvemex.mobile.models.LeftMenu;
import kr.co.solvemex.mobile.models.LeftMenus;
import kr.co.solvemex.mobile.networks.response.BaseErrorResponse;
import kr.co.solvemex.mobile.networks.response.LeftMenuResponseDto;
import kr.co.solvemex.mobile.util.LogUtil;

public class LeftMenuRepository {
    private static final String TAG = "LeftMenuRepository";

    private Context context = null;
    private LeftMenuService menuService = null;
    private Dao<LeftMenu, Long> leftMenuDao = null;
    private final ExecutorService executorService;

    public LeftMenuRepository(Context context,
                              ExecutorService executorService,
                              LeftMenuService menuService,
                              Dao<LeftMenu, Long> leftMenuDao) {
        this.context = context;
        this.executorService = executorService;
        this.menuService = menuService;
        this.leftMenuDao = leftMenuDao;
    }

    /**
     * Loads all rows and then deletes them one at a time. Any exception is only logged, so a
     * failed delete does not stop the inserts that follow in loadAndSaveMenus.
     */
    private void deleteAllRows() {
        try {
            List<LeftMenu> myEntities = leftMenuDao.queryForAll();
            for (LeftMenu curEntity: myEntities) {
                leftMenuDao.delete(curEntity);
            }
        } catch (Exception e) {
            LogUtil.Logd(TAG, e.getMessage());
        }
    }

    /**
     * Returns at once and does its work on the executor; an SQLException reaches the listener as
     * an empty BaseErrorResponse.
     */
    public void getMenusFromDb(ResponseListener listener) {
        executorService.execute(() -> {
            try {
                // Rows with is_use false stay in the table but are never reported.
                List<LeftMenu> leftMenus = leftMenuDao.queryForEq("is_use", true);
                LeftMenus menus = new LeftMenus(leftMenus);

                // Uses LeftMenu's natural ordering, and the sort finishes before the listener is
                // called.
                Collections.sort(leftMenus);

                listener.onResponse(menus);
            } catch (SQLException e) {
                listener.onErrorResponse(new BaseErrorResponse());
            }
        });
    }

    public void loadAndSaveMenus(ResponseListener listener) {
        menuService.getMenus(new LeftMenuService.ResponseListener() {
            @Override
            public void onMenusLoaded(LeftMenuResponseDto[] leftMenuResponseDto) {
                LeftMenus menus = LeftMenus.of(leftMenuResponseDto);
                // 메신저 메뉴는 서버 응답과 별도로 직접 추가함.
                menus.add(
                        new LeftMenu(
                                "tag_messenger",
                                Integer.MAX_VALUE,
                                false,
                                true,
                                false));

                // Database writes run off the thread that delivered the network result. Because
                // getMenusFromDb schedules its own task, the reload is submitted only after every
                // row has been written.
                executorService.execute(() -> {
                    try {
                        deleteAllRows();

                        for (LeftMenu curLeftMenu: menus.getLeftMenuList()) {
                            // createOrUpdate inserts new rows and overwrites rows that share an
                            // id, so entries with duplicate ids leave a single row.
                            leftMenuDao.createOrUpdate(curLeftMenu);
                        }

                        getMenusFromDb(listener);
                    } catch (Exception e) {
                        LogUtil.Logd(TAG, e.getMessage());
                        listener.onErrorResponse(new BaseErrorResponse());
                    }
                });
            }

            @Override
            public void onErrorResponse(BaseErrorResponse volleyError) {
                // Server failures are passed on unchanged, and the stored rows are left as they
                // were.
                listener.onErrorResponse(volleyError);
            }
        });
    }

    public interface ResponseListener {
        void onResponse(LeftMenus menus);
        void onErrorResponse(BaseErrorResponse error);
    }
}
