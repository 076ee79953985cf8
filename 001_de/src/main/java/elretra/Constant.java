/*
 * Holds a named Scalar value with a descriptive note.
 */
package elretra;

class Constant {
    /**
     * The resolution is set on the Scalar passed in, 15 unless the second constructor gives one,
     * so the caller's object is changed.
     */
    public Constant(String n, Scalar v, String no) {
        name = n;
        value = v;
        value.setResolution(15);
        note = no;
    }

    public Constant(String n, Scalar v, String no, int r) {
        name = n;
        value = v;
        value.setResolution(r);
        note = no;
    }

    public void setName(String n) { name = n; }
    public String getName() { return name; }
    public void setValue(Scalar v) { value = v; }
    public Scalar getValue() { return value; }
    public void setNote(String n) { note = n; }
    public String getNote() { return note; }

    private String name;
    private Scalar value;
    private String note;
}
