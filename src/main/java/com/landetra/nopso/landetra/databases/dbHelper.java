/*
 * Keeps a device-local SQLite copy of salon data through SQLiteOpenHelper, with sixteen tables
 * whose columns are all TEXT. onCreate builds the tables, and onUpgrade drops and rebuilds them.
 * Add methods copy the fields of one data-class object into ContentValues and insert a row,
 * getters run SELECT * on one table and rebuild objects from its rows, and clear or delete methods
 * remove rows for a whole table or for one id. Only appointments has a primary key, so inserting
 * the same record twice into any other table leaves two rows. State outlives single calls in the
 * shared Utilities.top3TechListUtil, refilled from top_three as a side effect of many reads, and
 * in the instance counters that getAllAppointment fills per row. Many methods catch and discard
 * exceptions, returning whatever they built before the failure.
 */
package com.landetra.nopso.landetra.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.landetra.nopso.landetra.Utilities;
import com.landetra.nopso.landetra.dataClasses.FavUnFavSalon;
import com.landetra.nopso.landetra.dataClasses.Notification;
import com.landetra.nopso.landetra.dataClasses.Salon;
import com.landetra.nopso.landetra.dataClasses.SalonPictures;
import com.landetra.nopso.landetra.dataClasses.Technician;
import com.landetra.nopso.landetra.dataClasses.appointmentList;
import com.landetra.nopso.landetra.dataClasses.salonPicHours;
import com.landetra.nopso.landetra.dataClasses.salonServices;
import com.landetra.nopso.landetra.dataClasses.technicianAppointment;
import com.landetra.nopso.landetra.dataClasses.top3Techs;
import com.landetra.nopso.landetra.dataClasses.userRatings;
import com.landetra.nopso.landetra.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class dbHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing database
     * is opened. onUpgrade drops every table before recreating it, so all locally stored rows are
     * lost and must be written again.
     */
    private static final int DATABASE_VERSION = 11;
    /**
     * Every dbHelper built with any Context opens this same file, so the delete and clear methods
     * that construct a second helper act on the same tables as this instance.
     */
    private static final String DATABASE_NAME = "salon_db_cust";

    private static final String LOG = "DatabaseHelper";


    static String TABLE_USER = "tb1";
    static String KEY_ID = "id";
    static String KEY_USER_NAME = "name";
    static String KEY_USER_EMAIL = "mail";
    public static final String KEY_USER_ID = "user_id";



    private static final String TABLE_CUSTOMER = "customers";
    private static final String C_KEY_CUST_ID = "cust_id";
    private static final String C_KEY_CUST_NAME = "cust_name";
    private static final String C_KEY_CUST_PIC = "cust_pic";
    private static final String C_KEY_CUST_ZIP = "cust_zip";
    private static final String C_KEY_CUST_PHONE = "cust_phone";
    private static final String C_KEY_CUST_DATETIME = "cust_datetime";
    private static final String C_KEY_CUST_DEVICE_ID = "cust_device_id";
    private static final String C_KEY_LAT = "lat";
    private static final String C_KEY_LNG = "lng";


    /**
     * The table name equals S_KEY_SAL_HOURS, a column of the Ssalon table; SQLite keeps table
     * names and column names apart, so both uses coexist.
     */
    private static final String TABLE_SALON_HOURS_PIC = "sal_hours";
    private static final String SAL_HOURS_SAL_ID = "sal_id";
    private static final String SAL_HOURS_VALUE = "hours_value";
    private static final String SAL_PROFILE_PIC = "sal_profile_pic";
    private static final String SAL_PROFILE_PIC_PATH = "sal_profile_pic_path";
    private static final String SAL_PIC = "sal_pic";
    private static final String SAL_PIC_PATH = "sal_pic_path";



    /**
     * Differs by one letter from TABLE_SALON_PIC_PATH ("sal_pics"). The addSalonPic overload
     * taking a SalonPictures writes here, while the overload taking two strings writes to the
     * other table; deleteSalonPicBySalID and getSalonPictures touch only this one.
     */
    private static final String TABLE_SALON_PIC = "sal_pic";
    /**
     * Despite the constant's name, the column is "sal_pic_id", and it holds the picture type taken
     * from SalonPictures.picType.
     */
    private static final String SAL_PIC_TYPE = "sal_pic_id";
    private static final String SAL_ID = "sal_id";
    private static final String SAL_PIC_NAME_LOCAL = "sal_pic_name";
    private static final String SAL_PIC_NAME_SERVER = "sal_pic_name_server";
    private static final String SAL_PIC_LOCAL_PATH = "sal_pic_local_path";
    private static final String SAL_PIC_SERVER_PATH = "sal_pic_server_path";



    private static final String TABLE_TECH_PICS = "tech_pics";
    private static final String TECH_ID = "tech_id";
    private static final String TECH_PIC = "tech_pic";
    private static final String TECH_PIC_PATH = "pic_path";
    private static final String TECH_KEY_TECH_SPECIALTY = "tech_specialty";
    private static final String TECH_NEXT_AVAILABLE_TIME = "next_available_time";


    private static final String TABLE_NOTIFICATION = "notification";
    private static final String NOT_ID = "not_id";
    private static final String NOT_DATETIME = "not_datetime";
    private static final String NOT_MESSAGE = "not_message";
    private static final String NOT_IS_READ = "not_is_read";
    private static final String NOT_APP_ID = "app_id";
    private static final String NOT_SALON_NAME = "sal_name";
    private static final String NOT_SALON_PIC = "sal_pic";


    private static final String TABLE_USER_RATING = "user_rating";
    private static final String KEY_REVIEWS_TOTAL = "total_views";
    private static final String KEY_REVIEWS_DATE = "reviews_date";
    private static final String KEY_REVIEW_SALON_ID = "sal_id";
    private static final String KEY_REVIEW_USER_NAME = "viewer_name";
    private static final String KEY_REVIEW_USER_COMMENTS = "viewer_comments";



    /**
     * This two-column table is read back by position in getPicPathList, so sal_Id must stay the
     * first column and Pic_Path the second. SQLite matches column names without regard to case, so
     * sal_Id and sal_id name the same column in a query.
     */
    private static final String TABLE_SALON_PIC_PATH = "sal_pics";
    private static final String KEY_PIC_PATH = "Pic_Path";
    private static final String KEY_SALID = "sal_Id";

    private static final String TABLE_APPOINTMENT = "appointments";
    private static final String AP_KEY_APP_ID = "app_id";
    private static final String AP_KEY_APP_CREATED = "app_created";
    private static final String AP_KEY_APP_SERVICE = "app_services";
    private static final String AP_KEY_APP_PRICE = "app_price";
    private static final String AP_KEY_APP_EST_DURATION = "app_est_duration";
    private static final String AP_KEY_APP_ACT_DURATION = "app_act_duration";
    private static final String AP_KEY_APP_START_TIME = "app_start_time";
    private static final String AP_KEY_APP_END_TIME = "app_end_time";
    private static final String AP_KEY_APP_TYPE = "app_type";
    private static final String AP_KEY_APP_SLOTS = "app_slots";
    private static final String AP_KEY_APP_STATUS = "app_status";
    private static final String AP_KEY_SAL_ID = "sal_id";
    private static final String AP_KEY_CUST_ID = "cust_id";
    private static final String AP_KEY_TECH_ID = "tech_id";
    private static final String AP_KEY_TECH_NAME = "tech_name";
    private static final String AP_KEY_CUST_NAME = "cust_name";
    private static final String AP_KEY_SAL_NAME = "sal_name";
    private static final String AP_KEY_TECH_PIC = "tech_pic";
    private static final String AP_KEY_RATING = "app_rating";
    private static final String AP_KEY_AUTO_ACCEPTED = "auto_accepted";
    private static final String AP_KEY_FUTURE_DAYS = "future_days";
    private static final String AP_KEY_REVIEW_DATE_TIME = "app_review_datetime";
    private static final String AP_KEY_REVIEW = "app_review";

    private static final String TABLE_SALON = "Ssalon";
    private static final String S_KEY_SAL_ID = "sal_id";
    private static final String S_KEY_SAL_NAME = "sal_name";
    private static final String S_KEY_SAL_PASSWORD = "sal_password";
    private static final String S_KEY_SAL_ADDRESS = "sal_address";
    private static final String S_KEY_SAL_ZIP = "sal_zip";//Zip No
    private static final String S_KEY_SAL_PHONE = "sal_phone";
    private static final String S_KEY_SAL_HOURS = "sal_hours";
    private static final String S_KEY_SAL_EMAIL = "sal_email";
    private static final String S_KEY_SAL_TYPE = "sal_type";
    private static final String S_KEY_SAL_CONTACT_PERSON = "sal_contact_person";
    private static final String S_KEY_SAL_STATUS = "sal_status";
    private static final String S_KEY_PIC_PATH = "picPath";
    private static final String S_KEY_IS_ACTIVE = "is_active";
    private static final String S_KEY_AUTO_ACCEPT = "auto_accept";
    private static final String S_KEY_ADMIN_DEVICE_ID = "admin_device_id";
    private static final String S_KEY_SAL_CREATED_DATETIME = "sal_created_datetime";
    private static final String S_KEY_LAT = "lat";
    private static final String S_KEY_LNG = "lng";
    private static final String S_KEY_FUTURE_DAYS = "future_days";
    private static final String S_KEY_SPECIALITY = "sal_specialty";
    private static final String S_KEY_FACEBOOK = "sal_facebook";
    private static final String S_KEY_INSTAGRAM = "sal_instagram";
    private static final String S_KEY_SAL_PIC = "sal_pic";
    /**
     * Both this constant and S_KEY_SALON_REVIEW hold "sal_reviews". CREATE_TABLE_SALON uses the
     * latter, while addSalon, updateSalon and getSalonList use this one, and all of them reach the
     * same column.
     */
    private static final String S_KEY_SAL_REVIEWS = "sal_reviews";
    private static final String S_KEY_SALON_REVIEW = "sal_reviews";

    private static final String S_KEY_SALON_RATING = "sal_rating";
    private static final String S_KEY_SAL_ACTIVE_PROMOTIONS = "sal_active_promotions";
    private static final String S_KEY_SAL_SEARCH_KEYWORD = "search_keyword";


    private static final String TABLE_SALON_SERVICES = "salon_services";
    private static final String SS_KEY_SSER_ID = "sser_id";
    private static final String SS_KEY_SER_ID = "ser_id";
    private static final String SS_KEY_SAL_ID = "sal_id";
    private static final String SS_KEY_SSER_RATE = "sser_rate";
    private static final String SS_KEY_SSER_TIME = "sser_time";
    private static final String SS_KEY_SSER_NAME = "sser_name";
    private static final String SS_KEY_SSER_ENABLED = "sser_enabled";
    private static final String SS_KEY_SSER_FEATURED = "sser_featured";
    private static final String SS_KEY_CATEGORY_NAME = "category_name";
    private static final String SS_KEY_CATEGORY_ID = "category_id";
    private static final String SER_KEY_SER_NAME = "ser_name";
    private static final String SER_KEY_SER_ID = "ser_id";


    private static final String TABLE_TOP_THREE = "top_three";
    private static final String TOP_KEY_SAL_ID = "sal_id";
    private static final String TOP_KEY_SUM_QUEUE_TIME = "sum_queue_time";
    private static final String TOP_KEY_TECH_NAME = "tech_name";


    private static final String TABLE_TIME_SLOTS = "time_slots";
    private static final String TIM_KEY_S_ID = "s_id";//Slot id
    private static final String TIM_KEY_START_TIME = "start_time";
    private static final String TIM_KEY_END_TIME = "end_time";


    private static final String TABLE_TECHNICIAN_STATUS = "tech_status";
    private static final String TECH_ST_KEY_TS_ID = "ts_id";
    private static final String TECH_ST_KEY_TS_STATUS = "ts_status";


    private static final String TABLE_TECHNICIAN_RATING = "tech_rating";
    private static final String TECH_RAT_KEY_TRAT_ID = "trat_id";//Technicain Rating ID
    private static final String TECH_RAT_KEY_CUST_ID = "cust_id";//Customer ID
    private static final String TECH_RAT_KEY_SAL_ID = "sal_id";//Salon ID
    private static final String TECH_RAT_KEY_TECH_ID = "tech_id";//Technicain ID
    private static final String TECH_RAT_KEY_TRAT_RATING = "trat_rating";//Technician rating
    private static final String TECH_RAT_KEY_TRAT_DATETIME = "trat_datetime";//Technician rating date time


    private static final String TABLE_TECHNICIANS = "technicians";
    private static final String TECH_KEY_TECH_ID = "tech_id";//Technician ID
    private static final String TECH_KEY_SAL_ID = "sal_id";//Salon ID
    private static final String TECH_KEY_TECH_NAME = "tech_name"; //Technician NAme
    private static final String TECH_KEY_TECH_PIC = "tech_pic";//TEchnician Pic
    private static final String TECH_KEY_TECH_PIC_PATH = "tech_pic_path";//TEchnician Pic Local Path
    private static final String TECH_KEY_TECH_STATUS = "tech_status";//TEchnician Status
    private static final String TECH_KEY_TECH_OFF = "tech_off";//Technician Off time
    private static final String TECH_KEY_TECH_SUM_WALKING = "sum_walking";
    private static final String TECH_KEY_TECH_SUM_APPOINTMENT = "sum_appointment";
    private static final String TECH_KEY_TECH_SUM_SERVING = "sum_serving";
    private static final String TECH_KEY_TECH_SUM_QUEUE_TIME = "sum_queue_time";


    /**
     * Holds the same name as TABLE_CUSTOMER; removeAll clears the customers table through this
     * constant, while onCreate and onUpgrade use the other one.
     */
    private static final String TABLE_CUSTOMERS = "customers";


    private static final String TABLE_FAVORITE_SALON = "favorite_salons";
    private static final String FS_KEY_SAL_ID = "sal_id";
    /**
     * The favourite flag is stored as whatever string the caller passes to addFavSalon; nothing in
     * this class interprets it.
     */
    private static final String FS_KEY_FAV_STATUS = "fs_key_status";


    private static final String CREATE_TABLE_USER = "CREATE TABLE " + TABLE_USER + "("
            + KEY_ID + " INTEGER PRIMARY KEY," + KEY_USER_NAME + " TEXT,"
            + KEY_USER_EMAIL + " TEXT)";


    /**
     * Kept so that getAllTechnicianInfo can pass it into each Technician it builds; the delete and
     * clear methods use the Context argument they are given instead.
     */
    Context context;


    ArrayList<Technician> technicianList = new ArrayList<Technician>();
    private static final String CREATE_TABLE_CUSTOMER =
            "CREATE TABLE " + TABLE_CUSTOMER + "("
                    + C_KEY_CUST_ID + " TEXT ,"
                    + C_KEY_CUST_NAME + " TEXT,"
                    + C_KEY_CUST_PIC + " TEXT,"
                    + C_KEY_CUST_ZIP + " TEXT,"
                    + C_KEY_CUST_PHONE + " TEXT,"
                    + C_KEY_CUST_DATETIME + "  TEXT,"
                    + C_KEY_CUST_DEVICE_ID + " TEXT,"
                    + S_KEY_LAT + "  TEXT ,"
                    + S_KEY_LNG + " TEXT "
                    + ")";

    /**
     * app_id is NOT NULL PRIMARY KEY, the only key in the schema. Inserting a second row with an
     * existing app_id, or with no app_id, fails, and SQLiteDatabase.insert reports that by
     * returning -1 instead of throwing. SQLite does not enforce the varchar(30) length.
     */
    private static final String CREATE_TABLE_APPOINTMENTS = " CREATE TABLE appointments(app_id varchar(30) not null PRIMARY KEY,"
            + AP_KEY_APP_CREATED + " TEXT, "
            + AP_KEY_APP_SERVICE + " TEXT, "
            + AP_KEY_APP_PRICE + " TEXT, "
            + AP_KEY_APP_EST_DURATION + " TEXT, "
            + AP_KEY_APP_ACT_DURATION + "  TEXT, "
            + AP_KEY_APP_START_TIME + " TEXT, "
            + AP_KEY_APP_END_TIME + "  TEXT, "
            + AP_KEY_APP_TYPE + " TEXT, "
            + AP_KEY_APP_SLOTS + " TEXT, "
            + AP_KEY_APP_STATUS + " TEXT, "
            + AP_KEY_SAL_ID + " TEXT, "
            + AP_KEY_CUST_ID + " TEXT, "
            + AP_KEY_TECH_ID + " TEXT, "
            + AP_KEY_TECH_NAME + " TEXT, "
            + AP_KEY_CUST_NAME + " TEXT, "
            + AP_KEY_SAL_NAME + " TEXT, "
            + AP_KEY_TECH_PIC + " TEXT, "
            + AP_KEY_RATING + " TEXT, "
            + AP_KEY_AUTO_ACCEPTED + " TEXT, "
            + AP_KEY_FUTURE_DAYS + " TEXT, "
            + AP_KEY_REVIEW + " TEXT, "
            + AP_KEY_REVIEW_DATE_TIME + " TEXT "
            + ")";

    /**
     * getSalonList reads columns 0, 1 and 2 by position, so sal_id, sal_name and sal_address must
     * stay the first three columns, in this order; the other columns are looked up by name.
     */
    private static final String CREATE_TABLE_SALON = "CREATE TABLE " + TABLE_SALON + "("
            + S_KEY_SAL_ID + " TEXT ,"
            + S_KEY_SAL_NAME + " TEXT,"
            + S_KEY_SAL_ADDRESS + " TEXT,"
            + S_KEY_SAL_ZIP + " TEXT,"
            + S_KEY_SAL_CONTACT_PERSON + " TEXT,"
            + S_KEY_SAL_EMAIL + "  TEXT,"
            + S_KEY_SAL_PHONE + " TEXT,"
            + S_KEY_SAL_HOURS + "  TEXT ,"
            + S_KEY_SAL_PIC + " TEXT, "
            + S_KEY_SAL_CREATED_DATETIME + " TEXT, "
            + S_KEY_SAL_STATUS + " TEXT, "
            + S_KEY_SAL_PASSWORD + " TEXT, "
            + S_KEY_ADMIN_DEVICE_ID + " TEXT, "
            + S_KEY_LAT + " TEXT, "
            + S_KEY_LNG + " TEXT, "
            + S_KEY_IS_ACTIVE + " TEXT, "
            + S_KEY_PIC_PATH + " TEXT, "
            + S_KEY_AUTO_ACCEPT + " TEXT, "
            + S_KEY_FUTURE_DAYS + " TEXT, "
            + S_KEY_SPECIALITY + " TEXT, "
            + S_KEY_FACEBOOK + " TEXT, "
            + S_KEY_INSTAGRAM + " TEXT, "
            + S_KEY_SAL_TYPE + " TEXT, "
            + S_KEY_SALON_REVIEW + " TEXT, "
            + S_KEY_SALON_RATING + " TEXT, "
            + S_KEY_SAL_ACTIVE_PROMOTIONS + " TEXT, "
            + S_KEY_SAL_SEARCH_KEYWORD + " TEXT "
            + ")";

    private static final String CREATE_TABLE_SALON_SERVICES = "CREATE TABLE " + TABLE_SALON_SERVICES + "("
            + SS_KEY_SSER_ID + " TEXT ,"
            + SS_KEY_SER_ID + " TEXT,"
            + SS_KEY_SSER_NAME + " TEXT,"
            + SS_KEY_SAL_ID + " TEXT,"
            + SS_KEY_SSER_RATE + " TEXT,"
            + SS_KEY_SSER_TIME + " TEXT,"
            + SS_KEY_SSER_ENABLED + " TEXT,"
            + SS_KEY_SSER_FEATURED + " TEXT,"
            + SS_KEY_CATEGORY_NAME + " TEXT,"
            + SS_KEY_CATEGORY_ID + " TEXT "
            + ")";

    /**
     * Every column has TEXT affinity, so numeric values put into ContentValues for the sum columns
     * are stored as their text form and come back through getString.
     */
    private static final String CREATE_TABLE_TECHNICIANS = "CREATE TABLE " + TABLE_TECHNICIANS + "("
            + TECH_KEY_SAL_ID + " TEXT ,"
            + TECH_KEY_TECH_ID + " TEXT,"
            + TECH_KEY_TECH_NAME + " TEXT,"
            + TECH_KEY_TECH_PIC + " TEXT,"
            + TECH_KEY_TECH_STATUS + " TEXT,"
            + TECH_KEY_TECH_OFF + "  TEXT,"
            + TECH_KEY_TECH_SUM_WALKING + " TEXT,"
            + TECH_KEY_TECH_SUM_APPOINTMENT + " TEXT,"
            + TECH_KEY_TECH_SUM_SERVING + " TEXT,"
            + TECH_KEY_TECH_SUM_QUEUE_TIME + " TEXT,"
            + TECH_KEY_TECH_PIC_PATH + " TEXT "
            + ")";

    private static final String CREATE_TABLE_TECHNICIANS_RATING = "CREATE TABLE " + TABLE_TECHNICIAN_RATING + "("
            + TECH_RAT_KEY_TRAT_ID + " TEXT ,"
            + TECH_RAT_KEY_TECH_ID + " TEXT,"
            + TECH_RAT_KEY_SAL_ID + " TEXT,"
            + TECH_RAT_KEY_CUST_ID + " TEXT,"
            + TECH_RAT_KEY_TRAT_RATING + " TEXT,"
            + TECH_RAT_KEY_TRAT_DATETIME + " TEXT "
            + ")";


    private static final String CREATE_TABLE_TECHNICIANS_STATUS = "CREATE TABLE " + TABLE_TECHNICIAN_STATUS + "("
            + TECH_ST_KEY_TS_ID + " TEXT ,"
            + TECH_ST_KEY_TS_STATUS + " TEXT "
            + ")";

    private static final String CREATE_TABLE_TIME_SLOT = "CREATE TABLE " + TABLE_TIME_SLOTS + "("
            + TIM_KEY_S_ID + " TEXT ,"
            + TIM_KEY_START_TIME + " TEXT,"
            + TIM_KEY_END_TIME + " TEXT "
            + ")";


    /**
     * Nothing makes sal_id unique here, so one salon can have any number of rows.
     * getTop3Technicians names only the first two rows it finds for a salon, in the order
     * populateTechList loaded them.
     */
    private static final String CREATE_TABLE_TOP_THREE = "CREATE TABLE " + TABLE_TOP_THREE + "("
            + TOP_KEY_SAL_ID + " TEXT ,"
            + TOP_KEY_SUM_QUEUE_TIME + " TEXT,"
            + TOP_KEY_TECH_NAME + " TEXT "
            + ")";
    /**
     * There is no key on sal_id, so calling addFavSalon twice for one salon stores two rows and
     * getFavUnFavList returns both; deleteFavUnFavSalon removes every row for that salon at once.
     */
    private static final String CREATE_FAVORITE_SALON =
            "CREATE TABLE " + TABLE_FAVORITE_SALON + "("
                    + FS_KEY_SAL_ID + " TEXT, "
                    + FS_KEY_FAV_STATUS + " TEXT "
                    + ")";

    private static final String CREATE_TABLE_SALON_PICS = "CREATE TABLE " + TABLE_SALON_PIC_PATH + "("
            + KEY_SALID + " TEXT,"
            + KEY_PIC_PATH + " TEXT)";

    /**
     * Each row carries a salon id with its hours text and two picture name and path pairs.
     * getSalonPicHours reads the columns by name, so their order here does not matter to it.
     */
    private static final String CREATE_TABLE_SALON_HOURS = "CREATE TABLE " + TABLE_SALON_HOURS_PIC + "("
            + SAL_HOURS_SAL_ID + " TEXT ,"
            + SAL_HOURS_VALUE + " TEXT ,"
            + SAL_PROFILE_PIC + " TEXT ,"
            + SAL_PROFILE_PIC_PATH + " TEXT ,"
            + SAL_PIC + " TEXT ,"
            + SAL_PIC_PATH + " TEXT "
            + ")";

    private static final String CREATE_TABLE_SALON_PIC = "CREATE TABLE " + TABLE_SALON_PIC + "("
            + SAL_PIC_TYPE + " TEXT ,"
            + SAL_ID + " TEXT ,"
            + SAL_PIC_NAME_LOCAL + " TEXT ,"
            + SAL_PIC_NAME_SERVER + " TEXT ,"
            + SAL_PIC_LOCAL_PATH + " TEXT ,"
            + SAL_PIC_SERVER_PATH + " TEXT ,"
            + S_KEY_SAL_PIC + " TEXT "
            + ")";

    /**
     * Separate from the technicians table: addTechPics and getTechPics use this one, and its
     * pic_path, tech_specialty and next_available_time columns exist only here.
     */
    private static final String CREATE_TABLE_TECH_PICS = "CREATE TABLE " + TABLE_TECH_PICS + "("
            + TECH_KEY_SAL_ID + " TEXT ,"
            + TECH_ID + " TEXT ,"
            + TECH_PIC + " TEXT ,"
            + TECH_PIC_PATH + " TEXT ,"
            + TECH_KEY_TECH_NAME + " TEXT ,"
            + TECH_KEY_TECH_SPECIALTY + " TEXT ,"
            + TECH_NEXT_AVAILABLE_TIME + " TEXT "
            + ")";

    /**
     * not_id has no key or uniqueness, so the same notification added twice is stored and returned
     * twice. The sal_pic column here shares its name with the sal_pic table, which SQLite allows.
     */
    private static final String CREATE_TABLE_NOTIFICATION = " CREATE TABLE notification(not_id varchar(30) ,"
            + NOT_DATETIME + " TEXT, "
            + NOT_MESSAGE + " TEXT, "
            + NOT_IS_READ + " TEXT, "
            + NOT_APP_ID + " TEXT, "
            + NOT_SALON_NAME + "  TEXT, "
            + NOT_SALON_PIC + " TEXT "
            + ")";


    /**
     * The total_views column receives userRatings.userRating in addReviews, and getAllReviews
     * reads it back into the same constructor position.
     */
    private static final String CREATE_TABLE_REVIEW = " CREATE TABLE " + TABLE_USER_RATING + "(" + KEY_REVIEWS_TOTAL
            + " TEXT ," + KEY_REVIEWS_DATE + " TEXT, " + KEY_REVIEW_SALON_ID
            + " TEXT, " + KEY_REVIEW_USER_NAME + " TEXT, " + KEY_REVIEW_USER_COMMENTS + " TEXT "
            + ")";

    /**
     * Set once in the constructor from the display density and not changed afterwards; getTechPics
     * passes pixels into every Technician it creates.
     */
    float scale = 0;
    int pixels = 0;
    /**
     * Scratch results of setLeftAndRightCount, overwritten on each call. getAllAppointment reads
     * totalLeftCount and totalRightCount right after calling it for the current row, so they
     * describe only the latest row processed.
     */
    int totalCount = 0;
    int totalLeftCount = 0;
    int totalRightCount = 0;

    /**
     * Construction does not open the database. SQLiteOpenHelper opens or creates the file, and
     * runs onCreate or onUpgrade, on the first getReadableDatabase or getWritableDatabase call.
     */
    public dbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        scale = context.getResources().getDisplayMetrics().density;
        // Converts 45 density-independent pixels to physical pixels, adding 0.5 so that the int
        // cast rounds to the nearest value. Density 1.5 gives 67.5 + 0.5 = 68, density 2.0 gives
        // 90.5, cast to 90, and density 3.0 gives 135.5, cast to 135.
        pixels = (int) (45 * scale + 0.5f);
    }

    /**
     * Returns the new row id narrowed to int, or -1 when SQLiteDatabase.insert fails. Because
     * not_id has no key, a repeated notification id is inserted again rather than rejected.
     */
    public int addNotification(Notification list){
        SQLiteDatabase db = this.getWritableDatabase();
        int id = 0;
        ContentValues values = new ContentValues();
        values.put(NOT_ID, list.notificationId);
        values.put(NOT_MESSAGE, list.notificationMessage);
        values.put(NOT_DATETIME, list.notificationDateTime);
        values.put(NOT_IS_READ, list.notificationIsRead);
        values.put(NOT_SALON_NAME, list.notificationSalonName);
        values.put(NOT_SALON_PIC, list.notificationSalonPic);
        values.put(NOT_SALON_PIC, list.notificationSalonPic);
        values.put(NOT_APP_ID, list.notificationAppID);

        id = (int) db.insert(TABLE_NOTIFICATION, null, values);
        return id;
    }


    /**
     * Stores one review row, with the rating going into total_views. As with every insert here,
     * the long row id is cast to int, and -1 signals a failed insert.
     */
    public int addReviews(userRatings list){
        SQLiteDatabase db = this.getWritableDatabase();
        int id = 0;
        ContentValues values = new ContentValues();
        values.put(KEY_REVIEW_USER_NAME, list.userName);
        values.put(KEY_REVIEWS_TOTAL, list.userRating);
        values.put(KEY_REVIEW_USER_COMMENTS, list.userComments);
        values.put(KEY_REVIEWS_DATE, list.ratingDate);
        values.put(KEY_REVIEW_SALON_ID, list.salonId);

        id = (int) db.insert(TABLE_USER_RATING, null, values);
        return id;
    }

    /**
     * Columns are looked up by name, so their order in user_rating does not matter. Any exception
     * is swallowed and the list built so far is returned, possibly empty; for example,
     * getColumnIndex returns -1 for a missing column, which makes getString throw.
     */
    public ArrayList<userRatings> getAllReviews() {
        ArrayList<userRatings> list = new ArrayList<userRatings>();
        try {

            String selectQuery = "SELECT  * FROM " + TABLE_USER_RATING;
            // Refills Utilities.top3TechListUtil from top_three, although the review mapping below
            // does not read it; other code reading that list sees it refreshed after this call.
            populateTechList();
            SQLiteDatabase db = this.getReadableDatabase();


            Cursor cursor = db.rawQuery(selectQuery, null);

            // moveToFirst returns false on an empty table, so no object is built and an empty list
            // comes back.
            if (cursor.moveToFirst()) {
                do {
                    userRatings list1 = new userRatings(
                            cursor.getString(cursor.getColumnIndex(KEY_REVIEW_USER_NAME)),
                            cursor.getString(cursor.getColumnIndex(KEY_REVIEWS_TOTAL)),
                            cursor.getString(cursor.getColumnIndex(KEY_REVIEW_USER_COMMENTS)),
                            cursor.getString(cursor.getColumnIndex(KEY_REVIEWS_DATE)),
                            cursor.getString(cursor.getColumnIndex(KEY_REVIEW_SALON_ID))
                    );
                    list.add(list1);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){}
        return list;
    }

    /**
     * Follows the same pattern as getAllReviews: a top_three refresh first, then by-name column
     * lookups, and any exception ends the loop and returns the rows read so far.
     */
    public ArrayList<Notification> getAllNotification() {
        ArrayList<Notification> list = new ArrayList<Notification>();

        try{
            String selectQuery = "SELECT  * FROM " + TABLE_NOTIFICATION;
            populateTechList();
            SQLiteDatabase db = this.getReadableDatabase();


            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    // The constructor arguments go in this order: id, date-time, message, read
                    // flag, appointment id, salon name, salon picture. This differs from the order
                    // in which addNotification puts the values.
                    Notification list1 = new Notification(
                            cursor.getString(cursor.getColumnIndex(NOT_ID)),
                            cursor.getString(cursor.getColumnIndex(NOT_DATETIME)),
                            cursor.getString(cursor.getColumnIndex(NOT_MESSAGE)),
                            cursor.getString(cursor.getColumnIndex(NOT_IS_READ)),
                            cursor.getString(cursor.getColumnIndex(NOT_APP_ID)),
                            cursor.getString(cursor.getColumnIndex(NOT_SALON_NAME)),
                            cursor.getString(cursor.getColumnIndex(NOT_SALON_PIC))
                    );
                    list.add(list1);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){}
        return list;
    }

    /**
     * Maps one appointmentList into an appointments row. Because app_id is the primary key, adding
     * an appointment whose id is already stored returns -1 and leaves the stored row unchanged; to
     * replace it, the existing row has to be removed first, for example with
     * deleteAppointmentById.
     */
    public int addAppointments(appointmentList list) {
        SQLiteDatabase db = this.getWritableDatabase();
        int id = 0;
        ContentValues values = new ContentValues();
        values.put(AP_KEY_APP_ID, list.appId);
        values.put(AP_KEY_APP_CREATED, list.appCreated);
        values.put(AP_KEY_APP_SERVICE, list.appointmentServices);
        values.put(AP_KEY_APP_PRICE, list.appointmentCost);
        values.put(AP_KEY_APP_EST_DURATION, list.appointmentTime);
        // The actual duration, and below it the customer name, are always stored as empty strings;
        // neither is copied from the list object.
        values.put(AP_KEY_APP_ACT_DURATION, "");
        values.put(AP_KEY_APP_START_TIME, list.appStartTime);
        values.put(AP_KEY_APP_END_TIME, list.appEndTime);
        values.put(AP_KEY_APP_TYPE, list.appType);
        values.put(AP_KEY_APP_SLOTS, list.appSlots);
        values.put(AP_KEY_APP_STATUS, list.appStatus);
        values.put(AP_KEY_SAL_ID, list.salId);
        values.put(AP_KEY_CUST_ID, list.custId);
        values.put(AP_KEY_TECH_ID, list.techId);
        values.put(AP_KEY_CUST_NAME, "");
        values.put(AP_KEY_SAL_NAME, list.salonName);
        values.put(AP_KEY_TECH_NAME, list.techName);
        values.put(AP_KEY_TECH_PIC, list.techPic);
        values.put(AP_KEY_RATING, list.app_rating);
        values.put(AP_KEY_REVIEW, list.app_review);
        values.put(AP_KEY_REVIEW_DATE_TIME, list.app_review_datetime);
        values.put(AP_KEY_FUTURE_DAYS, list.appFutureDays);
        values.put(AP_KEY_AUTO_ACCEPTED, list.appAutoAccepted);

        // Logs the technician picture value at error level on every insert.
        Log.e("atInsertion", ":" + list.techPic);

        id = (int) db.insert(TABLE_APPOINTMENT, null, values);
        return id;
    }

    /**
     * Builds one appointmentList per row and passes it the left and right counts derived from that
     * row's service list. A row whose app_services is NULL makes setLeftAndRightCount throw, and
     * the catch swallows that, so the row and every row after it are dropped from the result.
     */
    public ArrayList<appointmentList> getAllAppointment() {
        ArrayList<appointmentList> list = new ArrayList<appointmentList>();

        try {
            String selectQuery = "SELECT  * FROM " + TABLE_APPOINTMENT;
            populateTechList();
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    // Must run before the constructor call, which reads totalLeftCount and
                    // totalRightCount as arguments; moving it after the call would attach the
                    // previous row's counts to this appointment.
                    setLeftAndRightCount(cursor.getString(cursor.getColumnIndex(AP_KEY_APP_SERVICE)));
                    appointmentList list1 = new appointmentList(
                            cursor.getString(cursor.getColumnIndex(AP_KEY_APP_ID)),
                            cursor.getString(cursor.getColumnIndex(AP_KEY_APP_CREATED)),
                            cursor.getString(cursor.getColumnIndex(AP_KEY_APP_SERVICE)),
                            cursor.getString(cursor.getColumnIndex(AP_KEY_APP_PRICE)),
                            cursor.getString(cursor.getColumnIndex(AP_KEY_APP_EST_DURATION)),
                            cursor.getString(cursor.getColumnIndex(AP_KEY_APP_START_TIME)),
                            cursor.getString(cursor.getColumnIndex(AP_KEY_APP_END_TIME)),
                            cursor.getString(cursor.getColumnIndex(AP_KEY_APP_TYPE)),
                            cursor.getString(cursor.getColumnIndex(AP_KEY_APP_SLOTS)),
                            cursor.getString(cursor.getColumnIndex(AP_KEY_APP_STATUS)),
                            cursor.getString(cursor.getColumnIndex(AP_KEY_SAL_ID)),
                            cursor.getString(cursor.getColumnIndex(AP_KEY_CUST_ID)),
                            cursor.getString(cursor.getColumnIndex(AP_KEY_TECH_ID)),
                            cursor.getString(cursor.getColumnIndex(AP_KEY_TECH_NAME)),
                            cursor.getString(cursor.getColumnIndex(AP_KEY_SAL_NAME)),
                            totalLeftCount,
                            totalRightCount,
                            cursor.getString(cursor.getColumnIndex(AP_KEY_TECH_PIC)),
                            cursor.getString(cursor.getColumnIndex(AP_KEY_RATING)),
                            cursor.getString(cursor.getColumnIndex(AP_KEY_REVIEW)),
                            cursor.getString(cursor.getColumnIndex(AP_KEY_REVIEW_DATE_TIME)),
                            cursor.getString(cursor.getColumnIndex(AP_KEY_FUTURE_DAYS)),
                            cursor.getString(cursor.getColumnIndex(AP_KEY_AUTO_ACCEPTED))
                    );
                    list.add(list1);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        }
        // The size is logged after the catch, so it reflects how many rows were read before any
        // failure.
        Log.e("Inside", "db:" + list.size());
        // The list, whether full, partial or empty, is handed to DateUtils.sortListByDate, and
        // that method's return value is what the caller receives.
        return DateUtils.sortListByDate(list);
    }


    /**
     * Returns true at once for status "finished" or "Finished" without parsing the time. Any other
     * status needs appStartTime to parse, and a ParseException leaves the result false. A null
     * status throws NullPointerException from equals.
     */
    private boolean checkDate(String appStartTime, String status) {
        boolean isAfter = false;
        if (status.equals("finished") || status.equals("Finished")) {
            isAfter = true;
        } else {
            Log.e("appStartTimeDb", appStartTime);
            // The current time comes from Utilities.getCurrentDateTime2 and has to follow the same
            // yyyy-MM-dd HH:mm:ss pattern as appStartTime, since compareDate parses both with one
            // format.
            String dateCurrent = Utilities.getCurrentDateTime2();
            try {
                isAfter = compareDate(appStartTime, dateCurrent);
            } catch (ParseException e) {
            }
        }
        return isAfter;
    }

    // True when the first time is the same as or later than the second.
    private boolean compareDate(String time1, String time2) throws ParseException {
        // Both strings must start with this pattern. SimpleDateFormat.parse(String) may stop
        // before the end of the text, so trailing characters after the seconds are ignored, while
        // a leading part that does not match raises ParseException.
        final String OLD_FORMAT = "yyyy-MM-dd HH:mm:ss";


        // Built with the default locale and time zone on each call. Both inputs are read in the
        // same zone, so the zone does not shift the comparison. SimpleDateFormat is lenient by
        // default, so an out-of-range field such as minute 75 rolls over instead of failing.
        SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
        Date d1 = null;
        Date d2 = null;


        d1 = sdf.parse(time1);
        d2 = sdf.parse(time2);

        boolean isAfter = true;
        // Trace of the three cases. An earlier time1 gives a negative compareTo, so the result
        // becomes false. Equal times give 0: the outer test passes, but neither inner branch
        // changes the value, so it stays true. A later time1 skips the block and stays true.
        if (d1.compareTo(d2) <= 0) {
            if (d1.compareTo(d2) < 0) {
                isAfter = false;
            } else if (d1.compareTo(d2) != 0) {
                System.out.println("How to get here?");
                isAfter = false;
            }
        }
        return isAfter;
    }


    /**
     * Counts the items in a comma-separated service list and splits them into two halves, with the
     * left half taking the extra item when the count is odd; the result goes into the instance
     * fields rather than being returned. For example, "a,b,c,d" has 3 commas and so 4 items, split
     * 2 left and 2 right. "a,b,c" gives 3 items, 2 left and 1 right. An empty string has no
     * commas, so it counts as 1 item, 1 left and 0 right.
     */
    private void setLeftAndRightCount(String serviceList) {
        totalCount = 0;
        totalLeftCount = 0;
        totalRightCount = 0;
        String nodes = serviceList;
        // Only commas are counted, so empty entries still add to the total; "a,,b" counts as 3
        // items.
        for (int i = 0; i < nodes.length(); i++) {
            if (String.valueOf(nodes.charAt(i)).equals(",")) {
                totalCount++;
            }
        }
        // There is one more item than there are commas, so a string with n separators holds n + 1
        // entries.
        totalCount++;
        if (totalCount % 2 == 0) {
            totalLeftCount = totalCount / 2;
            totalRightCount = totalCount / 2;
        } else {
            // Integer division drops the remainder: for 5 items both halves start at 2, and then
            // the left becomes 3.
            totalLeftCount = (totalCount / 2);
            totalRightCount = (totalCount / 2);
            totalLeftCount++;
        }
        Log.e("serviceListInDb", serviceList);
        Log.e("totalLeftCountInDb", ":" + totalLeftCount);
        Log.e("totalRightCountInDb", ":" + totalRightCount);
    }


    /**
     * Writes a salon id and picture path into the two-column sal_pics table. It returns 0 if
     * opening the database or inserting throws, because the exception is swallowed before id is
     * set, but -1 when insert itself reports a failure.
     */
    public int addSalonPic(String SalId, String path) {
        int id = 0;
        ContentValues values;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            values = new ContentValues();

            values.put(KEY_SALID, SalId);
            values.put(KEY_PIC_PATH, path);

            id = (int) db.insert(TABLE_SALON_PIC_PATH, null, values);
        } catch (Exception e) {
        }
        return id;
    }


    /**
     * Has no try block, so a failure to open or query the database propagates to the caller.
     * Columns are read by position, 0 as the salon id and 1 as the path, matching the order in
     * CREATE_TABLE_SALON_PICS.
     */
    public ArrayList<Salon> getPicPathList() {
        ArrayList<Salon> list = new ArrayList<Salon>();

        String selectQuery = "SELECT  * FROM " + TABLE_SALON_PIC_PATH;
        populateTechList();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {

                Salon list1 = new Salon(
                        cursor.getString(0),
                        cursor.getString(1)
                );
                list.add(list1);
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Inserts without checking for an existing row, so repeating the call for one salon adds
     * another row rather than changing its status; to change a status, that salon's rows have to
     * be removed with deleteFavUnFavSalon first.
     */
    public int addFavSalon(String FSAL_ID, String status) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        int id = 0;


        values.put(FS_KEY_SAL_ID, FSAL_ID);
        values.put(FS_KEY_FAV_STATUS, status);

        id = (int) db.insert(TABLE_FAVORITE_SALON, null, values);
        return id;
    }

    /**
     * Copies each Salon field into its column and stores picpath separately, in picPath, apart
     * from salon.salPic in sal_pic; salon.salLan goes into the lng column. With no key on sal_id,
     * adding a salon that is already present creates a second row.
     */
    public int addSalon(Salon salon, String picpath) {


        SQLiteDatabase db = this.getWritableDatabase();
        int id = 0;

        ContentValues values = new ContentValues();
        values.put(S_KEY_SAL_SEARCH_KEYWORD, salon.search_keyword);
        values.put(S_KEY_SAL_ID, salon.salId);
        values.put(S_KEY_SAL_NAME, salon.salname);
        values.put(S_KEY_SAL_ADDRESS, salon.salAddress);
        values.put(S_KEY_SAL_ZIP, salon.salZip);
        values.put(S_KEY_SAL_CONTACT_PERSON, salon.salContactPerson);
        values.put(S_KEY_SAL_EMAIL, salon.salEmail);
        values.put(S_KEY_SAL_PHONE, salon.salPhone);
        values.put(S_KEY_SAL_HOURS, salon.salHours);
        values.put(S_KEY_SAL_PIC, salon.salPic);
        values.put(S_KEY_SAL_CREATED_DATETIME, salon.salCreatedDateTime);
        values.put(S_KEY_SAL_STATUS, salon.salStatus);
        values.put(S_KEY_SAL_PASSWORD, salon.salPassword);
        values.put(S_KEY_LAT, salon.salLat);
        values.put(S_KEY_LNG, salon.salLan);
        values.put(S_KEY_IS_ACTIVE, salon.salIsActive);
        values.put(S_KEY_PIC_PATH, picpath);
        values.put(S_KEY_AUTO_ACCEPT, salon.salAutoAcceptApp);
        values.put(S_KEY_FUTURE_DAYS, salon.salFutureAppDays);
        values.put(S_KEY_SPECIALITY, salon.salSpecialty);
        values.put(S_KEY_FACEBOOK, salon.salFacebook);
        values.put(S_KEY_INSTAGRAM, salon.salInstagram);
        values.put(S_KEY_SAL_REVIEWS, salon.sal_reviews);
        values.put(S_KEY_SALON_RATING, salon.sal_rating);
        values.put(S_KEY_SAL_ACTIVE_PROMOTIONS, salon.sal_active_promotions);
        values.put(S_KEY_SAL_TYPE, salon.salType);

        id = (int) db.insert(TABLE_SALON, null, values);
        return id;
    }

    /**
     * Rewrites every column except picPath on all rows whose sal_id equals oldKey, including
     * sal_id itself, so passing a Salon with a new salId moves those rows to the new id. picPath
     * keeps its value; updateSalonPicPath is what changes it.
     */
    public void updateSalon(Salon salon, String oldKey) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(S_KEY_SAL_ID, salon.salId);
        values.put(S_KEY_SAL_SEARCH_KEYWORD, salon.search_keyword);

        values.put(S_KEY_SAL_NAME, salon.salname);
        values.put(S_KEY_SAL_ADDRESS, salon.salAddress);
        values.put(S_KEY_SAL_ZIP, salon.salZip);
        values.put(S_KEY_SAL_CONTACT_PERSON, salon.salContactPerson);
        values.put(S_KEY_SAL_EMAIL, salon.salEmail);
        values.put(S_KEY_SAL_PHONE, salon.salPhone);
        values.put(S_KEY_SAL_HOURS, salon.salHours);
        values.put(S_KEY_SAL_PIC, salon.salPic);
        values.put(S_KEY_SAL_CREATED_DATETIME, salon.salCreatedDateTime);
        values.put(S_KEY_SAL_STATUS, salon.salStatus);
        values.put(S_KEY_SAL_PASSWORD, salon.salPassword);
        values.put(S_KEY_LAT, salon.salLat);
        values.put(S_KEY_LNG, salon.salLan);
        values.put(S_KEY_IS_ACTIVE, salon.salIsActive);
        values.put(S_KEY_AUTO_ACCEPT, salon.salAutoAcceptApp);
        values.put(S_KEY_FUTURE_DAYS, salon.salFutureAppDays);
        values.put(S_KEY_SPECIALITY, salon.salSpecialty);
        values.put(S_KEY_FACEBOOK, salon.salFacebook);
        values.put(S_KEY_INSTAGRAM, salon.salInstagram);
        values.put(S_KEY_SAL_REVIEWS, salon.sal_reviews);
        values.put(S_KEY_SALON_RATING, salon.sal_rating);
        values.put(S_KEY_SAL_ACTIVE_PROMOTIONS, salon.sal_active_promotions);
        values.put(S_KEY_SAL_TYPE, salon.salType);

        db.update(TABLE_SALON, values, S_KEY_SAL_ID + " = ?", new String[]{oldKey});
        // Closing the handle ends this helper's open database; the next getReadableDatabase or
        // getWritableDatabase call on the helper opens it again.
        db.close();
    }

    /**
     * Opens a fresh helper on the given Context rather than using this one, and deletes every
     * appointments row with a matching app_id, which is at most one row since app_id is the key.
     * Exceptions are swallowed, so a failure is silent.
     */
    public void deleteAppointmentById(Context context, String appId) {
        try {
            dbHelper db = new dbHelper(context);
            SQLiteDatabase database = db.getWritableDatabase();
            // The id is bound through the ? placeholder, so quotes or other characters in appId
            // are taken as data, not as SQL.
            database.execSQL("delete from " + TABLE_APPOINTMENT + " where " + AP_KEY_APP_ID + " = ?", new Object[]{appId});
        } catch (Exception e) {

        }
    }


    /**
     * Removes every row of the sal_pic table for that salon, that is, the rows written by the
     * SalonPictures overload of addSalonPic; rows in sal_pics are not touched. Errors are
     * swallowed.
     */
    public void deleteSalonPicBySalID(Context context, String SalID) {
        try {
            dbHelper db = new dbHelper(context);
            SQLiteDatabase database = db.getWritableDatabase();
            database.execSQL("delete from " + TABLE_SALON_PIC + " where " + SAL_ID + " = ?", new Object[]{SalID});
        } catch (Exception e) {

        }
    }


    /**
     * Maps each Ssalon row into a Salon, reading the first three columns by position (sal_id,
     * sal_name and sal_address, per CREATE_TABLE_SALON) and the rest by name. Five constructor
     * arguments are passed as empty strings. An exception ends the loop, and the rows read so far
     * are returned.
     */
    public ArrayList<Salon> getSalonList() {
        ArrayList<Salon> list = new ArrayList<Salon>();

        try {
            String selectQuery = "SELECT  * FROM " + TABLE_SALON;
            populateTechList();
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    getTop3Technicians(cursor.getString(0));
                    Salon list1 = new Salon(
                            cursor.getString(0),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(cursor.getColumnIndex(S_KEY_SAL_PHONE)),
                            "",
                            "",
                            "",
                            "",
                            "",
                            cursor.getString(cursor.getColumnIndex(S_KEY_PIC_PATH)),
                            cursor.getString(cursor.getColumnIndex(S_KEY_SAL_PIC)),
                            cursor.getString(cursor.getColumnIndex(S_KEY_AUTO_ACCEPT)),
                            cursor.getString(cursor.getColumnIndex(S_KEY_FUTURE_DAYS)),
                            cursor.getString(cursor.getColumnIndex(S_KEY_SPECIALITY)),
                            cursor.getString(cursor.getColumnIndex(S_KEY_FACEBOOK)),
                            cursor.getString(cursor.getColumnIndex(S_KEY_INSTAGRAM)),
                            cursor.getString(cursor.getColumnIndex(S_KEY_SAL_REVIEWS)),
                            cursor.getString(cursor.getColumnIndex(S_KEY_SALON_RATING)),
                            cursor.getString(cursor.getColumnIndex(S_KEY_SAL_STATUS)),
                            cursor.getString(cursor.getColumnIndex(S_KEY_SAL_ZIP)),
                            cursor.getString(cursor.getColumnIndex(S_KEY_SAL_TYPE)),
                            cursor.getString(cursor.getColumnIndex(S_KEY_SAL_ACTIVE_PROMOTIONS)),
                            cursor.getString(cursor.getColumnIndex(S_KEY_SAL_SEARCH_KEYWORD))

                    );
                    list.add(list1);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Reads the favourite table by position, 0 as sal_id and 1 as the status, following
     * CREATE_FAVORITE_SALON. Duplicate rows for one salon are all returned.
     */
    public ArrayList<FavUnFavSalon> getFavUnFavList() {
        ArrayList<FavUnFavSalon> list = new ArrayList<FavUnFavSalon>();

        try{
            String selectQuery = "SELECT  * FROM " + TABLE_FAVORITE_SALON;
            populateTechList();
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    getTop3Technicians(cursor.getString(0));
                    FavUnFavSalon favList = new FavUnFavSalon(
                            cursor.getString(0),
                            cursor.getString(1)
                    );
                    list.add(favList);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){}
        return list;
    }

    /**
     * Deletes every favourite row for the salon, whatever its status, through a fresh helper on
     * the given Context; exceptions are swallowed.
     */
    public void deleteFavUnFavSalon(Context context, String salonId) {
        try {
            dbHelper db = new dbHelper(context);
            SQLiteDatabase database = db.getWritableDatabase();
            database.execSQL("delete from " + TABLE_FAVORITE_SALON + " where " + FS_KEY_SAL_ID + " = ?", new Object[]{salonId});
        } catch (Exception e) {

        }
    }


    public ArrayList<Salon> getSalonWithTop3Tech() {
        ArrayList<Salon> list = new ArrayList<Salon>();
        String selectQuery = "SELECT  * FROM " + TABLE_SALON;
        populateTechList();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Technician techObj = getTop3Technicians(cursor.getString(0));
                if (!techObj.Tech1Name.equals("")) {
                }
            } while (cursor.moveToNext());
        }
        return list;
    }

    /**
     * Walks Utilities.top3TechListUtil in stored order. Among the entries whose salId equals the
     * argument, the first techName becomes Tech1Name and the next becomes Tech2Name, while third
     * and later matches set no field on the result. For example, entries (s1,A), (s2,B), (s1,C),
     * (s1,D) give A and C for "s1". With no match both names are empty strings, and a match whose
     * techName is empty leaves its slot open for the next match. Every caller here runs
     * populateTechList first, which loads that list from top_three.
     */
    private Technician getTop3Technicians(String salId) {
        String tech1_name = "";
        String tech2_name = "";
        for (int i = 0; i < Utilities.top3TechListUtil.size(); i++) {
            // A list entry with a null salId throws NullPointerException here. getSalonList and
            // getFavUnFavList catch it; getSalonWithTop3Tech does not.
            if (Utilities.top3TechListUtil.get(i).salId.equals(salId)) {
                if (tech1_name.length() == 0) {
                    tech1_name = Utilities.top3TechListUtil.get(i).techName;
                    Utilities.getTime(Utilities.top3TechListUtil.get(i).sumQueueTime);
                } else if (tech2_name.length() == 0) {
                    tech2_name = Utilities.top3TechListUtil.get(i).techName;
                    Utilities.getTime(Utilities.top3TechListUtil.get(i).sumQueueTime);
                } else {
                    String tech3_name = Utilities.top3TechListUtil.get(i).techName;
                    Utilities.getTime(Utilities.top3TechListUtil.get(i).sumQueueTime);
                }
            }
        }
        // Only the salon id and the two name fields come from the lookup; the other constructor
        // arguments are fixed blanks and zeros.
        Technician top = new Technician(salId, "", "", "", "", "", 0, 0, 0, "");
        top.Tech1Name = tech1_name;
        top.Tech2Name = tech2_name;
        return top;
    }

    /**
     * Deletes all rows of Ssalon through a fresh helper on the given Context, logging any
     * exception instead of throwing it. The clear methods below follow the same pattern, one table
     * each.
     */
    public void clearSalon(Context context) {
        try {
            dbHelper db = new dbHelper(context);
            SQLiteDatabase database = db.getWritableDatabase();

            database.execSQL("delete from " + TABLE_SALON);
        } catch (Exception e) {
            Log.e("Exception", "" + e.toString());
        }
    }
    public void clearReviews(Context context) {
        try {
            dbHelper db = new dbHelper(context);
            SQLiteDatabase database = db.getWritableDatabase();

            database.execSQL("delete from " + TABLE_USER_RATING);
        } catch (Exception e) {
            Log.e("Exception", "" + e.toString());
        }
    }

    public void clearTechnician(Context context) {
        try {
            dbHelper db = new dbHelper(context);
            SQLiteDatabase database = db.getWritableDatabase();

            database.execSQL("delete from " + TABLE_TECHNICIANS);
        } catch (Exception e) {
            Log.e("Exception", "" + e.toString());
        }
    }


    public void clearSalonServices(Context context) {
        try {
            dbHelper db = new dbHelper(context);
            SQLiteDatabase database = db.getWritableDatabase();

            database.execSQL("delete from " + TABLE_SALON_SERVICES);
        } catch (Exception e) {
            Log.e("Exception", "" + e.toString());
        }
    }

    public void clearSalonPicHours(Context context) {
        try {
            dbHelper db = new dbHelper(context);
            SQLiteDatabase database = db.getWritableDatabase();

            database.execSQL("delete from " + TABLE_SALON_HOURS_PIC);
        } catch (Exception e) {
            Log.e("Exception", "" + e.toString());
        }
    }

    public void clearTechPics(Context context) {
        try {
            dbHelper db = new dbHelper(context);
            SQLiteDatabase database = db.getWritableDatabase();

            database.execSQL("delete from " + TABLE_TECH_PICS);
        } catch (Exception e) {
            Log.e("Exception", "" + e.toString());
        }
    }


    public void clearAppointment(Context context) {
        try {
            dbHelper db = new dbHelper(context);
            SQLiteDatabase database = db.getWritableDatabase();

            database.execSQL("delete from " + TABLE_APPOINTMENT);
        } catch (Exception e) {
            Log.e("Exception", "" + e.toString());
        }
    }

    /**
     * Unlike the other clear methods it has no try block, so an error opening the database or
     * running the delete propagates to the caller.
     */
    public void clearTopThreeTechnician(Context context) {
        dbHelper db = new dbHelper(context);
        SQLiteDatabase database = db.getWritableDatabase();
        database.execSQL("delete from " + TABLE_TOP_THREE);
    }


    /**
     * Sets only picPath, for every Ssalon row with that sal_id, and leaves the other columns
     * alone.
     */
    public void updateSalonPicPath(String path, String salonId, Context context) {


        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(S_KEY_PIC_PATH, path);
        // update returns how many rows matched, so the logged value is 0 when no salon has that
        // id, and it can exceed 1 when several rows share the id.
        int id = db.update(TABLE_SALON, values, S_KEY_SAL_ID + " = ?", new String[]{salonId});//Selects the row to update it's value
        Log.e("updateKey", ":" + id + "sal" + salonId);
    }

    /**
     * Writes to tech_pics, not technicians: localPath goes into pic_path, and specialty and
     * next_available_time go into columns that only this table has.
     */
    public int addTechPics(Technician techList) {
        SQLiteDatabase db = this.getWritableDatabase();

        int id = 0;
        ContentValues values = new ContentValues();
        values.put(TECH_KEY_SAL_ID, techList.salId);
        values.put(TECH_ID, techList.techID);
        values.put(TECH_PIC, techList.techPic);
        values.put(TECH_PIC_PATH, techList.localPath);
        values.put(TECH_KEY_TECH_NAME, techList.techName);
        values.put(TECH_KEY_TECH_SPECIALTY, techList.specialty);
        values.put(TECH_NEXT_AVAILABLE_TIME, techList.next_available_time);

        id = (int) db.insert(TABLE_TECH_PICS, null, values);
        return id;
    }


    /**
     * Reads tech_pics by column name and, for every row, passes pixels twice and 0 as fixed
     * constructor arguments, so each Technician gets the same values derived from the screen
     * density. There is no try block, so errors reach the caller.
     */
    public ArrayList<Technician> getTechPics() {
        ArrayList<Technician> technician = new ArrayList<Technician>();
        String selectQuery = "SELECT  * FROM " + TABLE_TECH_PICS;
        populateTechList();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Technician techObj = new Technician(

                        cursor.getString(cursor.getColumnIndex(TECH_KEY_SAL_ID)),
                        cursor.getString(cursor.getColumnIndex(TECH_ID)),
                        cursor.getString(cursor.getColumnIndex(TECH_PIC)),
                        cursor.getString(cursor.getColumnIndex(TECH_PIC_PATH)),
                        cursor.getString(cursor.getColumnIndex(TECH_KEY_TECH_NAME)),
                        cursor.getString(cursor.getColumnIndex(TECH_KEY_TECH_SPECIALTY)),
                        pixels, pixels, 0,
                        cursor.getString(cursor.getColumnIndex(TECH_NEXT_AVAILABLE_TIME))
                );
                technician.add(techObj);
            } while (cursor.moveToNext());
        }
        return technician;
    }


    /**
     * Stores one sal_hours row. getSalonPicHours reads the row back by column name, so the order
     * of these put calls does not affect it.
     */
    public int addSalonPicHours(salonPicHours list) {
        SQLiteDatabase db = this.getWritableDatabase();

        int id = 0;
        ContentValues values = new ContentValues();
        values.put(SAL_HOURS_SAL_ID, list.salId);
        values.put(SAL_HOURS_VALUE, list.salHoursValue);
        values.put(SAL_PROFILE_PIC, list.salProfilePic);
        values.put(SAL_PROFILE_PIC_PATH, list.salProfilePicPath);
        values.put(SAL_PIC, list.salPic);
        values.put(SAL_PIC_PATH, list.salPicPath);

        id = (int) db.insert(TABLE_SALON_HOURS_PIC, null, values);
        return id;
    }


    /**
     * Writes to sal_pic, unlike the two-string overload, which writes to sal_pics. The sal_pic
     * column of this table is not filled here and stays NULL.
     */
    public int addSalonPic(SalonPictures list) {

        SQLiteDatabase db = this.getWritableDatabase();

        int id = 0;
        ContentValues values = new ContentValues();
        values.put(SAL_PIC_TYPE, list.picType);
        values.put(SAL_ID, list.salId);
        values.put(SAL_PIC_NAME_LOCAL, list.picNameLocally);
        values.put(SAL_PIC_NAME_SERVER, list.picNameServer);
        values.put(SAL_PIC_LOCAL_PATH, list.picPathLocal);
        values.put(SAL_PIC_SERVER_PATH, list.picPathServer);

        id = (int) db.insert(TABLE_SALON_PIC, null, values);
        return id;
    }




    /**
     * Does not refresh the top-three list. The constructor arguments go in the order salon id,
     * hours, salon picture, salon picture path, profile picture, profile picture path, which
     * differs from the order in which addSalonPicHours writes the row.
     */
    public ArrayList<salonPicHours> getSalonPicHours() {
        ArrayList<salonPicHours> salonPicHoursList = new ArrayList<salonPicHours>();
        try {
            String selectQuery = "SELECT  * FROM " + TABLE_SALON_HOURS_PIC;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    salonPicHours picHours = new salonPicHours(
                            cursor.getString(cursor.getColumnIndex(SAL_HOURS_SAL_ID)),
                            cursor.getString(cursor.getColumnIndex(SAL_HOURS_VALUE)),
                            cursor.getString(cursor.getColumnIndex(SAL_PIC)),
                            cursor.getString(cursor.getColumnIndex(SAL_PIC_PATH)),
                            cursor.getString(cursor.getColumnIndex(SAL_PROFILE_PIC)),
                            cursor.getString(cursor.getColumnIndex(SAL_PROFILE_PIC_PATH))
                    );
                    salonPicHoursList.add(picHours);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        }
        return salonPicHoursList;
    }


    /**
     * The SalonPictures constructor gets the type, server name, local name, local path, server
     * path and finally the salon id. This order differs from the insert order, so a change on
     * either side must keep each value paired with its column name.
     */
    public ArrayList<SalonPictures> getSalonPictures() {
        ArrayList<SalonPictures> salonPicturesList = new ArrayList<SalonPictures>();
        try {
            String selectQuery = "SELECT  * FROM " + TABLE_SALON_PIC;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    SalonPictures picture = new SalonPictures(
                            cursor.getString(cursor.getColumnIndex(SAL_PIC_TYPE)),
                            cursor.getString(cursor.getColumnIndex(SAL_PIC_NAME_SERVER)),
                            cursor.getString(cursor.getColumnIndex(SAL_PIC_NAME_LOCAL)),
                            cursor.getString(cursor.getColumnIndex(SAL_PIC_LOCAL_PATH)),
                            cursor.getString(cursor.getColumnIndex(SAL_PIC_SERVER_PATH)),
                            cursor.getString(cursor.getColumnIndex(SAL_ID))
                    );
                    salonPicturesList.add(picture);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        }
        return salonPicturesList;
    }


    /**
     * Unlike most add methods, the whole body sits in a try block, so a failure to open the
     * database or insert returns 0 instead of throwing; insert's own failure value of -1 still
     * comes through.
     */
    public int addSalonServices(salonServices list) {
        int id = 0;
        try {
            SQLiteDatabase db = this.getWritableDatabase();


            ContentValues values = new ContentValues();
            // SER_KEY_SER_ID and SS_KEY_SER_ID are the same "ser_id" string, so this fills the
            // ser_id column that getAllSalonServices reads back.
            values.put(SER_KEY_SER_ID, list.serId);
            values.put(SS_KEY_SAL_ID, list.salId);
            values.put(SS_KEY_SSER_ID, list.sserId);
            values.put(SS_KEY_SSER_NAME, list.sserName);
            values.put(SS_KEY_SSER_RATE, list.sserRate);
            values.put(SS_KEY_SSER_TIME, list.sserTime);
            values.put(SS_KEY_SSER_ENABLED, list.ssrEnable);
            values.put(SS_KEY_SSER_FEATURED, list.sserFeatured);
            values.put(SS_KEY_CATEGORY_NAME, list.categoryName);
            values.put(SS_KEY_CATEGORY_ID, list.categoryId);

             id = (int) db.insert(TABLE_SALON_SERVICES, null, values);
        }catch (Exception e){}
        return id;
    }


    /**
     * Writes a full technicians row, including the sum columns and the local picture path, all of
     * which come back through getAllTechnicianInfo.
     */
    public int addTechnicianList(Technician techList) {
        SQLiteDatabase db = this.getWritableDatabase();

        int id = 0;
        ContentValues values = new ContentValues();
        values.put(TECH_KEY_SAL_ID, techList.salId);
        values.put(TECH_KEY_TECH_ID, techList.techID);
        values.put(TECH_KEY_TECH_NAME, techList.techName);
        values.put(TECH_KEY_TECH_PIC, techList.techPic);
        values.put(TECH_KEY_TECH_STATUS, techList.techStatus);
        values.put(TECH_KEY_TECH_OFF, techList.tech_off);
        values.put(TECH_KEY_TECH_SUM_WALKING, techList.sumWalking);
        values.put(TECH_KEY_TECH_SUM_APPOINTMENT, techList.sumAppointment);
        values.put(TECH_KEY_TECH_SUM_SERVING, techList.sumServing);
        values.put(TECH_KEY_TECH_SUM_QUEUE_TIME, techList.sum_queue_time);
        values.put(TECH_KEY_TECH_PIC_PATH, techList.localPath);

        id = (int) db.insert(TABLE_TECHNICIANS, null, values);
        return id;
    }


    /**
     * Shares the technicians table with addTechnicianList but fills only four columns, so the rest
     * stay NULL. getAllTechnicianAppointment and getAllTechnicianInfo both read rows from either
     * method.
     */
    public int addTechnicianAppointment(technicianAppointment techList) {
        SQLiteDatabase db = this.getWritableDatabase();

        int id = 0;
        ContentValues values = new ContentValues();
        values.put(TECH_KEY_TECH_ID, techList.techID);
        values.put(TECH_KEY_TECH_NAME, techList.techName);
        values.put(TECH_KEY_SAL_ID, techList.techSalId);
        values.put(TECH_KEY_TECH_STATUS, techList.techStatus);

        id = (int) db.insert(TABLE_TECHNICIANS, null, values);
        return id;
    }


    /**
     * Reads every technicians row, including those written by addTechnicianList, and fills three
     * constructor arguments with empty strings. There is no try block, so errors propagate.
     */
    public ArrayList<technicianAppointment> getAllTechnicianAppointment() {
        ArrayList<technicianAppointment> technician = new ArrayList<technicianAppointment>();
        String selectQuery = "SELECT  * FROM " + TABLE_TECHNICIANS;
        populateTechList();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                technicianAppointment techObj = new technicianAppointment(

                        cursor.getString(cursor.getColumnIndex(TECH_KEY_TECH_ID)),
                        cursor.getString(cursor.getColumnIndex(TECH_KEY_TECH_NAME)),
                        cursor.getString(cursor.getColumnIndex(TECH_KEY_TECH_PIC)),
                        "",
                        "",
                        "",
                        cursor.getString(cursor.getColumnIndex(TECH_KEY_SAL_ID)),
                        cursor.getString(cursor.getColumnIndex(TECH_KEY_TECH_STATUS))
                );
                technician.add(techObj);
            } while (cursor.moveToNext());
        }
        return technician;
    }

    /**
     * Passes the status column twice, as the fifth and the eleventh argument, along with the
     * stored context. Rows from addTechnicianAppointment yield null for the sum and path columns.
     */
    public ArrayList<Technician> getAllTechnicianInfo() {

        ArrayList<Technician> technician = new ArrayList<Technician>();
        String selectQuery = "SELECT  * FROM " + TABLE_TECHNICIANS;
        populateTechList();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Technician techObj = new Technician(
                        cursor.getString(cursor.getColumnIndex(TECH_KEY_SAL_ID)),
                        cursor.getString(cursor.getColumnIndex(TECH_KEY_TECH_ID)),
                        cursor.getString(cursor.getColumnIndex(TECH_KEY_TECH_NAME)),
                        cursor.getString(cursor.getColumnIndex(TECH_KEY_TECH_PIC)),
                        cursor.getString(cursor.getColumnIndex(TECH_KEY_TECH_STATUS)),
                        cursor.getString(cursor.getColumnIndex(TECH_KEY_TECH_SUM_WALKING)),
                        cursor.getString(cursor.getColumnIndex(TECH_KEY_TECH_SUM_APPOINTMENT)),
                        cursor.getString(cursor.getColumnIndex(TECH_KEY_TECH_SUM_SERVING)),
                        cursor.getString(cursor.getColumnIndex(TECH_KEY_TECH_SUM_QUEUE_TIME)),
                        cursor.getString(cursor.getColumnIndex(TECH_KEY_TECH_PIC_PATH)),
                        cursor.getString(cursor.getColumnIndex(TECH_KEY_TECH_STATUS)), context
                );
                technician.add(techObj);
            } while (cursor.moveToNext());
        }
        return technician;
    }

    /**
     * Reads salon_services by name without refreshing the top-three list. A missing column or any
     * other exception ends the loop and returns the services read so far.
     */
    public ArrayList<salonServices> getAllSalonServices() {
        ArrayList<salonServices> salonService = new ArrayList<salonServices>();
        try {
            String selectQuery = "SELECT  * FROM " + TABLE_SALON_SERVICES;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    salonServices salonServiceobj = new salonServices(
                            cursor.getString(cursor.getColumnIndex(SS_KEY_SSER_ID)),
                            cursor.getString(cursor.getColumnIndex(SS_KEY_SER_ID)),
                            cursor.getString(cursor.getColumnIndex(SS_KEY_SAL_ID)),
                            cursor.getString(cursor.getColumnIndex(SS_KEY_SSER_RATE)),
                            cursor.getString(cursor.getColumnIndex(SS_KEY_SSER_TIME)),
                            cursor.getString(cursor.getColumnIndex(SS_KEY_SSER_NAME)),
                            cursor.getString(cursor.getColumnIndex(SS_KEY_SSER_ENABLED)),
                            cursor.getString(cursor.getColumnIndex(SS_KEY_SSER_FEATURED)),
                            cursor.getString(cursor.getColumnIndex(SS_KEY_CATEGORY_NAME)),
                            cursor.getString(cursor.getColumnIndex(SS_KEY_CATEGORY_ID))
                    );
                    salonService.add(salonServiceobj);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        }
        return salonService;
    }

    /**
     * Refills the shared Utilities.top3TechListUtil from top_three. The list is cleared first, so
     * a read error leaves it empty or partial, and that error is swallowed. Columns are read by
     * position: 0 is sal_id, 1 is sum_queue_time and 2 is tech_name, following the column order in
     * CREATE_TABLE_TOP_THREE. Most getters call this before their own query, so reading
     * reviews or notifications also refreshes that list.
     */
    private void populateTechList() {
        try {
            Utilities.top3TechListUtil.clear();
            String selectQuery = "SELECT  * FROM " + TABLE_TOP_THREE;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    // For rows written by addTop3Techs the middle value, sum_queue_time, is null,
                    // because that method never sets it.
                    top3Techs tech = new top3Techs(
                            cursor.getString(0),
                            cursor.getString(1),
                            cursor.getString(2)
                    );
                    Utilities.top3TechListUtil.add(tech);
                } while (cursor.moveToNext());
            }
        }catch (Exception e){}
    }

    /**
     * Fills only sal_id and tech_name, leaving sum_queue_time NULL. Because top_three has no key,
     * adding the same technician twice gives two entries, and getTop3Technicians would then report
     * that name in both slots.
     */
    public int addTop3Techs(top3Techs tech) {
        SQLiteDatabase db = this.getWritableDatabase();

        int id = 0;
        ContentValues values = new ContentValues();
        values.put(TOP_KEY_SAL_ID, tech.salId);
        values.put(TOP_KEY_TECH_NAME, tech.techName);

        id = (int) db.insert(TABLE_TOP_THREE, null, values);
        return id;
    }

    /**
     * Called by SQLiteOpenHelper when the file is first created, and by onUpgrade after dropping
     * the tables. Each statement is a plain CREATE TABLE without IF NOT EXISTS, so a table that
     * already exists makes the call throw.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_APPOINTMENTS);
        db.execSQL(CREATE_TABLE_CUSTOMER);
        db.execSQL(CREATE_FAVORITE_SALON);
        db.execSQL(CREATE_TABLE_SALON);
        db.execSQL(CREATE_TABLE_SALON_SERVICES);
        db.execSQL(CREATE_TABLE_TECHNICIANS);
        db.execSQL(CREATE_TABLE_TECHNICIANS_RATING);
        db.execSQL(CREATE_TABLE_TECHNICIANS_STATUS);
        db.execSQL(CREATE_TABLE_TIME_SLOT);
        db.execSQL(CREATE_TABLE_TOP_THREE);
        db.execSQL(CREATE_TABLE_SALON_PICS);
        db.execSQL(CREATE_TABLE_SALON_HOURS);
        db.execSQL(CREATE_TABLE_SALON_PIC);
        db.execSQL(CREATE_TABLE_TECH_PICS);
        db.execSQL(CREATE_TABLE_NOTIFICATION);
        db.execSQL(CREATE_TABLE_REVIEW);

        Log.e("DBBDBDB", "successfully");
    }


    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_APPOINTMENT);
        // The drop list mirrors the sixteen CREATE statements in onCreate. A table added there
        // must also be dropped here, or the recreate step fails with a table-already-exists error.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CUSTOMER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE_SALON);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SALON);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SALON_SERVICES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TECHNICIANS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TECHNICIAN_RATING);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TECHNICIAN_STATUS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TIME_SLOTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TOP_THREE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SALON_PIC_PATH);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SALON_HOURS_PIC);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SALON_PIC);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TECH_PICS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_RATING);

        // Create tables again
        onCreate(db);
    }

    /**
     * Deletes every Ssalon row with that sal_id, which may be more than one because the column has
     * no key; related rows in other tables remain. Errors are swallowed.
     */
    public void deleteSalonById(Context context, String salId) {
        try {
            dbHelper db = new dbHelper(context);
            SQLiteDatabase database = db.getWritableDatabase();
            database.execSQL("delete from " + TABLE_SALON + " where " + S_KEY_SAL_ID + " = ?", new Object[]{salId});
        } catch (Exception e) {

        }
    }

    /**
     * Empties all sixteen tables through a fresh helper and keeps their structure. The deletes run
     * one by one inside a single try block with no transaction, so the first failure stops the
     * rest, the earlier deletes stay done, and nothing is reported to the caller.
     */
    public void removeAll(Context context) {
        dbHelper db = new dbHelper(context);

        SQLiteDatabase database = db.getWritableDatabase();
        try {
            database.execSQL("delete from " + TABLE_APPOINTMENT);
            // TABLE_CUSTOMERS names the same "customers" table that onCreate builds through
            // TABLE_CUSTOMER.
            database.execSQL("delete from " + TABLE_CUSTOMERS);
            database.execSQL("delete from " + TABLE_FAVORITE_SALON);
            database.execSQL("delete from " + TABLE_SALON);
            database.execSQL("delete from " + TABLE_SALON_SERVICES);
            database.execSQL("delete from " + TABLE_TECHNICIAN_RATING);
            database.execSQL("delete from " + TABLE_TECHNICIAN_STATUS);
            database.execSQL("delete from " + TABLE_TECHNICIANS);
            database.execSQL("delete from " + TABLE_TIME_SLOTS);
            database.execSQL("delete from " + TABLE_TOP_THREE);
            database.execSQL("delete from " + TABLE_SALON_PIC);
            database.execSQL("delete from " + TABLE_SALON_HOURS_PIC);
            database.execSQL("delete from " + TABLE_SALON_PIC_PATH);
            database.execSQL("delete from " + TABLE_TECH_PICS);
            database.execSQL("delete from " + TABLE_NOTIFICATION);
            database.execSQL("delete from " + TABLE_USER_RATING);
        } catch (Exception e) {

        }
    }
}
