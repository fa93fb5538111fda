/*
 * Gives each test a fresh in-memory SQLite database holding the Book table. It inserts and updates
 * Book rows and reads them back with the column list Book supplies. The tests check that update
 * leaves unset fields alone, changes nothing when the row is absent, and that updateOrReplace then
 * inserts.
 */
package com.uc.application.novel.model.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The novel shelf's book rows: saved whole, read back by column name, updated by masked field only. */
@RunWith(RobolectricTestRunner.class)
public class BookStoreTest {

    private SQLiteDatabase db;

    @Before
    public void setUp() {
        // With a null path the database lives in memory and is gone after close, so tests share no
        // rows.
        db = SQLiteDatabase.create(null);
        Book.createTable(db);
    }

    @After
    public void tearDown() {
        db.close();
    }

    /**
     * Every book gets the same user, book id and read type, so objects built separately describe
     * the same shelf entry. The title is set only when one is given.
     */
    private static Book book(String title) {
        Book book = new Book();
        book.setUserId("user");
        book.setBookId("book-1");
        book.setReadType(0);
        if (title != null) {
            book.setTitle(title);
        }
        return book;
    }

    /**
     * Reads the row by id with Book's own field list and fills a new Book from the cursor. It
     * fails the test if no row has that id.
     */
    private Book load(int id) {
        try (Cursor cursor = db.rawQuery("SELECT " + Book.getAllQueryFields() + " FROM Book WHERE Book.id = ?",
                new String[]{String.valueOf(id)})) {
            assertTrue(cursor.moveToFirst());
            Book book = new Book();
            book.convertFrom(cursor, false);
            return book;
        }
    }

    @Test
    public void updateWritesOnlyTheFieldsThatWereSet() {
        Book saved = book("Title");
        saved.setAuthor("Author");
        // -1 would mean the insert failed. load below relies on insert having given saved its id.
        assertNotEquals(-1, saved.insert(db));

        Book edit = book("New title");
        // edit never sets an author, and exactly one row changes.
        assertEquals(1, edit.update(db));

        Book read = load(saved.getId());
        assertEquals("New title", read.getTitle());
        // The author written by the insert survives, because edit did not set it.
        assertEquals("Author", read.getAuthor());
        assertEquals("book-1", read.getBookId());
    }

    @Test
    public void updateOfAMissingRowChangesNothingAndUpdateOrReplaceInsertsIt() {
        // On an empty table, update changes 0 rows and inserts nothing.
        assertEquals(0, book("Title").update(db));
        Book added = book("Title");
        // With no row to update, updateOrReplace inserts one and gives added the id that load
        // uses.
        assertTrue(added.updateOrReplace(db) > 0);
        assertEquals("Title", load(added.getId()).getTitle());
    }
}
