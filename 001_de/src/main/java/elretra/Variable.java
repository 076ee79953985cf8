package elretra;

/**
 * One variable of a helper equation, as read by Helpers.getVariables: its name, its type
 * ("Number", "Angle" or a unit type name) and its default prefix. A repeated name refers back to
 * the index of its first occurrence; reference -1 means the variable holds its own value.
 */
class Variable {
    public Variable(String n, String t, double p) {
        name = n;
        type = t;
        defaultPrefix = p;
    }

    public String getName() { return name; }
    public String getType() { return type; }
    public double getDefaultPrefix() { return defaultPrefix; }
    public int getReference() { return reference; }
    public void setReference(int r) { reference = r; }

    private String name;
    private String type;
    private double defaultPrefix;
    private int reference = -1;
}
