package com.solnevia.english.bookofidioms;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Puts the idioms database that the content server stand-in serves where the app keeps it, and
 * runs the app's AsyncTasks inline so that their results are posted before a test goes on.
 */
final class TestData {

    /** The idioms of the category "Animals" in the stand-in's data, sorted. */
    static final List<String> ANIMALS = Arrays.asList(
            "A little bird told me", "Hold your horses", "Kill two birds with one stone", "Let the cat out of the bag");

    /**
     * The file the app opens by this name; installDatabase writes to the same path.
     */
    static File databaseFile() {
        return RuntimeEnvironment.getApplication().getDatabasePath("idiomsDB.sqlite");
    }

    static void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    static void installDatabase() throws Exception {
        runTasksInline();
        // openOrCreateDatabase needs the folder to exist already.
        databaseFile().getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(databaseFile(), null);
        String sql = new String(Files.readAllBytes(Paths.get("stubs/content-server/idioms.sql")), StandardCharsets.UTF_8);
        // Splits at a semicolon that ends a line, so a semicolon followed by a newline inside a
        // string literal would cut that statement in two. Blank pieces, such as the tail after the
        // last statement, are skipped.
        for (String statement : sql.split(";\n"))
            if (!statement.isBlank())
                db.execSQL(statement);
        db.close();
    }

    /**
     * Gives the value in the first row whose word_one is word. The column is spliced into the SQL,
     * so pass only a column name. With no matching row, getString throws.
     */
    static String column(String column, String word) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(databaseFile().getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            android.database.Cursor cursor = db.rawQuery("SELECT " + column + " FROM IdiomsTable WHERE word_one = ?", new String[] { word });
            cursor.moveToFirst();
            return cursor.getString(0);
        } finally {
            db.close();
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of a list whose rows are single TextViews. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        return rows;
    }
}
