/*
 * Defines a fixed encrypted schema and gives callers one handle at a time to read and write it.
 * openWritable or openReadable must run first. Each builds a DatabaseHelper with the key from
 * AppState.databaseKey, and opening runs onCreate on a new file or onUpgrade when the stored
 * version is below 2. Writes carry their target table, and for updates the filter, inside the
 * ContentValues under the reserved keys TNAME and WHERE, which are removed before the call. query
 * turns each cursor row into a ContentValues, picking all-string or typed values by scanning the
 * SQL text for table names, while loadTableColumns fills a static map that every instance shares
 * and that onCreate empties.
 */
package com.jalnolin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

import net.zetetic.database.DatabaseErrorHandler;
import net.zetetic.database.sqlcipher.SQLiteConnection;
import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteDatabaseHook;
import net.zetetic.database.sqlcipher.SQLiteOpenHelper;
import net.zetetic.database.sqlcipher.SQLiteStatement;

/**
 * Opens the SQLCipher database and runs ad hoc inserts, updates, deletes and raw queries against
 * it. The column-name cache is static, so every instance shares it; each instance has its own handle.
 */
public class DatabaseManager {
    /**
     * Overwritten by every insert and update with that call's TNAME value, so it only reflects the
     * most recent write.
     */
    public String tableName="";
    /**
     * Set only by update, from the WHERE entry of its ContentValues.
     */
    public  String whereClause="";
    public DatabaseHelper helper;
    /**
     * Rebuilt by each query call and null before the first one. It gets one entry per cell, not
     * per column, so names repeat: 3 rows of 2 columns give 6 entries, and a query with no rows
     * leaves it empty.
     */
    public ArrayList columnNames;
    /**
     * Static map from table name to that table's column-name list. It is shared by every instance,
     * filled by loadTableColumns and emptied whenever onCreate runs.
     */
    public static HashMap tableColumns=new HashMap();
    /**
     * Each openWritable or openReadable call replaces this instance's handle.
     */
    public SQLiteDatabase database;
    /**
     * Hands back the static field itself, so callers that change the map change it for every
     * instance.
     */
    public static HashMap getColumnMap() {
        return tableColumns;
    }

    /**
     * The context is only stored here; it is used later when openWritable or openReadable builds
     * the helper.
     */
    public DatabaseManager(Context context) {
        this.context = context;

        // The native library has to be loaded before any open call, because the SQLCipher classes
        // used there call into it. The runtime ignores repeat loads of the same library, so
        // constructing several managers is harmless.
        System.loadLibrary("sqlcipher");
    }

    public Context context = null;
    /**
     * Non-static inner helper, so each instance holds a reference to the enclosing manager. It
     * creates the whole schema in onCreate and applies numbered steps in onUpgrade.
     */
    public class DatabaseHelper extends SQLiteOpenHelper
    {

        /**
         * Passes every argument straight to the SQLCipher helper; password is the key that
         * encrypts and decrypts the file.
         */
        public DatabaseHelper(Context context, String name, String password, SQLiteDatabase.CursorFactory factory, int version, int minimumVersion, DatabaseErrorHandler errorHandler, SQLiteDatabaseHook hook, boolean enableWriteAheadLogging) {
            super(context, name, password, factory, version, minimumVersion, errorHandler, hook, enableWriteAheadLogging);
        }
        /**
         * Runs only when the database file has no schema yet. It creates all eighteen tables one
         * after another, so an exception from any CREATE statement stops the rest from being
         * created.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Cached column lists describe whatever tables were loaded before. Clearing them here
            // means loadTableColumns has to rebuild them against the freshly created tables.
            getColumnMap().clear();

            StringBuilder createTableScript;
            SQLiteStatement sqlStmt;
            createTableScript=new StringBuilder();
            createTableScript.append(" CREATE TABLE LCODEPB_PARTYMASTER  ( ");
            createTableScript.append(" PARTYMAST_USERID  \tTEXT, ");
            createTableScript.append("PARTYMAST_BRN_CODE \tTEXT, ");
            createTableScript.append("PARTYMAST_CLIENTCD  \tTEXT, ");

            createTableScript.append("PARTYMAST_CLIENTNAME TEXT, ");

            createTableScript.append("PARTYMAST_ADDR1   \tTEXT, ");
            createTableScript.append("PARTYMAST_ADDR2     \tTEXT, ");
            createTableScript.append("PARTYMAST_ADDR3    \tTEXT, ");
            createTableScript.append("PARTYMAST_ADDR4     \tTEXT, ");
            createTableScript.append("PARTYMAST_CITY    \tTEXT, ");
            createTableScript.append("PARTYMAST_TEL_MOB    TEXT, ");
            createTableScript.append("PARTYMAST_TEL_RES   \tTEXT, ");
            createTableScript.append("PARTYMAST_TEL_OFF   \tTEXT, ");
            createTableScript.append("PARTYMAST_MAILID     TEXT, ");

            createTableScript.append("PRIMARY KEY (PARTYMAST_USERID) ");
            createTableScript.append(" ) ");
            // Each script is compiled and then run with execute, since CREATE returns no rows and
            // no row id.
            sqlStmt=db.compileStatement(createTableScript.toString());
            sqlStmt.execute();

            createTableScript=new StringBuilder();
            createTableScript.append("CREATE TABLE LCODEPB_UDA ( ");
            createTableScript.append("UDA_USERID\t\tTEXT, ");
            createTableScript.append("UDA_UDA_ACNUM\t\tTEXT, ");
            createTableScript.append("UDA_CURRCODE\t\tTEXT, ");
            createTableScript.append("UDA_ACOPDT\t\tTEXT, ");
            createTableScript.append("UDA_OPBAL\t\t\tTEXT, ");
            createTableScript.append("UDA_DRCR\t\t\tTEXT, ");
            createTableScript.append("UDA_CLSBAL\t\tTEXT, ");
            createTableScript.append("UDA_REMARKS\t\tTEXT, ");
            createTableScript.append("PRIMARY KEY (UDA_USERID,UDA_UDA_ACNUM)");
            createTableScript.append(")");
            sqlStmt=db.compileStatement(createTableScript.toString());
            sqlStmt.execute();


            createTableScript=new StringBuilder();
            createTableScript.append("CREATE TABLE LCODEPB_UDATRAN ( ");
            createTableScript.append("UDAT_USERID\t\tTEXT, ");
            createTableScript.append("UDAT_UDA_ACNUM\tTEXT, ");
            // Declared NUMBER, so SQLite gives this column numeric affinity. A value inserted as
            // the text '7' is stored as the integer 7 and later reads back as FIELD_TYPE_INTEGER
            // in query, unlike the TEXT columns around it.
            createTableScript.append("UDAT_SL\t\t\tNUMBER, ");
            createTableScript.append("UDAT_TRANDT\t\tTEXT, ");
            createTableScript.append("UDAT_TRANAMT\t\tTEXT, ");
            createTableScript.append("UDAT_DRCR\t\t\tTEXT, ");
            createTableScript.append("UDAT_REMARKS\t\tTEXT, ");
            // The serial number is what tells apart two entries for the same user and account;
            // inserting the same triple twice fails the key.
            createTableScript.append("PRIMARY KEY (UDAT_USERID,UDAT_UDA_ACNUM,UDAT_SL)");
            createTableScript.append(")");
            sqlStmt=db.compileStatement(createTableScript.toString());
            sqlStmt.execute();


            //ACTYPE - With AC TYPE code as PK


            createTableScript=new StringBuilder();
            createTableScript.append("CREATE TABLE G_LCODEPB_ACTYPE( ");
            createTableScript.append("ACTYPE_CODE TEXT, ");
            createTableScript.append("ACTYPE_NAME TEXT, ");
            createTableScript.append("ACTYPE_CLASS TEXT,  ");
            createTableScript.append("PRIMARY KEY (ACTYPE_CODE)");
            createTableScript.append(")");
            sqlStmt=db.compileStatement(createTableScript.toString());
            sqlStmt.execute();


            //LCODEPB_USERACS table creation

            createTableScript=new StringBuilder();
            // Each column name and its type are appended separately. The comma after the last
            // column is still needed because the PRIMARY KEY clause follows it.
            createTableScript.append("CREATE TABLE LCODEPB_USERACS ( ");
            createTableScript.append(" USERACS_USERID \t\t\t\t");
            createTableScript.append("TEXT,");
            createTableScript.append(" RUN_NO\t\t \t\t\t\t");
            createTableScript.append("TEXT,");
            createTableScript.append(" USERACS_FULLACNUM       \t");
            createTableScript.append("TEXT,");
            createTableScript.append(" USERACS_EFF_DATE            ");
            createTableScript.append("TEXT,");
            createTableScript.append(" USERACS_BRNCODE            \t");
            createTableScript.append("TEXT,");
            createTableScript.append(" USERACS_ACTYPE              ");
            createTableScript.append("TEXT,");
            createTableScript.append(" USERACS_SUBTYPE             ");
            createTableScript.append("TEXT,");
            createTableScript.append(" USERACS_ACNUM               ");
            createTableScript.append("TEXT,");
            createTableScript.append(" USERACS_ACNAME              ");
            createTableScript.append("TEXT,");
            createTableScript.append(" USERACS_CURRCODE          \t");
            createTableScript.append("TEXT,");
            createTableScript.append(" USERACS_BAL                 ");
            createTableScript.append("TEXT,");
            createTableScript.append(" USERACS_ACOPDATE          \t");
            createTableScript.append("TEXT,");
            createTableScript.append(" USERACS_PERIOD              ");
            createTableScript.append("TEXT,");
            createTableScript.append("  USERACS_PERIOD_IDEN      \t");
            createTableScript.append("TEXT,");
            createTableScript.append(" USERACS_INTRATE             ");
            createTableScript.append("TEXT,");

            createTableScript.append(" USERACS_MAT_DATE          \t");
            createTableScript.append("TEXT,");
            createTableScript.append(" USERACS_AMT\t\t\t\t\t");
            createTableScript.append("TEXT,");
            createTableScript.append(" USERACS_MAT_AMT\t\t\t\t");
            createTableScript.append("TEXT,");
            createTableScript.append(" USERACS_REPAY_CLAUSE  \t\t");
            createTableScript.append("TEXT,");
            createTableScript.append(" USERACS_INST_AMT           \t");
            createTableScript.append("TEXT,");
            createTableScript.append(" USERACS_INST_FREQ          \t");
            createTableScript.append("TEXT,");
            createTableScript.append(" USERACS_INST_FROM_DATE      ");
            createTableScript.append("TEXT,");
            createTableScript.append(" USERACS_LIMIT_AMT\t\t\t");
            createTableScript.append("TEXT,");
            createTableScript.append(" USERACS_DRAWING_POWER\t\t");
            createTableScript.append("TEXT,");
            createTableScript.append(" USERACS_INS_PREM_DATE\t\t");
            createTableScript.append("TEXT,");
            createTableScript.append(" USERACS_STOCK_DATE\t\t\t");
            createTableScript.append("TEXT,");
            createTableScript.append(" USERACS_ODFORM_DATE\t\t\t");
            createTableScript.append("TEXT,");
            createTableScript.append(" USERACS_RENEW_DATE\t\t\t");
            createTableScript.append("TEXT,");
            createTableScript.append(" USERACS_EXP_DATE\t\t\t");
            createTableScript.append("TEXT,");
            createTableScript.append(" USERACS_AC_STATUS\t\t\t");
            createTableScript.append("TEXT,");
            // One row per user and full account number. Other fields, such as RUN_NO, are not part
            // of the key.
            createTableScript.append(" PRIMARY KEY (USERACS_USERID, USERACS_FULLACNUM)");
            createTableScript.append(")");
            sqlStmt=db.compileStatement(createTableScript.toString());
            sqlStmt.execute();
            //LCODEPB_USERACS table over

            //MBRN - Code as PK
            //Home Btm Name,Add1,ADd2,ADD3,City

            createTableScript=new StringBuilder();
            createTableScript.append("CREATE TABLE LCODEPB_MBRN ( ");
            createTableScript.append("MBRN_CODE        TEXT, ");
            createTableScript.append("MBRN_NAME        TEXT, ");
            createTableScript.append("MBRN_ADDR1       TEXT, ");
            createTableScript.append("MBRN_ADDR2       TEXT, ");
            createTableScript.append("MBRN_ADDR3       TEXT, ");
            createTableScript.append("MBRN_CITY        TEXT, ");
            createTableScript.append("MBRN_PHONE1      TEXT, ");
            createTableScript.append("MBRN_PHONE2      TEXT, ");
            createTableScript.append("MBRN_FAX         TEXT, ");
            createTableScript.append("MBRN_FROMTIME_FN TEXT, ");
            createTableScript.append("MBRN_UPTOTIME_FN TEXT, ");
            createTableScript.append("MBRN_FROMTIME_AN TEXT, ");
            createTableScript.append("MBRN_UPTOTIME_AN TEXT, ");
            createTableScript.append("MBRN_FROMTIME_HD TEXT, ");
            createTableScript.append("MBRN_UPTOTIME_HD TEXT, ");
            createTableScript.append("MBRN_WEEK_HOL    TEXT, ");
            createTableScript.append("MBRN_IFSC        TEXT, ");
            createTableScript.append("MBRN_MICR        TEXT, ");
            createTableScript.append("MBRN_EMAIL_ID    TEXT, ");
            createTableScript.append("PRIMARY KEY (MBRN_CODE)");
            createTableScript.append(")");
            sqlStmt=db.compileStatement(createTableScript.toString());
            sqlStmt.execute();


            createTableScript=new StringBuilder();
            // The table name contains LCODEPB_TRAN, which query also matches inside
            // LCODEPB_TRAN_UDANOTE.
            createTableScript.append("CREATE TABLE LCODEPB_TRAN( ");

            createTableScript.append(" RUN_NO    TEXT,");
            createTableScript.append(" REF_NUM    TEXT,");
            createTableScript.append(" TRAN_ACNUM    TEXT,");
            createTableScript.append(" TRAN_DATE    TEXT,");
            createTableScript.append(" TRAN_CBSREFNUM  TEXT,");
            createTableScript.append(" TRAN_ACBRN_CODE  TEXT,");
            createTableScript.append(" TRAN_VALUEDATE  TEXT,");
            createTableScript.append(" TRAN_DRCR    TEXT,");
            createTableScript.append(" TRAN_CURR    TEXT,");
            createTableScript.append(" TRAN_AMOUNT    TEXT,");
            createTableScript.append(" TRAN_ACBAL    TEXT,");
            createTableScript.append(" TRAN_CHQ_NUM  TEXT,");
            createTableScript.append(" TRAN_CHQ_DATE  TEXT,");
            createTableScript.append(" TRAN_REMARKS1  TEXT,");
            createTableScript.append(" TRAN_UDA_ACNUM_FLG  TEXT,");
            createTableScript.append(" TRAN_NOTE_FLG    TEXT,");
            createTableScript.append(" TRAN_TYPE_OF_TRAN  TEXT,");
            // A transaction row is identified by account, date and CBS reference together.
            // LCODEPB_TRAN_UDANOTE uses the same three values as its key, so it holds at most one
            // note per transaction row.
            createTableScript.append(" PRIMARY KEY(TRAN_ACNUM,TRAN_DATE,TRAN_CBSREFNUM)");
            createTableScript.append(")");
            sqlStmt=db.compileStatement(createTableScript.toString());
            sqlStmt.execute();
            //LCODEPB_TRAN table over


            createTableScript=new StringBuilder();
            // IF NOT EXISTS here makes this statement a no-op when the table is already present.
            // Plain CREATE TABLE statements elsewhere in this method would throw in that case.
            createTableScript.append("CREATE TABLE IF NOT EXISTS LCODEPB_SETTINGS(");
            createTableScript.append(" SETTING_USER_ID\t\t\tTEXT,");
            createTableScript.append(" SETTING_DEF_ACNUM\t\t\tTEXT,");
            createTableScript.append(" SETTING_DISP_BAL\t\t\tTEXT,");
            createTableScript.append(" SETTING_DISP_ORDER\t\tTEXT,");
            createTableScript.append(" SETTING_TRANVIEW_COUNT\tTEXT,");
            createTableScript.append(" SETTING_LANGUAGE \t\t\tTEXT,");
            createTableScript.append(" SETTING_HELP \t\t\t\tTEXT,");
            createTableScript.append(" SETTING_KEEP \t\t\t\tTEXT,");

            createTableScript.append(" PRIMARY KEY(SETTING_USER_ID)");
            createTableScript.append(")");
            sqlStmt=db.compileStatement(createTableScript.toString());
            sqlStmt.execute();

            //table which is used to store the login information.
            createTableScript=new StringBuilder();
            // With a three-column key, the same USER_ID on another mobile number or device number
            // becomes a separate row, not a conflict.
            createTableScript.append("create table LCODEPB_USERS ( ");
            createTableScript.append("USER_ID              TEXT, ");
            createTableScript.append("USER_MOBILE_NO       TEXT, ");
            createTableScript.append("USER_IMEI_NO         TEXT, ");
            createTableScript.append("USER_REGISTN_TIME    TEXT, ");
            createTableScript.append("USER_LAST_ACCESS_TIME TEXT, ");
            createTableScript.append("USER_OTP             TEXT, ");
            createTableScript.append("USER_MOBILE_PIN      TEXT, ");
            createTableScript.append("USER_SYNC_DATE       TEXT, ");
            createTableScript.append("USER_TRN_MAXDATE     TEXT, ");

            createTableScript.append("USER_NEWOTP_FLG      TEXT, ");
            createTableScript.append("PRIMARY KEY (USER_ID,USER_MOBILE_NO,USER_IMEI_NO) ");
            createTableScript.append(") ");
            sqlStmt=db.compileStatement(createTableScript.toString());
            sqlStmt.execute();
            //login table creation over.

            createTableScript=new StringBuilder();
            // At most one row per account for each ACOPBAL_OPCLFLG value.
            createTableScript.append("create table LCODEPB_ACOPBAL ( ");
            createTableScript.append("ACOPBAL_ACNUM              TEXT, ");
            createTableScript.append("ACOPBAL_OPCLFLG       \t\t TEXT, ");
            createTableScript.append("ACOPBAL_DRCR       \t\t TEXT, ");
            createTableScript.append("ACOPBAL_AMOUNT         \t TEXT, ");

            createTableScript.append("PRIMARY KEY (ACOPBAL_ACNUM,ACOPBAL_OPCLFLG) ");
            createTableScript.append(") ");
            sqlStmt=db.compileStatement(createTableScript.toString());
            sqlStmt.execute();

            createTableScript=new StringBuilder();
            createTableScript.append(" create table COLLECTNOTIFY  ( ");
            createTableScript.append(" ENTITY_CODE  TEXT, ");
            createTableScript.append("USER_ID TEXT, ");
            createTableScript.append("MSG_DATE  TEXT, ");
            createTableScript.append("SEQ NUMBER, ");
            createTableScript.append("VIEWED_FLG  TEXT, ");
            createTableScript.append("USR_MESSAGE    TEXT, ");
            createTableScript.append("ALERT_FOR   TEXT, ");
            createTableScript.append("VIEWED_ON    TEXT, ");
            createTableScript.append("CR_BY   TEXT, ");
            createTableScript.append("CR_ON    TEXT, ");
            createTableScript.append("MO_BY  TEXT, ");
            createTableScript.append("MO_ON  TEXT , ");
            createTableScript.append("AU_BY     TEXT, ");
            createTableScript.append("AU_ON     TEXT, ");
            createTableScript.append("TBA_KEY    TEXT, ");
            // VIEWED_FLG is part of the key, so the same entity, user, date and SEQ can appear
            // once for each distinct flag value.
            createTableScript.append("primary key (ENTITY_CODE,USER_ID,MSG_DATE,SEQ,VIEWED_FLG) ");

            createTableScript.append(" ) ");
            sqlStmt=db.compileStatement(createTableScript.toString());
            sqlStmt.execute();

            createTableScript=new StringBuilder();
            createTableScript.append("CREATE TABLE LCODEPB_TRAN_UDANOTE( ");
            createTableScript.append(" TRAN_UDAN_ACNUM    TEXT,");
            createTableScript.append(" TRAN_UDAN_DATE    TEXT,");
            createTableScript.append(" TRAN_UDAN_CBSREFNUM  TEXT,");

            createTableScript.append(" TRAN_UDAN_HEAD_CODE  TEXT,");
            createTableScript.append(" TRAN_UDAN_NOTE    TEXT,");
            createTableScript.append(" TRAN_UDAN_SRL    NUMBER,");

            createTableScript.append(" PRIMARY KEY(TRAN_UDAN_ACNUM,TRAN_UDAN_DATE,TRAN_UDAN_CBSREFNUM)");
            createTableScript.append(")");
            sqlStmt=db.compileStatement(createTableScript.toString());
            sqlStmt.execute();

            // CONFIG TABLE CREATION - STORES USSD NUMBER

            createTableScript=new StringBuilder();
            // No primary key, so every insert adds another row rather than replacing the stored
            // USSD number.
            createTableScript.append("CREATE TABLE LCODEPB_CONFIG(CONFIG_USSD_NO TEXT)");
            sqlStmt=db.compileStatement(createTableScript.toString());
            sqlStmt.execute();



            createTableScript=new StringBuilder();
            // Every column, including MNOT_SEQ_NUM and MNOT_DTL_SL, has TEXT affinity. Ordering by
            // them compares text, so '10' sorts before '9'.
            createTableScript.append("CREATE TABLE MNOTIFY( ");
            createTableScript.append(" MNOT_SEQ_NUM    TEXT,");
            createTableScript.append(" MNOT_DTL_SL     TEXT,");
            createTableScript.append(" MNOT_USER_ID    TEXT,");//FOR MAPPING WITH USER
            createTableScript.append(" MNOT_DATE  \t  TEXT,");
            createTableScript.append(" MNOT_MSG     \t  TEXT,");
            createTableScript.append(" MNOT_DELETE  \t  TEXT,"); //MARK AS DELETED
            createTableScript.append(" PRIMARY KEY(MNOT_SEQ_NUM,MNOT_DTL_SL)");
            createTableScript.append(")");
            sqlStmt=db.compileStatement(createTableScript.toString());
            sqlStmt.execute();



            createTableScript=new StringBuilder();
            createTableScript.append("CREATE TABLE OFFER( ");
            createTableScript.append(" OFFER_SL    \t    TEXT,");
            createTableScript.append(" OFFER_DESCN       TEXT,");
            createTableScript.append(" OFFER_URL     \tTEXT,");

            createTableScript.append(" PRIMARY KEY(OFFER_SL)");
            createTableScript.append(")");
            sqlStmt=db.compileStatement(createTableScript.toString());
            sqlStmt.execute();


            createTableScript=new StringBuilder();
            // HOLSTAT_KEY is NUMBER while the code key is TEXT. The name STATE is also a substring
            // that query matches in MAP_STATE and HOLIDAY_STATE.
            createTableScript.append("CREATE TABLE IF NOT EXISTS STATE( ");
            createTableScript.append(" HOLSTAT_CODE    TEXT,");
            createTableScript.append(" HOLSTAT_NAME    TEXT,");
            createTableScript.append(" HOLSTAT_UT_FLG  TEXT,");
            createTableScript.append(" HOLSTAT_KEY\t  NUMBER,");
            createTableScript.append(" PRIMARY KEY (HOLSTAT_CODE)");
            createTableScript.append(")");

            sqlStmt=db.compileStatement(createTableScript.toString());
            sqlStmt.execute();



            createTableScript=new StringBuilder();
            // Keyed on the numeric serial alone, so each HOLSTATD_SL value holds only one holiday
            // row.
            createTableScript.append("CREATE TABLE IF NOT EXISTS HOLIDAY( ");
            createTableScript.append(" HOLSTATD_SL \t\tNUMBER,");
            createTableScript.append(" HOLSTATD_DATE \tTEXT,");
            createTableScript.append(" HOLSTATD_HOLIDTLS TEXT,");
            createTableScript.append(" HOLSTATD_GLOBHOL  TEXT,");
            createTableScript.append(" HOLSTATD_KEY \t\tNUMBER,");
            createTableScript.append(" PRIMARY KEY (HOLSTATD_SL)");
            createTableScript.append(")");
            sqlStmt=db.compileStatement(createTableScript.toString());
            sqlStmt.execute();


            createTableScript=new StringBuilder();
            // Each serial can have several detail rows, one per HOLSTATD_DTL_SL value.
            createTableScript.append("CREATE TABLE IF NOT EXISTS HOLIDAY_STATE( ");
            createTableScript.append(" HOLSTATDS_SL \t\tNUMBER,");
            createTableScript.append(" HOLSTATDS_DTL_SL \tNUMBER,");
            createTableScript.append(" HOLSTATDS_CODE \tTEXT,");
            createTableScript.append(" PRIMARY KEY (HOLSTATDS_SL, HOLSTATDS_DTL_SL)");
            createTableScript.append(")");

            sqlStmt=db.compileStatement(createTableScript.toString());
            sqlStmt.execute();

            //Map Location  MAP_CODE,MAP_TYPE

            createTableScript=new StringBuilder();
            // Must stay identical to the version-2 step in onUpgrade. A new install gets the table
            // from here and an upgraded one gets it from there, and both have to end up with the
            // same schema.
            createTableScript.append(" CREATE TABLE MAP_LOCATION  ( ");
            createTableScript.append(" MAP_CODE  \t\tTEXT, ");
            createTableScript.append("MAP_TYPE \t\tTEXT, ");
            createTableScript.append("MAP_NAME  \t\tTEXT, ");

            createTableScript.append("MAP_STATE \t\tTEXT, ");

            createTableScript.append("MAP_CITY   \t\tTEXT, ");
            createTableScript.append("MAP_ADDRESS     \tTEXT, ");
            createTableScript.append("MAP_LONGITUDE    TEXT, ");
            createTableScript.append("MAP_LATITUDE     TEXT, ");
            createTableScript.append("MAP_LOCATION    \tTEXT, ");
            createTableScript.append("MAP_PINCODE    \tTEXT, ");

            createTableScript.append("PRIMARY KEY (MAP_CODE,MAP_TYPE) ");
            createTableScript.append(" ) ");
            sqlStmt=db.compileStatement(createTableScript.toString());
            sqlStmt.execute();

        }

        /**
         * Runs when the stored version is lower than the version given to the helper, which is 2
         * in both open methods.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            SQLiteStatement sqlStmt;
            StringBuilder updateTableScript;
            // Applies every step from the one after the stored version up to the target, in order.
            // For example, oldVersion 1 and newVersion 2 runs only case 2, and versions without a
            // case do nothing.
            for(int i=oldVersion+1;i<=newVersion;i++)
            {
                switch(i)
                {
                    // Plain CREATE TABLE, so this step throws if MAP_LOCATION already exists in
                    // the file being upgraded.
                    case 2:
                        updateTableScript=new StringBuilder();
                        updateTableScript.append(" CREATE TABLE MAP_LOCATION  ( ");
                        updateTableScript.append(" MAP_CODE  \t\tTEXT, ");
                        updateTableScript.append("MAP_TYPE \t\tTEXT, ");
                        updateTableScript.append("MAP_NAME  \t\tTEXT, ");

                        updateTableScript.append("MAP_STATE \t\tTEXT, ");

                        updateTableScript.append("MAP_CITY   \t\tTEXT, ");
                        updateTableScript.append("MAP_ADDRESS     \tTEXT, ");
                        updateTableScript.append("MAP_LONGITUDE    TEXT, ");
                        updateTableScript.append("MAP_LATITUDE     TEXT, ");
                        updateTableScript.append("MAP_LOCATION    \tTEXT, ");
                        updateTableScript.append("MAP_PINCODE    \tTEXT, ");

                        updateTableScript.append("PRIMARY KEY (MAP_CODE,MAP_TYPE) ");
                        updateTableScript.append(" ) ");
                        sqlStmt=db.compileStatement(updateTableScript.toString());
                        sqlStmt.execute();
                        break;
                }
            }
        }
    }


    /**
     * Builds a new helper on every call and overwrites both helper and database. close later acts
     * only on the most recent helper.
     */
    public DatabaseManager openWritable() {
        // Both callbacks are empty, so no extra statements run before or after the key is applied
        // to a connection.
        SQLiteDatabaseHook hook = new SQLiteDatabaseHook() {
            @Override
            public void preKey(SQLiteConnection connection) {
            }

            @Override
            public void postKey(SQLiteConnection connection) {

            }

        };
        // Fixed file name, the shared key, version 2, minimum version 0, no cursor factory, no
        // error handler and write-ahead logging off. Adding a schema step means raising this
        // version here, raising it in openReadable, and adding the matching case to onUpgrade.
        helper= new DatabaseHelper(context, "L12c03D14e001_UCO", AppState.databaseKey, null, 2, 0, null,hook, false);
        // The first open of a new file runs onCreate, and a file stored at version 1 runs
        // onUpgrade before the handle is returned.
        database = helper.getWritableDatabase();

        return this;
    }
    /**
     * Uses the same name, key and version as openWritable, so opening for reading can also create
     * or upgrade the schema.
     */
    public DatabaseManager openReadable() {
        SQLiteDatabaseHook hook = new SQLiteDatabaseHook() {
            @Override
            public void preKey(SQLiteConnection connection) {

            }
            @Override
            public void postKey(SQLiteConnection connection) {

            }

        };
        helper= new DatabaseHelper(context, "L12c03D14e001_UCO", AppState.databaseKey, null, 2, 0, null,hook, false);
        database = helper.getReadableDatabase();

        return this;
    }
    /**
     * The caller puts the target table under the reserved key TNAME next to the column values, for
     * example TNAME=OFFER plus OFFER_SL and OFFER_DESCN.
     */
    public long insert(ContentValues values) {
        tableName = values.getAsString("TNAME");
        // TNAME is removed so it is not written as a column. This changes the caller's own
        // ContentValues object, so reusing it for a second insert loses the table name.
        values.remove("TNAME");
        // Returns the new row id, or -1 when the insert fails, for instance on a duplicate primary
        // key.
        long id = database.insert(tableName, null, values);
        return id;
    }

    /**
     * Expects TNAME and WHERE entries beside the new column values. Both are removed from the
     * caller's object before the update.
     */
    public long update(ContentValues values) {
        tableName = values.getAsString("TNAME");
        whereClause = values.getAsString("WHERE");
        values.remove("TNAME");
        values.remove("WHERE");
        // No bind arguments are passed, so any values in the filter must be written into the WHERE
        // text itself. A missing WHERE entry gives a null clause, which updates every row of the
        // table. The result is the number of rows changed.
        long id = database.update(tableName, values, whereClause, null);
        return id;
    }

    /**
     * The parameters shadow the tableName and whereClause fields, which this method leaves
     * untouched. A null whereClause deletes every row, and the return value counts the rows
     * removed.
     */
    public int delete(String tableName,String whereClause) {

        int id = database.delete(tableName, whereClause, null);
        return id;
    }

    /**
     * Runs any SELECT text and returns one ContentValues per row, keyed by column name.
     */
    public ArrayList query(String sql) {

        // Only whether any name is found matters, because the position is only ever compared with
        // -1. The match is a case-sensitive substring test on the whole SQL text. So select * from
        // offer in lower case stays untyped, while SELECT MAP_STATE FROM MAP_LOCATION becomes
        // typed through the column name.
        int typedTableAt = sql.indexOf("LCODEPB_SETTINGS");
        if (typedTableAt == -1)
            typedTableAt = sql.indexOf("LCODEPB_UDATRAN");
        if (typedTableAt == -1)
            typedTableAt = sql.indexOf("LCODEPB_UDA");
        if (typedTableAt == -1)
            typedTableAt = sql.indexOf("LCODEPB_TRAN");
        if (typedTableAt == -1)
            typedTableAt = sql.indexOf("MNOTIFY");
        if (typedTableAt == -1)
            typedTableAt = sql.indexOf("OFFER");
        if (typedTableAt == -1)
            typedTableAt = sql.indexOf("STATE");
        if (typedTableAt == -1)
            typedTableAt = sql.indexOf("HOLIDAY");
        if (typedTableAt == -1)
            typedTableAt = sql.indexOf("HOLIDAY_STATE");

        ArrayList list = new ArrayList();
        ContentValues values;
        // The SQL text is run as given, with no bind arguments.
        Cursor cursor = database.rawQuery(sql, null);
        int colCount = cursor.getColumnCount(); //used for getting column count
        String[] colNames = cursor.getColumnNames(); // Used for getting column names of the table
         // Replaced on every call, so names from an earlier query are not kept.
         columnNames=new ArrayList();
        // The cursor starts before the first row, so the first moveToNext lands on row 0. Stepping
        // exactly getCount times visits each row once.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToNext();
            values = new ContentValues();
            for (int j = 0; j < colCount; j++) {

                // Added once per cell, so column names repeat once for each row.
                columnNames.add(colNames[j]);
                try {
                    // In untyped mode every value is stored as a String. Floats pass through
                    // getFloat first, so a stored 123456789.0 becomes the text 1.23456792E8.
                    if (typedTableAt == -1) {
                        // Anything but an integer or a float, including SQL NULL, falls through
                        // to the string branch.
                        if (cursor.getType(j) == Cursor.FIELD_TYPE_INTEGER) {
                            String val = String.valueOf(cursor.getInt(j));
                            if (val != null)
                                values.put(colNames[j], val);
                            else
                                values.put(colNames[j], String.valueOf(cursor.getInt(j)));
                        } else if (cursor.getType(j) == Cursor.FIELD_TYPE_FLOAT) {
                            String val = String.valueOf(cursor.getFloat(j));
                            if (val != null)
                                values.put(colNames[j], val);
                            else
                                values.put(colNames[j], String.valueOf(cursor.getFloat(j)));
                        } else {
                            // For SQL NULL, getString returns null and String.valueOf turns it
                            // into the four-letter text null rather than an absent value.
                            String val = String.valueOf(cursor.getString(j));
                            values.put(colNames[j], val);
                        }
                    } else {
                        // Typed mode keeps Integer, Float or String values, and SQL NULL stays a
                        // null entry.
                        if (cursor.getType(j) == Cursor.FIELD_TYPE_INTEGER) values.put(colNames[j], cursor.getInt(j));
                        else if (cursor.getType(j) == Cursor.FIELD_TYPE_FLOAT) values.put(colNames[j], cursor.getFloat(j));
                        else values.put(colNames[j], cursor.getString(j));
                    }
                } catch (Exception e) {
                    // If reading the value in the chosen form throws, the raw bytes of the column
                    // are stored under its name instead.
                    values.put(colNames[j], cursor.getBlob(j));
                }
            }
            // Every row is added even when all its values came through the catch.
            list.add(values);
        }
        // The cursor is closed only after all rows are copied; the returned list holds no
        // reference to it.
        cursor.close();
        return list;
    }

    /**
     * The argument is compiled and executed as a whole SQL statement. The row id from
     * executeInsert is thrown away.
     */
    public void insertRaw(String tableName){
        SQLiteStatement sqlStmt=database.compileStatement(tableName);
        sqlStmt.executeInsert();
    }

    /**
     * Works on the handle passed in, not on the database field, so it can be used before this
     * instance has opened anything.
     */
    public void loadTableColumns(SQLiteDatabase db, String tableName) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);

        // A table that does not exist returns no rows, so nothing is stored and any earlier list
        // for that name stays in the map.
        if (cursor.moveToFirst()) {
            ArrayList columnNames=new ArrayList();
            columnNames.clear();
            do {
                String columnName = cursor.getString(1);
                columnNames.add(columnName);
            } while (cursor.moveToNext());
            // Replaces any earlier list stored for the same table. For LCODEPB_CONFIG the stored
            // list is just CONFIG_USSD_NO.
            tableColumns.put(tableName, columnNames);
        }
        cursor.close();

    }
    /**
     * Returns the per-cell list from the most recent query, or null if query has not run.
     */
    public ArrayList getColumnNames(){
        return  columnNames;
    }



    /**
     * Closing the helper closes this instance's handle, but the field still refers to it until
     * the next open.
     */
    public void close(){
        // Throws NullPointerException if neither open method has been called, because helper is
        // still null.
        helper.close();
    }

    /**
     * Null until an open method runs. After close it still returns the closed handle.
     */
    public SQLiteDatabase getDatabase(){
        return  database;
    }

    /**
     * Each begin must be matched by commitTransaction on the same handle. Reopening in between
     * replaces database, and the end call would then go to the new handle.
     */
    public void beginTransaction(){
        database.beginTransaction();
    }

    /**
     * Marking the transaction successful before ending it is what makes endTransaction commit;
     * ending without that mark rolls the work back.
     */
    public void commitTransaction(){
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Returns the same static map as getColumnMap.
     */
    public HashMap getTableColumnMap(){
        return tableColumns;
    }


}
