/*
 * Maps User objects to the USER table for greenDAO. Properties lists the 15 columns with their
 * ordinal, Java type and column name, and createTable and dropTable issue the DDL. The two
 * bindValues overloads copy an entity into a statement's parameters, and the readEntity overloads
 * copy a cursor row back. One position is shared everywhere: property ordinal n is column n in
 * createTable, bind index n+1 and cursor column offset+n. A new column therefore has to go in at
 * the same place in all of them. The primary key is the nullable Long id, which is filled from the
 * row id after an insert.
 */
package com.pelrono.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.pelrono.db.model.User;

/**
 * DAO for table "USER".
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key, and it is stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Properties with primitive int or double types map to NOT NULL columns; String properties
         * map to nullable TEXT columns.
         */
        public final static Property User_id = new Property(1, int.class, "user_id", false, "USER_ID");
        public final static Property Token = new Property(2, String.class, "token", false, "TOKEN");
        public final static Property Nickname = new Property(3, String.class, "nickname", false, "NICKNAME");
        public final static Property Head = new Property(4, String.class, "head", false, "HEAD");
        public final static Property Mobile = new Property(5, String.class, "mobile", false, "MOBILE");
        public final static Property Gender = new Property(6, int.class, "gender", false, "GENDER");
        public final static Property City = new Property(7, String.class, "city", false, "CITY");
        public final static Property CityCode = new Property(8, String.class, "cityCode", false, "CITY_CODE");
        public final static Property Area = new Property(9, String.class, "area", false, "AREA");
        public final static Property AreaCode = new Property(10, String.class, "areaCode", false, "AREA_CODE");
        public final static Property Lat = new Property(11, double.class, "lat", false, "LAT");
        public final static Property Lng = new Property(12, double.class, "lng", false, "LNG");
        public final static Property SelectAreaId = new Property(13, int.class, "selectAreaId", false, "SELECT_AREA_ID");
        public final static Property SelectAreaName = new Property(14, String.class, "selectAreaName", false, "SELECT_AREA_NAME");
    }


    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because "_id" is INTEGER PRIMARY KEY AUTOINCREMENT, an insert with no id gets a new row
        // id, which updateKeyAfterInsert then writes back to the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: user_id
                "\"TOKEN\" TEXT ," + // 2: token
                "\"NICKNAME\" TEXT ," + // 3: nickname
                "\"HEAD\" TEXT ," + // 4: head
                "\"MOBILE\" TEXT ," + // 5: mobile
                "\"GENDER\" INTEGER NOT NULL ," + // 6: gender
                "\"CITY\" TEXT ," + // 7: city
                "\"CITY_CODE\" TEXT ," + // 8: cityCode
                "\"AREA\" TEXT ," + // 9: area
                "\"AREA_CODE\" TEXT ," + // 10: areaCode
                "\"LAT\" REAL NOT NULL ," + // 11: lat
                "\"LNG\" REAL NOT NULL ," + // 12: lng
                "\"SELECT_AREA_ID\" INTEGER NOT NULL ," + // 13: selectAreaId
                "\"SELECT_AREA_NAME\" TEXT);"); // 14: selectAreaName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, dropTable(db, true) runs DROP TABLE IF EXISTS "USER", which does not fail
        // when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // The statement can be reused between entities and null fields are skipped below; clearing
        // the bindings first makes a skipped parameter NULL instead of the previous entity's
        // value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so it goes in as NULL and SQLite assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are always bound. The bind index is the property ordinal plus one, for
        // example user_id has ordinal 1 and binds at index 2.
        stmt.bindLong(2, entity.getUser_id());

        String token = entity.getToken();
        if (token != null) {
            // Each nullable String is bound only when present, which keeps SQL NULL for a null
            // field.
            stmt.bindString(3, token);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }

        String head = entity.getHead();
        if (head != null) {
            stmt.bindString(5, head);
        }

        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(6, mobile);
        }
        // gender is an int bound through bindLong, matching its INTEGER NOT NULL column.
        stmt.bindLong(7, entity.getGender());

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(8, city);
        }

        String cityCode = entity.getCityCode();
        if (cityCode != null) {
            stmt.bindString(9, cityCode);
        }

        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(10, area);
        }

        String areaCode = entity.getAreaCode();
        if (areaCode != null) {
            stmt.bindString(11, areaCode);
        }
        // lat and lng are bound as REAL at indexes 12 and 13, matching ordinals 11 and 12.
        stmt.bindDouble(12, entity.getLat());
        stmt.bindDouble(13, entity.getLng());
        // selectAreaId is bound at 14; selectAreaName, the last column, takes index 15.
        stmt.bindLong(14, entity.getSelectAreaId());

        String selectAreaName = entity.getSelectAreaName();
        if (selectAreaName != null) {
            stmt.bindString(15, selectAreaName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Same index scheme as above: index equals ordinal plus one, and primitives are bound
        // unconditionally.
        stmt.bindLong(2, entity.getUser_id());

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(3, token);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(4, nickname);
        }

        String head = entity.getHead();
        if (head != null) {
            stmt.bindString(5, head);
        }

        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(6, mobile);
        }
        stmt.bindLong(7, entity.getGender());

        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(8, city);
        }

        String cityCode = entity.getCityCode();
        if (cityCode != null) {
            stmt.bindString(9, cityCode);
        }

        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(10, area);
        }

        String areaCode = entity.getAreaCode();
        if (areaCode != null) {
            stmt.bindString(11, areaCode);
        }
        stmt.bindDouble(12, entity.getLat());
        stmt.bindDouble(13, entity.getLng());
        stmt.bindLong(14, entity.getSelectAreaId());

        String selectAreaName = entity.getSelectAreaName();
        if (selectAreaName != null) {
            stmt.bindString(15, selectAreaName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's first column sits in the cursor, so column n is read at
        // offset + n. For example, if the USER columns start at cursor column 5, the key is read
        // from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Builds a new User through the all-arguments constructor in column order. isNull checks
        // turn NULL columns into null values, while the columns declared NOT NULL are read
        // directly as primitives.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // user_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // token
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickname
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // head
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mobile
            cursor.getInt(offset + 6), // gender
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // city
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // cityCode
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // area
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // areaCode
            cursor.getDouble(offset + 11), // lat
            cursor.getDouble(offset + 12), // lng
            cursor.getInt(offset + 13), // selectAreaId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // selectAreaName
        );
        // The new entity is returned to greenDAO, which handles any identity-scope caching.
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // This overload refills an existing entity in place instead of allocating one, using the
        // same offsets as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_id(cursor.getInt(offset + 1));
        entity.setToken(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNickname(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHead(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMobile(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGender(cursor.getInt(offset + 6));
        entity.setCity(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCityCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setArea(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAreaCode(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLat(cursor.getDouble(offset + 11));
        entity.setLng(cursor.getDouble(offset + 12));
        entity.setSelectAreaId(cursor.getInt(offset + 13));
        entity.setSelectAreaName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // Writes the SQLite row id into the entity, so later updates or deletes of the same object
        // go to that row; the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        // Unlike getKey, this does not accept a null entity; it returns false for a User whose id
        // was never set or was set back to null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO to run update statements on USER rows.
        return true;
    }

}
