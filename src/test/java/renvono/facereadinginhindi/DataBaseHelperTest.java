/*
 * Runs the same DataBaseHelper checks under Robolectric against face_reading_in_hindi.db,
 * resetting the static singleton by reflection before every test. Rows are seeded through the
 * helper's writable database, then read back through the notes, question, option, answer and
 * bookmark methods. Edge cases covered are empty tables, the ten-question and four-option caps,
 * NULL explanations and duplicate bookmarks.
 */
package renvono.facereadinginhindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

    private Context context;
    private DataBaseHelper helper;

    /**
     * Clearing the singleton first makes getInstance build a helper on this test's application,
     * not return an earlier one.
     */
    @Before
    public void setUp() throws Exception {
        resetInstance();
        context = RuntimeEnvironment.getApplication();
        helper = DataBaseHelper.getInstance(context);
    }

    /**
     * Depends on DataBaseHelper keeping a static field named exactly instance, otherwise
     * getDeclaredField throws.
     */
    private static void resetInstance() throws Exception {
        Field instance = DataBaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * One placeholder per value, for example two values give values (?, ?). An empty values array
     * makes repeat get -1 and throw. Binding lets a Java null be stored as NULL.
     */
    private void insert(String table, String columns, Object... values) {
        helper.getWritableDatabase().execSQL("insert into " + table + " (" + columns + ") values (?"
                + ", ?".repeat(values.length - 1) + ")", values);
    }

    /**
     * The row inserted before the reset must survive into the next instance, so the existing
     * database file is kept and not overwritten.
     */
    @Test
    public void firstRunCopiesTheBundledDatabaseOnce() throws Exception {
        assertTrue(context.getDatabasePath("face_reading_in_hindi.db").exists());
        assertSame(helper, DataBaseHelper.getInstance(context));
        insert("notes_data", "parent_id, data", 1, "kept");
        resetInstance();
        assertEquals("kept", DataBaseHelper.getInstance(context).getNotesData("1"));
    }

    @Test
    public void getNotesMcqsReadsTheParentsEntries() {
        // Rows 11 and 12 of parent 1 must map type 0 and 1 to isMCQType false and true, and row 13
        // of parent 2 must be excluded. Position checks rely on id order.
        insert("notes_mcq", "id, parent_id, title, type", 11, 1, "Story", 0);
        insert("notes_mcq", "id, parent_id, title, type", 12, 1, "Quiz", 1);
        insert("notes_mcq", "id, parent_id, title, type", 13, 2, "Other", 1);
        ArrayList<NotesMcq> entries = helper.getNotesMcqs("1");
        assertEquals(2, entries.size());
        assertEquals(11, entries.get(0).getId());
        assertEquals("Story", entries.get(0).getTitle());
        assertFalse(entries.get(0).isMCQType());
        assertTrue(entries.get(1).isMCQType());
    }

    @Test
    public void getNotesDataReadsTheNote() {
        insert("notes_data", "parent_id, data", 3, "Once upon a time");
        assertEquals("Once upon a time", helper.getNotesData("3"));
    }

    @Test
    public void getQuestionsReadsTheParentsQuestions() {
        insert("questions", "id, parent_id, question", 21, 4, "Who?");
        insert("questions", "id, parent_id, question", 22, 5, "Why?");
        ArrayList<IdValueData> questions = helper.getQuestions("4");
        assertEquals(1, questions.size());
        assertEquals(21, questions.get(0).getId());
        assertEquals("Who?", questions.get(0).getValue());
    }

    @Test
    public void getOptionsReadsTheQuestionsOptions() {
        insert("options", "id, question_id, option", 31, 21, "A king");
        insert("options", "id, question_id, option", 32, 22, "A queen");
        ArrayList<IdValueData> options = helper.getOptions("21");
        assertEquals(1, options.size());
        assertEquals(31, options.get(0).getId());
        assertEquals("A king", options.get(0).getValue());
    }

    @Test
    public void getAnswerReadsTheCorrectOptionAndExplanation() {
        // option_id becomes the answer's id and explanation its value.
        insert("mcq_answers", "question_id, option_id, explanation", 21, 31, "He ruled");
        IdValueData answer = helper.getAnswer("21");
        assertEquals(31, answer.getId());
        assertEquals("He ruled", answer.getValue());
    }

    @Test
    public void bookmarksAreSavedCheckedListedAndRemoved() {
        // Title and type are only in notes_mcq row 41, so the bookmark list must take them from
        // there, and the row must exist first.
        insert("notes_mcq", "id, parent_id, title, type", 41, 1, "Saved", 1);
        helper.saveBookmark(41, 1);
        assertTrue(helper.checkInBookmarks(41));
        ArrayList<NotesMcq> bookmarks = helper.getBookmarks();
        assertEquals(1, bookmarks.size());
        assertEquals(41, bookmarks.get(0).getId());
        assertEquals("Saved", bookmarks.get(0).getTitle());
        assertTrue(bookmarks.get(0).isMCQType());
        helper.removeFromBookmark(41);
        assertFalse(helper.checkInBookmarks(41));
    }

    /**
     * A missing answer gives id 0 and a null value, whereas a matching row with a NULL explanation
     * gives "".
     */
    @Test
    public void emptyResultsGiveEmptyValues() {
        assertTrue(helper.getNotesMcqs("1").isEmpty());
        assertEquals("", helper.getNotesData("1"));
        assertTrue(helper.getQuestions("1").isEmpty());
        assertTrue(helper.getOptions("1").isEmpty());
        assertEquals(0, helper.getAnswer("1").getId());
        assertNull(helper.getAnswer("1").getValue());
        assertTrue(helper.getBookmarks().isEmpty());
        assertFalse(helper.checkInBookmarks(1));
    }

    @Test
    public void questionsAndOptionsAreCapped() {
        // Twelve matching rows each are capped at ten questions and four options.
        for (int i = 1; i <= 12; i++) {
            insert("questions", "id, parent_id, question", i, 7, "Q" + i);
            insert("options", "id, question_id, option", i, 1, "O" + i);
        }
        assertEquals(10, helper.getQuestions("7").size());
        assertEquals(4, helper.getOptions("1").size());
    }

    @Test
    public void nullExplanationBecomesEmpty() {
        // NULL in explanation must come back as "".
        insert("mcq_answers", "question_id, option_id, explanation", 21, 32, null);
        assertEquals(32, helper.getAnswer("21").getId());
        assertEquals("", helper.getAnswer("21").getValue());
    }

    @Test
    public void parentSavedTwiceIsRemovedAtOnce() {
        insert("notes_mcq", "id, parent_id, title, type", 41, 1, "Saved", 0);
        // A duplicate save adds a second bookmark row, and one remove clears both.
        helper.saveBookmark(41, 0);
        helper.saveBookmark(41, 0);
        assertEquals(2, helper.getBookmarks().size());
        helper.removeFromBookmark(41);
        assertTrue(helper.getBookmarks().isEmpty());
    }
}
