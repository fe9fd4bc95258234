/*
 * Serves one SQLite database file that ships in the app's assets and is copied into the app's
 * database directory the first time the helper is built. One instance is shared, reached through
 * getInstance, and the constructor runs the existence check and the copy before any query. Read
 * methods return note and MCQ entries for a parent, note text, up to 10 random questions, up to 4
 * options and the answer for a question. Bookmark methods add, remove, test and list rows in the
 * bookmarks table, and the list joins each bookmark back to its notes_mcq entry. Every method
 * opens the database, runs its work and closes it again.
 */
package ixvitro.a250tamilstories;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "250_Stories_in_Tamil.db";
    private static final int DB_VERSION = 1;
    private static DataBaseHelper instance;
    /**
     * Table names are joined straight into the SQL text, while the id values passed to the queries
     * go through ? bindings.
     */
    public static String TABLE_NOTES_MCQ = "notes_mcq";
    public static String TABLE_NOTES_DATA = "notes_data";
    public static String TABLE_QUESTIONS = "questions";
    public static String TABLE_OPTIONS = "options";
    public static String TABLE_MCQ_ANSWERS = "mcq_answers";
    public static String TABLE_BOOKMARKS = "bookmarks";

    private DataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // The check runs once here just for the log and once more just below, so the file is
        // opened read-only twice at startup.
        Log.d("DataBaseHelper", "IS DB EXISTS? : " + isDataBaseExists(context));
        // Copy the bundled database from assets on first run
        if (!isDataBaseExists(context)) {
            try {
                copyDataBase(context);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static String getDatabasePath(Context context, String name) {
        // The path SQLiteOpenHelper opens, so the copy lands where every query reads.
        return context.getDatabasePath(name).getPath();
    }

    public static DataBaseHelper getInstance(Context context) {
        if (instance == null) {
            // Holding the application context lets the single instance outlive whichever activity
            // first asked for it.
            instance = new DataBaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private void copyDataBase(Context context) throws IOException {
        InputStream myInput = context.getAssets().open(DB_NAME);
        String outFileName = getDatabasePath(context, DB_NAME);
        // mkdir makes only the last directory level, so this relies on the folder above the
        // databases directory already existing.
        File f = new File(outFileName).getParentFile();
        if (!f.exists())
            f.mkdir();
        OutputStream myOutput = new FileOutputStream(outFileName);
        byte[] buffer = new byte[1024];
        int length;
        // read gives -1 at end of stream, so the loop stops there, and each pass writes only the
        // bytes actually read, for example 1024 per pass and then the remainder.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
        System.out.println(DB_NAME + " copied");
    }

    private boolean isDataBaseExists(Context context) {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = getDatabasePath(context, DB_NAME);
            checkDB = SQLiteDatabase
                    .openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
            checkDB.close();
        } catch (SQLiteException e) {
            System.out.println(DB_NAME + " does not exists");
        }
        // checkDB is assigned only if openDatabase returns, so a missing or unopenable file leaves
        // it null and the result false.
        return checkDB != null;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    public ArrayList<NotesMcq> getNotesMcqs(String parentId) {
        ArrayList<NotesMcq> notesMcqs = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from " + TABLE_NOTES_MCQ + " where parent_id=?", new String[]{parentId});
        try {
            // If no row matches, moveToFirst is false and the first column read throws, and the
            // catch turns that into an empty list.
            c.moveToFirst();
            do {
                boolean isMCQType = false;
                // Only type 1 marks an MCQ entry, so 0, 2 or any other value gives false.
                if (c.getInt(c.getColumnIndex("type")) == 1) {
                    isMCQType = true;
                }
                notesMcqs.add(new NotesMcq((int) c.getLong(c.getColumnIndex("id")),
                        c.getString(c.getColumnIndex("title")), isMCQType));
            } while (c.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        c.close();
        db.close();
        return notesMcqs;
    }

    public String getNotesData(String parentId) {
        // Stays "" when no notes_data row matches, because the failed read is caught before data
        // is reassigned.
        String data = "";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select data from " + TABLE_NOTES_DATA + " where parent_id=?", new String[]{parentId});
        try {
            c.moveToFirst();
            data = c.getString(c.getColumnIndex("data"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        c.close();
        db.close();
        return data;
    }

    public ArrayList<IdValueData> getQuestions(String parentId) {
        ArrayList<IdValueData> questions = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // random() reshuffles on each call, so repeated calls for the same parent can give a
        // different set of at most 10 questions.
        Cursor c = db.rawQuery("select * from " + TABLE_QUESTIONS + " where parent_id=? order by random() limit 10", new String[]{parentId});
        try {
            c.moveToFirst();
            do {
                questions.add(new IdValueData((int) c.getLong(c.getColumnIndex("id")),
                        c.getString(c.getColumnIndex("question"))));
            } while (c.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        c.close();
        db.close();
        return questions;
    }

    public ArrayList<IdValueData> getOptions(String questionId) {
        ArrayList<IdValueData> options = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // There is no ORDER BY, so which 4 options come back, and in what order, is whatever
        // SQLite returns for that question_id.
        Cursor c = db.rawQuery("select * from " + TABLE_OPTIONS + " where question_id=? limit 4", new String[]{questionId});
        try {
            c.moveToFirst();
            do {
                options.add(new IdValueData((int) c.getLong(c.getColumnIndex("id")),
                        c.getString(c.getColumnIndex("option"))));
            } while (c.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        c.close();
        db.close();
        return options;
    }

    public IdValueData getAnswer(String questionId) {
        // Callers get this default object, not null, when no answer row exists for the id.
        IdValueData data = new IdValueData();
        SQLiteDatabase db = getReadableDatabase();
        Log.d("log", "QUESTION ID : " + questionId);
        Cursor c = db.rawQuery("select * from " + TABLE_MCQ_ANSWERS + " where question_id=?", new String[]{questionId});
        try {
            c.moveToFirst();
            String explanation = c.getString(c.getColumnIndex("explanation"));
            // A NULL explanation column becomes "", so callers can show it without a null check.
            if (explanation == null) {
                explanation = "";
            }
            data = new IdValueData((int) c.getLong(c.getColumnIndex("option_id")),
                    explanation);
        } catch (Exception e) {
            e.printStackTrace();
        }
        c.close();
        db.close();
        return data;
    }

    public ArrayList<NotesMcq> getBookmarks() {
        ArrayList<NotesMcq> notesMcqs = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor bookmarks = db.rawQuery("select * from " + TABLE_BOOKMARKS, null);
        try {
            bookmarks.moveToFirst();
            do {
                // Each bookmark row's parent_id is looked up as an id in notes_mcq, one inner
                // query per bookmark.
                Cursor c = db.rawQuery("select * from " + TABLE_NOTES_MCQ + " where id=?", new String[]{bookmarks.getString(bookmarks.getColumnIndex("parent_id"))});
                // A bookmark whose id has no notes_mcq row makes this read throw, which ends the
                // whole loop and returns only the entries gathered so far.
                c.moveToFirst();
                boolean isMCQType = false;
                if (c.getInt(c.getColumnIndex("type")) == 1) {
                    isMCQType = true;
                }
                notesMcqs.add(new NotesMcq((int) c.getLong(c.getColumnIndex("id")),
                        c.getString(c.getColumnIndex("title")), isMCQType));
                c.close();
            } while (bookmarks.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        bookmarks.close();
        db.close();
        return notesMcqs;
    }

    public void saveBookmark(int parentId, int type) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("parent_id", parentId);
        cv.put("type", type);
        // Nothing checks for an existing row, so saving the same parentId twice stores two rows,
        // and removeFromBookmark later deletes both.
        db.insert(TABLE_BOOKMARKS, null, cv);
        db.close();
    }

    public void removeFromBookmark(int parentId) {
        SQLiteDatabase db = getWritableDatabase();
        // The int id is turned into a string because delete takes its ? arguments as strings.
        db.delete(TABLE_BOOKMARKS, "parent_id=?", new String[]{Integer.toString(parentId)});
        db.close();
    }

    public Boolean checkInBookmarks(int parentId) {
        boolean status = false;
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("select * from " + TABLE_BOOKMARKS + " where parent_id=?", new String[]{Integer.toString(parentId)});
        if (c != null) {
            // Any count above zero, duplicates included, counts as bookmarked.
            if (c.getCount() > 0) {
                status = true;
            }
        }
        if (c != null) {
            c.close();
        }
        db.close();
        return status;
    }

}
