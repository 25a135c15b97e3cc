/*
 * Defines the greenDAO database schema for 21 entity DAOs and is the entry point for opening
 * sessions. The static helpers create or drop every table. The nested OpenHelper classes hook
 * those helpers into SQLiteOpenHelper's create and upgrade callbacks, using SCHEMA_VERSION as the
 * database version. The constructor registers each DAO class with the base class, which builds the
 * per-DAO configuration map that every newSession call hands to DaoSession. The expected order is
 * to open a database through an OpenHelper, wrap it in a DaoMaster, then create sessions from it.
 */
package nz.calvazo.defencecareers.forcefit.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper as the database version, and to the base class in the
     * constructor; raising it makes Android call onUpgrade on existing databases whose stored
     * version is lower.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // A new entity needs a matching line here, in dropAllTables and in the constructor, or its
        // table or DAO configuration will be absent. Passing ifNotExists as true lets this run
        // against a database that already holds some of the tables.
        SettingsDao.createTable(db, ifNotExists);
        ImageDao.createTable(db, ifNotExists);
        TrophyDao.createTable(db, ifNotExists);
        ValueDao.createTable(db, ifNotExists);
        InfoSectionDao.createTable(db, ifNotExists);
        InfoDao.createTable(db, ifNotExists);
        ObjectiveColourDao.createTable(db, ifNotExists);
        StageThemeDao.createTable(db, ifNotExists);
        ObjectiveDao.createTable(db, ifNotExists);
        ExerciseDao.createTable(db, ifNotExists);
        xGroupDao.createTable(db, ifNotExists);
        xSetDao.createTable(db, ifNotExists);
        TaskDao.createTable(db, ifNotExists);
        LevelDao.createTable(db, ifNotExists);
        StageDao.createTable(db, ifNotExists);
        FilterVideoUrlDao.createTable(db, ifNotExists);
        FilterExerciseInfoDao.createTable(db, ifNotExists);
        TaskFilterDao.createTable(db, ifNotExists);
        ChallengeDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        NotificationDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // Passing ifExists as true avoids an SQL error when a table is missing, which
        // DevOpenHelper.onUpgrade relies on.
        SettingsDao.dropTable(db, ifExists);
        ImageDao.dropTable(db, ifExists);
        TrophyDao.dropTable(db, ifExists);
        ValueDao.dropTable(db, ifExists);
        InfoSectionDao.dropTable(db, ifExists);
        InfoDao.dropTable(db, ifExists);
        ObjectiveColourDao.dropTable(db, ifExists);
        StageThemeDao.dropTable(db, ifExists);
        ObjectiveDao.dropTable(db, ifExists);
        ExerciseDao.dropTable(db, ifExists);
        xGroupDao.dropTable(db, ifExists);
        xSetDao.dropTable(db, ifExists);
        TaskDao.dropTable(db, ifExists);
        LevelDao.dropTable(db, ifExists);
        StageDao.dropTable(db, ifExists);
        FilterVideoUrlDao.dropTable(db, ifExists);
        FilterExerciseInfoDao.dropTable(db, ifExists);
        TaskFilterDao.dropTable(db, ifExists);
        ChallengeDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        NotificationDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract because it supplies only onCreate; each subclass must implement onUpgrade itself.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough here because SQLiteOpenHelper calls onCreate only for a brand-new
            // database, where no table exists yet.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Each registerDaoClass call adds a DaoConfig for that DAO to daoConfigMap, which DaoSession
     * later looks up by class; a DAO left out here cannot be built by a session.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(SettingsDao.class);
        registerDaoClass(ImageDao.class);
        registerDaoClass(TrophyDao.class);
        registerDaoClass(ValueDao.class);
        registerDaoClass(InfoSectionDao.class);
        registerDaoClass(InfoDao.class);
        registerDaoClass(ObjectiveColourDao.class);
        registerDaoClass(StageThemeDao.class);
        registerDaoClass(ObjectiveDao.class);
        registerDaoClass(ExerciseDao.class);
        registerDaoClass(xGroupDao.class);
        registerDaoClass(xSetDao.class);
        registerDaoClass(TaskDao.class);
        registerDaoClass(LevelDao.class);
        registerDaoClass(StageDao.class);
        registerDaoClass(FilterVideoUrlDao.class);
        registerDaoClass(FilterExerciseInfoDao.class);
        registerDaoClass(TaskFilterDao.class);
        registerDaoClass(ChallengeDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(NotificationDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
