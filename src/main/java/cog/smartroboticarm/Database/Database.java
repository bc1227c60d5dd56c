/*
 * Keeps saved arm programs in one SQLite table, with one row per program holding an auto-numbered
 * ID, a date text, a step text and twenty text slots. The helper creates the table on first open
 * and drops and rebuilds it when the version rises. Callers add a row with insert_program, list
 * rows through get_grid_value or the full-row queries, load one row by ID with getRow, and remove
 * rows with deleteData or delete_all. Methods that return a Cursor leave it open, so the caller
 * has to close it.
 */
package cog.smartroboticarm.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Database extends SQLiteOpenHelper {
    public static final String LOG = "Robot Claw Database";

    public static final String DATABASE_NAME = "claw.db";

    /**
     * Every query and write in this class targets this one table name.
     */
    public static final String TABLE_NAME_SAVED= "SAVED";

    /**
     * Declared INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it on insert and never reuses
     * the number of a deleted row; insert_program therefore leaves it out.
     */
    public static final String CLAW_ID = "ID";
    public static final String CLAW_DATE = "DATE";
    public static final String CLAW_STEP = "STEP";
    /**
     * The twenty slot columns are plain TEXT with no constraint, so each can hold any string or
     * NULL.
     */
    public static final String SAVED_1 = "ONE";
    public static final String SAVED_2 = "TWO";
    public static final String SAVED_3 = "THREE";
    public static final String SAVED_4 = "FOUR";
    public static final String SAVED_5 = "FIVE";
    public static final String SAVED_6 = "SIX";
    public static final String SAVED_7 = "SEVEN";
    public static final String SAVED_8 = "EIGHT";
    public static final String SAVED_9 = "NINE";
    public static final String SAVED_10 = "TEN";
    public static final String SAVED_11 = "ELEVEN";
    public static final String SAVED_12 = "TWELVE";
    public static final String SAVED_13 = "THIRTEEN";
    public static final String SAVED_14 = "FOURTEEN";
    public static final String SAVED_15 = "FIFTEEN";
    public static final String SAVED_16 = "SIXTEEN";
    public static final String SAVED_17 = "SEVENTEEN";
    public static final String SAVED_18 = "EIGHTEEN";
    public static final String SAVED_19 = "NINETEEN";
    public static final String SAVED_20 = "TWENTY";

    /**
     * Column order here sets the order of SELECT * results: ID is index 0, DATE is 1, STEP is 2,
     * and ONE to TWENTY follow at 3 to 22.
     */
    public static final String CREATE_TABLE_CLAW =
            "CREATE TABLE " + TABLE_NAME_SAVED +
                    "(" + CLAW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    CLAW_DATE + " TEXT," +
                    CLAW_STEP + " TEXT," +
                    SAVED_1 + " TEXT," +
                    SAVED_2 + " TEXT," +
                    SAVED_3 + " TEXT," +
                    SAVED_4 + " TEXT," +
                    SAVED_5 + " TEXT," +
                    SAVED_6 + " TEXT," +
                    SAVED_7 + " TEXT," +
                    SAVED_8 + " TEXT," +
                    SAVED_9 + " TEXT," +
                    SAVED_10 + " TEXT," +
                    SAVED_11 + " TEXT," +
                    SAVED_12 + " TEXT," +
                    SAVED_13 + " TEXT," +
                    SAVED_14 + " TEXT," +
                    SAVED_15 + " TEXT," +
                    SAVED_16 + " TEXT," +
                    SAVED_17 + " TEXT," +
                    SAVED_18 + " TEXT," +
                    SAVED_19 + " TEXT," +
                    SAVED_20 + " TEXT)";
    /**
     * Lists the 23 column names in the same order as the table definition.
     */
    public static final String[] ALL_SAVED = new String[]{CLAW_ID, CLAW_DATE, CLAW_STEP,
                                                          SAVED_1, SAVED_2, SAVED_3, SAVED_4,
                                                          SAVED_5, SAVED_6, SAVED_7, SAVED_8,
                                                          SAVED_9, SAVED_10, SAVED_11, SAVED_12,
                                                          SAVED_13, SAVED_14, SAVED_15, SAVED_16,
                                                          SAVED_17, SAVED_18, SAVED_19, SAVED_20};
    public Database(Context context) {
        // Version 1 is stored in the database file; raising this number makes SQLiteOpenHelper
        // call onUpgrade on the next open.
        super(context, DATABASE_NAME, null, 1);
        // Opening the database at once makes the helper create claw.db and run onCreate now, not
        // on the first query.
        this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when claw.db does not exist yet, so a change to CREATE_TABLE_CLAW reaches an
        // installed database only through a version rise.
        db.execSQL(CREATE_TABLE_CLAW);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only when the version given to super is higher than the stored one. Every saved
        // program is discarded, and the table is made again empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_SAVED);
        onCreate(db);
    }

    //Insert values in to the table
    public boolean insert_program( String saved_date, String saved_step, String saved_one, String saved_two,
                                   String saved_three, String saved_four, String saved_five, String saved_six,
                                   String saved_seven, String saved_eight, String saved_nine, String saved_ten,
                                   String saved_eleven, String saved_twelve, String saved_thirteen, String saved_fourteen,
                                   String saved_fifteen, String saved_sixteen, String saved_seventeen, String saved_eighteen,
                                   String saved_nineteen, String saved_twenty)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Keys are column names, and ID is not put, so SQLite generates it. A null argument is
        // stored as SQL NULL.
        ContentValues contentValues = new ContentValues();
        contentValues.put(CLAW_DATE, saved_date);
        contentValues.put(CLAW_STEP, saved_step);
        contentValues.put(SAVED_1, saved_one);
        contentValues.put(SAVED_2, saved_two);
        contentValues.put(SAVED_3, saved_three);
        contentValues.put(SAVED_4, saved_four);
        contentValues.put(SAVED_5, saved_five);
        contentValues.put(SAVED_6, saved_six);
        contentValues.put(SAVED_7, saved_seven);
        contentValues.put(SAVED_8, saved_eight);
        contentValues.put(SAVED_9, saved_nine);
        contentValues.put(SAVED_10, saved_ten);
        contentValues.put(SAVED_11, saved_eleven);
        contentValues.put(SAVED_12, saved_twelve);
        contentValues.put(SAVED_13, saved_thirteen);
        contentValues.put(SAVED_14, saved_fourteen);
        contentValues.put(SAVED_15, saved_fifteen);
        contentValues.put(SAVED_16, saved_sixteen);
        contentValues.put(SAVED_17, saved_seventeen);
        contentValues.put(SAVED_18, saved_eighteen);
        contentValues.put(SAVED_19, saved_nineteen);
        contentValues.put(SAVED_20, saved_twenty);

        // insert returns the new row ID, or -1 when the row could not be written; the branch below
        // maps -1 to false.
        long result = db.insert(TABLE_NAME_SAVED, null,  contentValues);

        if(result == -1){
            return false;
        }
        else {
            return true;
        }

    }

    public Cursor getListContents(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns every column of every row in table order.
        Cursor data = db.rawQuery("SELECT * FROM " + TABLE_NAME_SAVED, null);
        return data;
    }

    public Cursor getRow(Integer id_num){
        SQLiteDatabase db = this.getReadableDatabase();

        String whereClause = CLAW_ID + "=" + id_num;
        // The number is joined into the SQL text. A null id_num yields the condition ID = null,
        // which matches no row and gives an empty cursor.
        Cursor myCursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_SAVED +
                " WHERE " + CLAW_ID + " = " + id_num, null);
        return myCursor;
    }

    public Integer deleteData(String ID) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The ID is bound to the ? placeholder and compared as a value. Because ID is the primary
        // key, the result is 1 for an existing ID and 0 otherwise.
        return db.delete(TABLE_NAME_SAVED, CLAW_ID + " = ?", new String[]{ID});
    }

    public Cursor getAllData(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Runs the same query as getListContents and returns the same rows.
        Cursor res = db.rawQuery("select * from " + TABLE_NAME_SAVED, null);
        return res;
    }

    public boolean delete_all() {
        //Open connection to write data
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause removes every row. The AUTOINCREMENT counter is not reset, so
        // programs saved later keep counting up from the old highest ID.
        long result = db.delete(TABLE_NAME_SAVED,null,null);

        if(result == -1){
            return false;
        }
        else {
            return true;
        }
    }

    public int gettotalinputs() {
        String countQuery = "SELECT  * FROM " + TABLE_NAME_SAVED;
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts rows by running a full SELECT and reading the cursor size; the cursor is closed
        // before returning. An empty table gives 0.
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();
        // return count
        return count;
    }

    public Cursor get_grid_value() {
        SQLiteDatabase db1 = this.getWritableDatabase();
        Cursor cursor;
        // Only ID, DATE and STEP are fetched, in that order, so callers can read them at indexes
        // 0, 1 and 2.
        cursor = db1.query(TABLE_NAME_SAVED,new String[]{CLAW_ID, CLAW_DATE, CLAW_STEP}, null, null, null, null, null);

        return cursor;
    }
}
