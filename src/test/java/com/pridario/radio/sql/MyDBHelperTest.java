/*
 * Checks that MyDBHelper builds and upgrades tables from annotated model classes. One file, t.db,
 * is opened at versions 1, 2 and 3 with different model sets, and the schema string after each
 * step shows which tables and columns exist. Only @Column fields become columns, a table whose
 * model is gone is dropped, and rows survive an upgrade. Last, ShareDBHelper at version 12 leaves
 * an older Share.db with no tables.
 */
package com.pridario.radio.sql;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pridario.radio.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MyDBHelperTest extends AppTest {
    @Table(name = "song")
    static class SongV1 {
        @Column(name = "id")
        long id;
        @Column(name = "title")
        String title;
        String notAColumn;
    }

    @Table(name = "song")
    static class Song extends SongV1 {
        @Column(name = "plays")
        int plays;
        @Column(name = "rating")
        double rating;
    }

    @Table(name = "song")
    static class SongV3 extends SongV1 {
        @Column(name = "plays")
        int plays;
        @Column(name = "stars")
        double stars;
    }

    @Table(name = "old")
    static class Old {
        @Column(name = "x")
        byte[] x;
    }

    @Table(name = "fresh")
    static class Fresh {
        @Column(name = "flag")
        boolean flag;
    }

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Each table followed by its column list and a space, e.g. "song[id, title] old[x] ".
     */
    private String schema(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        for (String table : TableHelper.getTables(db)) {
            sb.append(table).append(TableHelper.getColumns(db, table)).append(' ');
        }
        return sb.toString();
    }

    @Test
    public void createsFromModelsAndUpgradesToNewModels() {
        SQLiteDatabase db = new MyDBHelper(app, "t.db", null, 1, new Class<?>[]{SongV1.class, Old.class}).getWritableDatabase();
        assertEquals("song[id, title] old[x] ", schema(db));
        // A row from version 1, to show that the upgrades keep data.
        db.execSQL("INSERT INTO song (id, title) VALUES (?, ?)", new Object[]{7, "a"});
        db.close();

        db = new MyDBHelper(app, "t.db", null, 2, new Class<?>[]{Song.class, Fresh.class}).getWritableDatabase();
        assertEquals("song[id, title, plays, rating] fresh[flag] ", schema(db));
        // Old rows read 0 in an added integer column and NULL in any other.
        Cursor c = db.rawQuery("SELECT title, plays, rating IS NULL FROM song", null);
        c.moveToFirst();
        // "a 0 1": the title is kept, plays reads 0 and rating IS NULL gives 1.
        assertEquals("a 0 1", c.getString(0) + " " + c.getInt(1) + " " + c.getInt(2));
        c.close();
        db.close();

        // A renamed field gets its column though the model has no more fields than the table has columns.
        db = new MyDBHelper(app, "t.db", null, 3, new Class<?>[]{SongV3.class, Fresh.class}).getWritableDatabase();
        assertEquals("song[id, title, plays, rating, stars] fresh[flag] ", schema(db));
        db.close();

        // Share.db names no model: upgrading an older one drops what it held.
        new MyDBHelper(app, ShareDBHelper.DBNAME, null, 11, new Class<?>[]{Old.class}).getWritableDatabase().close();
        db = new ShareDBHelper(app).getWritableDatabase();
        // With no tables, schema is empty and the expected text ends in "12 ".
        assertEquals(app.getDatabasePath("Share.db").getPath() + " 12 ", db.getPath() + " " + db.getVersion() + " " + schema(db));
    }
}
