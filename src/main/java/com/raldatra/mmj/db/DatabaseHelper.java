/*
 * Opens the SQLite database "mmj.db" at schema version 1 through OrmLite, reading table
 * definitions from the raw ormlite_config resource. It creates all seven entity tables when the
 * database file is first created. onUpgrade has no body, so a higher version number changes
 * nothing in existing tables.
 */
package com.raldatra.mmj.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.raldatra.mmj.R;
import com.raldatra.mmj.obj.CarrierObj;
import com.raldatra.mmj.obj.CityObj;
import com.raldatra.mmj.obj.CodeObj;
import com.raldatra.mmj.obj.EmergncyObj;
import com.raldatra.mmj.obj.MobileBrandObj;
import com.raldatra.mmj.obj.ServiceCodeObj;
import com.raldatra.mmj.obj.SubCodeObj;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    public DatabaseHelper(Context context) {
        // The raw config file describes the entity classes for OrmLite, so it must be regenerated
        // when their annotated fields change.
        super(context, "mmj.db", null, 1, R.raw.ormlite_config);
    }

    @Override
    public void close() {
        super.close();
    }


    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            Log.e(DatabaseHelper.class.getName(), "onCreate");
            // createTableIfNotExists skips tables already present; a SQLException stops at the
            // failing table and propagates as an unchecked exception out of the open call.
            TableUtils.createTableIfNotExists(connectionSource, CarrierObj.class);
            TableUtils.createTableIfNotExists(connectionSource, CodeObj.class);
            TableUtils.createTableIfNotExists(connectionSource, EmergncyObj.class);
            TableUtils.createTableIfNotExists(connectionSource, CityObj.class);
            TableUtils.createTableIfNotExists(connectionSource, MobileBrandObj.class);
            TableUtils.createTableIfNotExists(connectionSource, ServiceCodeObj.class);
            TableUtils.createTableIfNotExists(connectionSource, SubCodeObj.class);

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVer, int newVer) {
    }
}
