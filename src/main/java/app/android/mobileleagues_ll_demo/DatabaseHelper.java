/*
 * Singleton SQLite helper for a local "teams" table of id, abbreviation and name. getTeamName
 * looks up a display name by id, and id 0 is mapped to a fixed social-feed label without querying
 * the table.
 */
package app.android.mobileleagues_ll_demo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "MOBILELEAGUES.DB";
    /**
     * Raising this number makes Android call onUpgrade on existing installs the next time the
     * database is opened.
     */
    private static final int SCHEMA = 5;
    private static final String TABLE_NAME = "teams";


    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_ABBREV = "abbrev";

    private static final String[] COLUMNS = {KEY_ID, KEY_NAME};

    private static DatabaseHelper sInstance;

    /**
     * It holds the application context rather than the caller's, so the shared instance does not
     * keep an Activity alive. The synchronized method keeps two threads from creating two
     * instances.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DatabaseHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private DatabaseHelper(Context context){
        super(context, DATABASE_NAME, null, SCHEMA);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TEAMS_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                KEY_ID + " INTEGER PRIMARY KEY, " + // define the primary key column (to uniquely identify a row)
                KEY_ABBREV + " TEXT, " + // define a string column for the team abbreviation
                KEY_NAME + " TEXT" + ");";

        db.execSQL(CREATE_TEAMS_TABLE);

    }



    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Each upgrade drops the table and rebuilds it empty, so every stored team is lost and has
        // to be written again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        this.onCreate(db);
    }

    public String getTeamName(int teamid){
        Log.i("find team name",Integer.toString(teamid));
        String team_name = "";
        if(teamid == 0){
            team_name = "SOCIAL FEED";
            return team_name;
        }
        Cursor cursor = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String[] columns = new String[]{
                "name"
        };
        // The id is an int, so it is concatenated straight into the clause; for example, 42 gives
        // "id = 42".
        String whereclause = "id = "+teamid;
        try{
            cursor = db.query(true,"teams",columns,whereclause,null,null,null,null,null);
            // If no row matches, the empty string set above is returned.
            if(cursor.getCount()>0){
                cursor.moveToFirst();
                team_name = cursor.getString(cursor.getColumnIndex(KEY_NAME));
            }
        } finally{cursor.close();}
        return team_name;
    }
}
