/*
 * Stores saved login sessions in a local SQLite table and maps them to and from Session objects. A
 * lazily created singleton opens the database through the inner SessionDbHelper, which creates the
 * table and drops and rebuilds it when the version rises. Reads query the table newest first by
 * last login time and turn rows into Sessions via getSession. Writes go through
 * parseContentValues, which encrypts the password with AesUtil and stamps the current time. Public
 * methods catch exceptions and return null or false instead of throwing, and do the same when mDb
 * is null.
 */
package com.ld.sdk.account.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.utils.AesUtil;
import com.ld.sdk.account.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class UserDataBase {
    private static final String TABLE_NAME_SESSION = "session";

    private static final String USERID = "user_id";

    private static final String USERNAME = "user_name";

    private static final String OLDID = "old_id";

    private static final String PASSWORD = "password";

    private static final String NEWPASSWORD = "new_password";

    private static final String MOBILE = "mobile";
    private static final String MONEY = "money";
    private static final String EMAIL = "email";
    private static final String AUTOLOGIN = "auto_login";
    private static final String LASTLOGINTIME = "last_login_time";
    private static final String HIDEBINDPHONE = "hide_bind_phone";
    private static final String LOGINWAY = "login_way";
    private static final String LOGININFO = "login_info";

    /**
     * Stays null if opening the database threw in the constructor, and every method then yields
     * null or false.
     */
    private SQLiteDatabase mDb;


    private static UserDataBase instance;

    /**
     * getWritableDatabase creates or upgrades the file via SessionDbHelper; a failure is only
     * printed, which leaves mDb null.
     */
    private UserDataBase(Context context) {
        try {
            SessionDbHelper helper = new SessionDbHelper(context);
            mDb = helper.getWritableDatabase();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Builds the single instance on the first call with that Context; later calls ignore the
     * Context they pass.
     */
    public static UserDataBase getInstance(Context context) {
        if(instance == null) {
            instance = new UserDataBase(context);
        }
        return instance;
    }

    /**
     * Returns the most recently saved row for this name, or null when the name is null, no row
     * matches or the query fails.
     */
    public Session getSessionByUserName(String username) {
        if (username == null) return null;
        try {
            return getSessionByArgs(USERNAME + "=?" , new String[]{username});
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return null;
    }

    /**
     * True only when at least one row was removed, so an already empty table gives false.
     */
    public boolean deleteAllModels() {
        try {
            if (mDb == null) {
            	return false;
            }
            int rows = mDb.delete(TABLE_NAME_SESSION, null, null);
            if (rows > 0) {
            	return true;
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true whenever delete completes, even when zero rows match; removeSessionByAccountId
     * instead needs a count above zero.
     */
    public boolean deleteByUserName(String username) {
        try {
            if (mDb == null) {
            	return false;
            }
            long rows = mDb.delete(TABLE_NAME_SESSION, USERNAME + " = ?", new String[]{username});
            if (rows != -1) {
            	return true;
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return false;
    }

    /**
     * Takes any where clause with bound params and returns only the first row in last_login_time
     * descending order, which is the most recently saved match, or null.
     */
    public Session getSessionByArgs(String seletion, String[] params) {
        try {
            if (mDb == null) {
            	return null;
            }
            Cursor cursor = mDb.query(TABLE_NAME_SESSION, null, seletion, params, null, null, LASTLOGINTIME + " desc ");
            Session model = null;
            if (cursor.moveToFirst() && !cursor.isAfterLast()) {
				model = getSession(cursor);
			}
            cursor.close();
            Logger.d("getSessionBySeletion");
            return model;
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns every session newest first, or null rather than an empty array when the table is
     * empty or the query fails.
     */
    public Session[] getAllSessions() {
        try {
            Cursor cursor = mDb.query(TABLE_NAME_SESSION, null, null, null, null, null, LASTLOGINTIME + " desc ");
            List<Session> list = new ArrayList<Session>();
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Session session = getSession(cursor);
                    list.add(session);
                    cursor.moveToNext();
                }
            }
            cursor.close();
            if (list.size() > 0) {
				return list.toArray(new Session[list.size()]);
			}
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return null;
    }

    /**
     * Upserts by user name: matching rows are updated first, and a row is inserted only when none
     * changed. Example: on the first save of user a, update returns 0, insert returns a row id
     * above 0, and the result is true. Every save rewrites last_login_time to now, which moves
     * that session to the front of the read order.
     */
    public boolean update(Session session) {
        try {
            if (session != null && mDb != null) {
                ContentValues cv = parseContentValues(session);
                long result = mDb.update(TABLE_NAME_SESSION, cv, USERNAME + "=?", new String[]{session.userName});
                if (result <= 0) {
                    result = mDb.insert(TABLE_NAME_SESSION, null, cv);
                }
                if (result > 0) {
                	return true;
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
	return false;
    }

    /**
     * Same delete as deleteByUserName, but true only when at least one row was removed.
     */
    public boolean removeSessionByAccountId(String userName) {
        try {
            if (mDb == null) {
            	return false;
            }
            int rows = mDb.delete(TABLE_NAME_SESSION, USERNAME+"=?", new String[]{userName});
            if (rows > 0) {
            	return true;
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return false;
    }

    /**
     * Reverses parseContentValues for the cursor's current row. The old_id column holds the
     * nickname, and the email column fills both email and avatarUrl because the write side stores
     * one of them there.
     */
    private Session getSession(Cursor cursor) {
        Session session = new Session();
        // Undoes the ld prefix, so a stored "ld123" becomes "123"; a null user_id throws here, and
        // the callers catch it and return null.
        session.sessionId = cursor.getString(cursor.getColumnIndex(USERID)).replace("ld", "");
        session.userName = cursor.getString(cursor.getColumnIndex(USERNAME));
        session.nickName = cursor.getString(cursor.getColumnIndex(OLDID));
        session.mobile = cursor.getString(cursor.getColumnIndex(MOBILE));
        session.money = cursor.getInt(cursor.getColumnIndex(MONEY));
        session.email = cursor.getString(cursor.getColumnIndex(EMAIL));
        session.autoLogin = cursor.getInt(cursor.getColumnIndex(AUTOLOGIN));
        session.lastLoginTime = cursor.getLong(cursor.getColumnIndex(LASTLOGINTIME));
        session.hideBindPhone = cursor.getInt(cursor.getColumnIndex(HIDEBINDPHONE));
        session.loginWay = cursor.getInt(cursor.getColumnIndex(LOGINWAY));
        session.loginInfo = cursor.getString(cursor.getColumnIndex(LOGININFO));
        session.avatarUrl = cursor.getString(cursor.getColumnIndex(EMAIL));

        // The password column is always written empty, so the usable password comes from
        // decrypting new_password. If that throws, newPassword is cleared and password keeps the
        // raw column value.
        try {
            session.password = cursor.getString(cursor.getColumnIndex(PASSWORD));
            session.newPassword = cursor.getString(cursor.getColumnIndex(NEWPASSWORD));
            if (session.newPassword != null) {
            	session.password = new AesUtil().getDesString(session.newPassword);
            }
        } catch (Exception e) {
        	session.newPassword = null;
        }

        return session;
    }

    /**
     * Builds the row used by update. The id gets an ld prefix, the plain password column is
     * blanked, and the password is kept only AES-encrypted in new_password, or as an empty string
     * when absent.
     */
    private ContentValues parseContentValues(Session session) {
        if (session == null) {
			return null;
		}
        ContentValues cv = new ContentValues();
        cv.put(USERID, "ld"+session.sessionId);
        cv.put(USERNAME, session.userName);

        AesUtil aesUtil = new AesUtil();
        cv.put(PASSWORD, "");
        if (session.password == null || session.password.equals("")) {
			cv.put(NEWPASSWORD, "");
		}else{
	        String newPassword = aesUtil.getEncString(session.password);
	        cv.put(NEWPASSWORD, newPassword);
		}

        cv.put(MOBILE, session.mobile);
        cv.put(LOGINWAY, session.loginWay);
        cv.put(LOGININFO, session.loginInfo);
        cv.put(MONEY, session.money);
        cv.put(OLDID, session.nickName);
        // The email and avatarUrl fields share one column: a non-empty email wins, and otherwise
        // avatarUrl is stored.
        cv.put(EMAIL, (session.email != null && !session.email.equals("")) ?session.email:session.avatarUrl);
        cv.put(AUTOLOGIN, session.autoLogin);
        // Uses the save time, not session.lastLoginTime, and this value drives the descending
        // order of every read.
        cv.put(LASTLOGINTIME, System.currentTimeMillis());
        cv.put(HIDEBINDPHONE, session.hideBindPhone);
        return cv;
    }

    class SessionDbHelper extends SQLiteOpenHelper {

        static final String DATABASE_NAME = "user_db";
        static final int DATABASE_VERSION = 5;
        /**
         * Each user_name is kept to one row only by update's update-then-insert logic, since the
         * column itself is not unique.
         */
        static final String CREATE_TABLE_SESSION =
                "create table if not exists " + TABLE_NAME_SESSION + " ( " + "_id"
                        + " integer primary key autoincrement , " +
                        MOBILE + " String, " +
                        USERID + " String, " +
                        USERNAME + " String, " +
                        OLDID + " String, " +
                        PASSWORD + " String , " +
                        NEWPASSWORD + " String , " +
                        EMAIL + " String , " +
                        MONEY + " integer, " +
                        AUTOLOGIN + " integer, " +
                        LASTLOGINTIME + " long, " +
                        HIDEBINDPHONE + " integer, " +
                        LOGINWAY + " integer, " +
                        LOGININFO + " String );";


        public SessionDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        	try {
				db.execSQL(CREATE_TABLE_SESSION);
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }

        /**
         * Any version rise drops the table and recreates it, so all saved sessions are lost.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	 try {
    			Log.d("android__log","Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
                 db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_SESSION);
                 onCreate(db);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }

        /**
         * Replaces the default SQLiteOpenHelper downgrade, which throws, so opening a newer file
         * still succeeds with the table left as it is.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion > newVersion) {
            	db.setVersion(DATABASE_VERSION);
            }
        }

    }

}
