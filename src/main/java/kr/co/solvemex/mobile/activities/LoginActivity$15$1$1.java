/*
 * Batch task that writes each office in parent.offices through the given DAO; it is run through
 * callBatchTasks so the writes go as one batch.
 */
package kr.co.solvemex.mobile.activities;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.concurrent.Callable;

import kr.co.solvemex.mobile.models.Office;

// stores every fetched office in one batch
class LoginActivity$15$1$1 implements Callable<Object> {
    final LoginActivity$15$1 parent;
    final Dao dao;

    LoginActivity$15$1$1(LoginActivity$15$1 parent, Dao dao) { this.parent = parent; this.dao = dao; }

    @SuppressWarnings("unchecked")
    @Override
    public Object call() throws SQLException {
        for (Office ofc : parent.offices) {
            // createOrUpdate updates a row whose id already exists and inserts otherwise, so
            // duplicate ids in the list end with the last one.
            dao.createOrUpdate(ofc);
        }

        return null;
    }
}
