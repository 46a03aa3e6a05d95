/*
 * Holds process-wide settings and session state in static fields of an abstract class, plus two
 * static routines that connect those fields to the local settings database. initSettings reads
 * AppConfig.userId, so that field must be set before it is called. It then either copies that
 * user's row from LCODEPB_SETTINGS into the static fields, or inserts a default row and sets
 * matching field values. purgeOldTransactions reads the keep setting and a sync date, then deletes
 * LCODEPB_TRAN rows dated before a computed cut-off. Both routines catch every exception and
 * signal failure only by returning false.
 */
package com.jalnolin;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;

import java.io.File;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;

import javax.security.cert.X509Certificate;

import net.zetetic.database.sqlcipher.SQLiteStatement;

//Base Configuration class
public abstract class AppConfig {
    public static String userId="";
    public static String lastRefreshTime="";
    public static String customerId="";
    public static String selectedHeadCode="";
    /**
     * Starts as "1" and is overwritten from SETTING_DISP_BAL when initSettings finds a row for the
     * user.
     */
    public static String displayBalanceFlag="1";
    /**
     * Starts as "1", but initSettings sets it to "2" when it has to create a new settings row.
     */
    public static String displayOrderFlag="1";
    public static String holidayKey="";
    public static String stateKey="";
    public static String emailAddress="";
    public static String countryCode="";
    public static String defaultPassword="";
    public static String keepDaysSetting="0";
    public static boolean pinSet;
    public static String keepDays="0";
    public static String language="";
    public static String country="India";
    public static String helpFlag="";
    public static String selectedStateName="";
    public static String accountsSyncDate="";
    public static String transactionsSyncDate="";
    public static String cipherKey="YOUR_16_CHAR_KEY";
    public static String appVersion;
    public static Typeface customTypeface;
    public static String platformName="ANDROID";
    public static String versionName="2";
    public static String packageName="";
    public static Integer transactionCount=0;
    public static Integer failedLoginCount=0;
    public static Integer fetchCount=0;
    public static Integer retryCount=0;
    public static double latitude=0d;
    public static double longitude=0d;
    public static String cellIdentifier="";
    public static boolean locationEnabled=false;
    public static boolean networkAvailable=false;
    /**
     * Both timeouts are in milliseconds, so 150000 is 150 seconds.
     */
    public static int connectTimeoutMillis=150000;
    public static int readTimeoutMillis=150000;
    public static String cellLookupUrl="http://www.opencellid.org/cell/get";
    public static String cellLookupParams="";
    public static String cellLookupResult="";
    public static boolean debugMode=false;
    public static boolean cellLookupFailed=false;
    public static int maxConcurrentTasks=2;
    public static String fromIndex="0";
    public static String recordCount="0";
    public static String lastTransactionId="";
    /**
     * 120000 milliseconds is two minutes.
     */
    public static long refreshIntervalMillis=120000L;
    public static int maxRetries=0;
    public static String appCode="TCFSLCOL1";
    public static String releaseDate="05-10-2013";
    public static String buildDate="05-10-2013";
    public static int maxLoginAttempts = 5;
    public static boolean loggingEnabled=false;
    public static String appFolderName="NAT12032014_BANK";
    public static String logPattern="%d{yyyyMMdd HH:mm:ss.SSS} [%thread] %-5level %logger{36} - %msg%n";
    public static int logLevelCount=3;

    /**
     * Each gradient array holds two ARGB ints, parsed once from the hex strings when the class is
     * initialised.
     */
    public static int[] primaryGradientColors=new int[]{Color.parseColor("#FFFFFF"),Color.parseColor("#4da2e8")};
    public static  int[] secondaryGradientColors=new int[]{Color.parseColor("#000000"),Color.parseColor("#FFFFFF")};
    public static int[] tertiaryGradientColors=new int[]{Color.parseColor("#FFFFFF"),Color.parseColor("#c2c6da")};
    public static  int[] chartColors=new int[]{Color.parseColor("#000000"),Color.parseColor("#FFFFFF")};
    public static  int[] alertColors=new int[]{Color.parseColor("#FF0000"),Color.parseColor("#0000FF")};

    public static float smallTextSize=15f;
    public static float mediumTextSize=18f;
    public static float captionTextSize=10f;
    public static int gridColumns=6;
    public static int gridRows=12;
    /**
     * A PEM-encoded certificate kept as a single string, with the BEGIN and END markers and a
     * newline after every base64 line.
     */
    public static String serverCertificatePem="-----BEGIN CERTIFICATE-----\n"+
            "MIIDYDCCAsmgAwIBAgIJALrJ05l7SorUMA0GCSqGSIb3DQEBBQUAMH4xCzAJBgNV\n"+
            "BAYTAklOMQswCQYDVQQIEwJUTjEQMA4GA1UEBxMHQ0hFTk5BSTEOMAwGA1UEChMF\n"+
            "TENPREUxDDAKBgNVBAsTA0NITjEUMBIGA1UEAxMLMTkyLjE2OC4yLjcxHDAaBgkq\n"+
            "hkiG9w0BCQEWDWphbUB5YWhvby5jb20wHhcNMTMxMDI4MTEzMTI4WhcNMTQxMDI4\n"+
            "MTEzMTI4WjB+MQswCQYDVQQGEwJJTjELMAkGA1UECBMCVE4xEDAOBgNVBAcTB0NI\n"+
            "RU5OQUkxDjAMBgNVBAoTBUxDT0RFMQwwCgYDVQQLEwNDSE4xFDASBgNVBAMTCzE5\n"+
            "Mi4xNjguMi43MRwwGgYJKoZIhvcNAQkBFg1qYW1AeWFob28uY29tMIGfMA0GCSqG\n"+
            "SIb3DQEBAQUAA4GNADCBiQKBgQC/LBIQxiF4dL4/GozUzaXXhXkwGx1Wpp4QGya+\n"+
            "1bvrQBTigvdDkQ8okGJtjvE/83GB4ZqkBgUVrixOi0ziOEmhBlV8U1krmo43Wtcn\n"+
            "Ue1yjUdhZ99aaHYQ0ZTh/bHG4mQRBdZpHTq9F276bsgU1EPHMCE9EhqnrzUI0fPW\n"+
            "AFqfHwIDAQABo4HlMIHiMB0GA1UdDgQWBBTh4VivMM0j8beS7mGFI4OYiTAoxTCB\n"+
            "sgYDVR0jBIGqMIGngBTh4VivMM0j8beS7mGFI4OYiTAoxaGBg6SBgDB+MQswCQYD\n"+
            "VQQGEwJJTjELMAkGA1UECBMCVE4xEDAOBgNVBAcTB0NIRU5OQUkxDjAMBgNVBAoT\n"+
            "BUxDT0RFMQwwCgYDVQQLEwNDSE4xFDASBgNVBAMTCzE5Mi4xNjguMi43MRwwGgYJ\n"+
            "KoZIhvcNAQkBFg1qYW1AeWFob28uY29tggkAusnTmXtKitQwDAYDVR0TBAUwAwEB\n"+
            "/zANBgkqhkiG9w0BAQUFAAOBgQAa5lpeLyed07f4Z4+9Jd15dUEqP+0rDdwUHwX3\n"+
            "AhxHvC+yqSdqweDMsxI3Vgv4EVY60GT2UWA39cEIR7KUz3oBYN6oQCHqn4QsSDsG\n"+
            "odjI4JE9dLoveNEEh9ntIlhcy2xGvy8Vf8pYRGI5n1Fb2i/hztFQKAItPjALMos9\n"+
            "AJc8Ng==\n"+
            "-----END CERTIFICATE-----\n";

    public static boolean certificatePinned=false;
    public static long sessionTimeoutMillis =600000L;    // 10 minutes
    /**
     * 172800000 milliseconds is 48 hours.
     */
    public static long dataRetentionMillis =172800000L;
    public static boolean syncEnabled=true;
    public static HashMap activityFlags =new HashMap();
    static {
            // This static initialiser runs once, when the class loads and after the field
            // initialiser above, so the map always starts with this one entry.
            activityFlags.put("ReachCollectHomeActivity","1");
    }
    public static Intent pendingIntent=null;
    public static String lastMessage="";
    public static String lastStatus="";
    public static boolean notificationsEnabled=true;
    public static boolean vibrateEnabled=true;
    public static boolean soundEnabled=true;
    public static HashMap receiptTemplates =new HashMap();
    static {
            // Callers must look up these templates by the key strings exactly as spelled here,
            // including "discliamer".
            receiptTemplates.put("body", "Dear Customer,\nWe thank you for the payment.\nThe details are as follows:\n");
            receiptTemplates.put("footer", "*Cheque/DD payment subject to   realization\n\n");
            receiptTemplates.put("discliamer", "Please maintain a duplicate copy of this receipt\n");
    }
    public static String receiptNumber="";
    /**
     * Five uppercase letters, four digits, then one uppercase letter; for example "ABCDE1234F"
     * fits the pattern as a whole string.
     */
    public static String panRegex="[A-Z]{5}[0-9]{4}[A-Z]{1}";
    /**
     * Anchored at both ends and needs at least one character, so an empty string fails; only
     * letters, digits, underscore, @ and dot are allowed.
     */
    public static String userIdRegex="^([a-zA-Z0-9_@.])+$";
    /**
     * With String.format this pads to six digits, so 42 becomes "000042"; values of more than six
     * digits are not cut.
     */
    public static String sequenceFormat="%06d";
    /**
     * Matches exactly ten digits when the whole string is tested.
     */
    public static String mobileRegex="[0-9]{10}";
    public static String transactionRemarks="";
    public static int lastErrorCode=0;
    public static boolean rememberSession=false;
    public static int minSignalDbm=-90;
    public static int minAmountLimit=20000;
    public static int maxAmountLimit=200000;
    public static String pendingBeneficiary="";
    public static String selectedBranch="";
    public static String sessionPrefix="INVSES";
    public static boolean accountLocked=false;
    /**
     * 600000 milliseconds is ten minutes.
     */
    public static long reloginIntervalMillis =600000L;
    public static boolean firstLogin=false;
    public static String logoutReason="";
    public static String keystorePassword="YOUR_KEYSTORE_PASSWORD";
    public static Certificate serverCertificate=null;
    public static Location location=null;
    public static boolean gpsEnabled=true;
    public static boolean locationPermissionGranted=false;
    public static boolean cacheEnabled=false;
    public static int cacheSize=25;
    public static String deepLink="";
    public static String serverUrl="https://mbanking.bank.example/mPassbook/";
    public static String baseWebUrl="https://mbanking.bank.example/mPassbook/";
    public static String mobileBaseUrl="https://mbanking.bank.example/mPassbook/";
    public static String authUser="APPVENDOR";
    public static String authPassword="YOUR_AUTH_PASSWORD";
    public static String deviceImei="000000000000000";
    public static String passbookUrl="https://mbanking.bank.example/mPassbook/";
    public static boolean productionMode=true;
    public static boolean firstLaunch=false;
    public static boolean updateAvailable=false;
    /**
     * Both paths are built once, from appFolderName's value at class initialisation, so a later
     * change to appFolderName does not update them.
     */
    public static String dbFilePath=appFolderName+File.separator+"LC2014020401";
    public static String logFilePath=appFolderName+File.separator+"reach0401.log";
    public static String databaseKey="YOUR_IV_16_CHARS";
    public static String logFolderPath="YOUR_DB_PASSWORD";
    public static Boolean rememberMe=Boolean.FALSE;
    public static X509Certificate[] certificateChain=null;
    public static RSAPublicKey publicKey=null;
    public static RSAPublicKey backupPublicKey=null;
    public static InputStream certificateStream=null;
    public static String serverPassword="YOUR_SERVER_PASSWORD";
    public static String serverUser="examplebank";
    public static String allowedHostPattern="*.bank.example";
    public static int keystoreVersion=1;
    public static boolean dbEncrypted=true;
    public static String statementUrl="https://mbanking.bank.example/mPassbook/";
    public static boolean secureMode=true;
    public static String beneficiaryName="";
    public static String selectedAccountNumber="";
    public static String accountNumber="";
    public static int pageNumber=0;
    public static int tranViewCount=0;
    public static int pageOffset=0;
    public static int totalCount=0;
    public static int selectedIndex=0;
    public static int transactionRowCount=0;
    public static boolean refreshing=false;
    public static String searchText="";
    public static String registeredDeviceId;          // the registered device id (USER_IMEI_NO)
    public static String registeredMobileNumber;      // the registered mobile number (USER_MOBILE_NO)
    public static String storedMpin;                  // the stored, encrypted MPIN (USER_MOBILE_PIN)
    /**
     * Copies appFolderName's value at class initialisation, after which the two fields change
     * independently.
     */
    public static String appFolderPath=appFolderName; // the app's folder for its log file
    public static String partyMasterRequest="";       // "1" when the sync asks for the party master
    public static String typedMobileNumber;           // the mobile number typed at registration
    public static String sessionId;



    /**
     * Returns true both when an existing row is loaded and when a default row is inserted. Returns
     * false on any exception, and by then some static fields may already have been updated. A null
     * userId is turned into the text "null" by String.valueOf before it goes into the query.
     */
    public static boolean initSettings(DatabaseManager databaseManager)
    {
        try{
            // quotes are doubled so the user id cannot break out of the SQL literal
            ArrayList settingRows=databaseManager.query("SELECT * FROM LCODEPB_SETTINGS WHERE SETTING_USER_ID = '"+String.valueOf(AppConfig.userId).replace("'", "''")+"'");
            ContentValues row=new ContentValues();

            if(settingRows.size()>0){
                // If several rows match, only the first is used.
                row=(ContentValues)settingRows.get(0);		//select settings which belong to logged in user.
                AppConfig.selectedAccountNumber=row.getAsString("SETTING_DEF_ACNUM");
                AppConfig.displayBalanceFlag=row.getAsString("SETTING_DISP_BAL");
                AppConfig.displayOrderFlag=row.getAsString("SETTING_DISP_ORDER");
                // getAsInteger yields null for a missing or non-numeric value, and unboxing that
                // into the int field throws. The catch then returns false, after the three string
                // fields above have already been assigned. helpFlag and language are not loaded on
                // this path.
                AppConfig.tranViewCount=row.getAsInteger("SETTING_TRANVIEW_COUNT");
            }
            else
            {
                // The table name travels in the same ContentValues as the column values, under
                // TNAME, because insert receives only this one object.
                row.put("TNAME", "LCODEPB_SETTINGS");
                row.put("SETTING_USER_ID", AppConfig.userId);
                row.put("SETTING_DEF_ACNUM", AppConfig.selectedAccountNumber);
                row.put("SETTING_DISP_BAL",  "1");
                row.put("SETTING_DISP_ORDER", "2");
                // The view count is stored as the string "10", while the field below is set to the
                // int 10.
                row.put("SETTING_TRANVIEW_COUNT", "10");
                // A null or empty language becomes "English", and the static field itself is
                // changed, so later readers see the same value.
                if(language==null || language.equalsIgnoreCase(""))
                {
                    language="English";
                }
                row.put("SETTING_LANGUAGE", language);
                row.put("SETTING_HELP", "1");
                row.put("SETTING_KEEP", "0");
                // The insert runs before the fields are updated. If it throws, helpFlag,
                // displayOrderFlag and tranViewCount keep their earlier values and the method
                // returns false.
                databaseManager.insert(row);
                helpFlag="1";
                displayOrderFlag="2";
                tranViewCount=10;
            }
            return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }

    // Deletes transactions older than the number of months kept in the settings
    public static boolean  purgeOldTransactions(DatabaseManager databaseManager)
    {
        String deleteDate="";
        String syncDate="";
        int syncYear=0, syncMonth=0;

        try{
            ArrayList list=databaseManager.query("SELECT SETTING_KEEP FROM LCODEPB_SETTINGS ");
            ContentValues row=new ContentValues();
            if(list.size()>0)
            {
                row=(ContentValues)list.get(0);
                String keep=row.getAsString("SETTING_KEEP");

                // "0" means keep everything: nothing is deleted and the method returns true.
                if(keep.equalsIgnoreCase("0")) //keep all
                {
                }
                else
                {
                    // Stored codes "2" and "3" map to 3 and 6 months. Any other value, such as
                    // "1", is used directly as the month count, and a non-numeric value makes
                    // parseInt throw, which returns false.
                    if(keep.equalsIgnoreCase("2"))	keep="3";
                    else if(keep.equalsIgnoreCase("3")) keep="6";

                    list=databaseManager.query("SELECT USER_SYNC_DATE FROM LCODEPB_USERS ");
                    row=new ContentValues();
                    if(list.size()>0)
                    {
                        row=(ContentValues)list.get(0);
                        syncDate=row.getAsString("USER_SYNC_DATE");
                        // Worked example: sync month 03 with keep "3" becomes 6 months, so 3 - 6 =
                        // -3. The year drops by one and the month becomes 12 + (-3) = 9, giving
                        // that year followed by "0901".
                        syncYear=Integer.parseInt(syncDate.substring(0,4));
                        syncMonth=Integer.parseInt(syncDate.substring(4,6));  // USER_SYNC_DATE is "yyyyMMdd HH:mm:ss"
                        syncMonth=syncMonth-Integer.parseInt(keep);
                        // The check uses <= so that a result of 0 becomes month 12 of the previous
                        // year, not month 00.
                        if(syncMonth<=0)
                        {
                            syncYear--; syncMonth=12+syncMonth;
                        }
                        // Pads the month to two digits so the cut-off is always an eight-character
                        // yyyyMM01 string.
                        if(syncMonth<10) deleteDate=String.valueOf(syncYear) + "0" + String.valueOf(syncMonth) + "01";
                        else deleteDate=String.valueOf(syncYear) + String.valueOf(syncMonth) + "01";
                    }
                    // The cut-off is bound as a parameter instead of being joined into the SQL
                    // text. The row count returned by executeUpdateDelete is ignored.
                    SQLiteStatement statement = databaseManager.getDatabase().compileStatement("DELETE FROM LCODEPB_TRAN WHERE TRAN_DATE < ?");
                    statement.bindString(1,deleteDate);
                    statement.executeUpdateDelete();
                    statement.close();
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure in parsing, querying or deleting lands here. A delete that has already
            // run is not undone.
            return false;
        }
        return true;
    }
}
