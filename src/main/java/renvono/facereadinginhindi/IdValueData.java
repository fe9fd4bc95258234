package renvono.facereadinginhindi;

/**
 * An id with a text: a question, an option, or the correct option's id with its explanation.
 */
public class IdValueData {

    private int id;
    private String value;

    /**
     * Leaves id at 0 and value null, which is what getAnswer gives when no row matches.
     */
    public IdValueData() {
    }

    public IdValueData(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

}
