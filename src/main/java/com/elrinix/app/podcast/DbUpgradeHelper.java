/*
 * Runs schema migrations when xUtils DbUtils reports a version change, executing one SQL statement
 * from the array per version step.
 */
package com.elrinix.app.podcast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import com.orhanobut.logger.Logger;

public class DbUpgradeHelper implements DbUtils.DbUpgradeListener {
    // entry i upgrades the database from version i to version i + 1
    private String[] sqlStatements = {
        "",
        "DROP TABLE Podcast",
        "DROP TABLE Podcast",
        "ALTER TABLE Podcast ADD COLUMN company_cate_id TEXT",
        "ALTER TABLE Episode ADD COLUMN updateAt INTEGER"
    };

    @Override
    public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
        Logger.i("onUpgrade::oldVersion = " + oldVersion + ",newVersion = " + newVersion);
        Logger.i("onUpgrade: start=" + oldVersion + ", end=" + newVersion);
        // Any downgrade, an oldVersion below 1, or a newVersion above the array length (for
        // example 6) executes nothing.
        if (newVersion > oldVersion && oldVersion >= 1 && sqlStatements.length >= newVersion) {
            // oldVersion 3 to newVersion 5 runs entries 3 and 4 in that order.
            for (int i = oldVersion; i < newVersion; ++i) {
                try {
                    Logger.i("Db Upgrade Execute sql: sql=%s", sqlStatements[i]);
                    db.execNonQuery(sqlStatements[i]);
                } catch (DbException e) {
                    Logger.e("Db Upgrade Failed. Execute sql: %s", sqlStatements[i]);
                    e.printStackTrace();
                }
            }
        }
    }
}
