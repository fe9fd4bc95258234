package ixvitro.a250tamilstories;

/**
 * A notes_mcq entry: its id, its title and whether it is an MCQ entry rather than notes.
 */
public class NotesMcq {

    private int id;
    private String title;
    /**
     * True for MCQ entries; the tests store these as type 1 and notes as type 0.
     */
    private boolean isMCQType;

    public NotesMcq(int id, String title, boolean isMCQType) {
        this.id = id;
        this.title = title;
        this.isMCQType = isMCQType;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isMCQType() {
        return isMCQType;
    }

}
