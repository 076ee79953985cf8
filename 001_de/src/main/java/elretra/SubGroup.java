package elretra;

/**
 * SubGroup class is helpful for managing strings of position, length, and text for internal storage only.
 * These classes are not globally accessible publicly.
 */
class SubGroup
{
    /**
     * Construct instance of SubGroup with negative index value and empty text message - equivalent to null.
     */
    public SubGroup()
    {
        // Position and length of -1, an empty name and a null help mark a SubGroup that holds no
        // real group. Callers can test for -1 to detect it.
        position = -1;
        length = -1;
        name = "";
        help = null;
    }

    /**
     * Construct instance of SubGroup with position, length, name, and help message.
     *
     * @param pos is position, len is length, n is short name, and h is help description.
     */
    public SubGroup(int pos, int len, String n, String h)
    {
        // Values are stored exactly as given, with no range or null checks. Position and length
        // are not checked against any text.
        position = pos;
        length = len;
        name = n;
        help = h;
    }

    /**
     * Set the beginning position for SubGroup.
     *
     * @param pos is beginning index position of SubGroup.
     */
    public void setPosition(int pos)
    {
        position = pos;
    }

    /**
     * Get the beginning position for SubGroup.
     *
     * @return the beginning index position of SubGroup.
     */
    public int getPosition()
    {
        return position;
    }

    /**
     * Set the length for SubGroup.
     *
     * @param len is length value of SubGroup.
     */
    public void setLength(int len)
    {
        length = len;
    }

    /**
     * Get the length for SubGroup.
     *
     * @return the length value of SubGroup.
     */
    public int getLength()
    {
        return length;
    }

    /**
     * Set the short name for SubGroup.  New name replaces old name.
     *
     * @param n is short name (description) of SubGroup.
     */
    public void setName(String n)
    {
        name = n;
    }

    /**
     * Get the name for SubGroup.
     *
     * @return the short name (description) of SubGroup.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Set the help description for SubGroup.
     *
     * @param h is help String (description) of SubGroup.
     */
    public void setHelp(String h)
    {
        help = h;
    }

    /**
     * Get the help description for SubGroup.
     *
     * @return the help String (description) of SubGroup.
     */
    public String getHelp()
    {
        return help;
    }

    /**
     * Index of the first character of the group within its string.
     */
    private int position;  // string beginning index position
    private int length;  // length of subgroup
    private String name;  // short text label for subgroup
    private String help;  // longer, more detailed text for subgroup
}
