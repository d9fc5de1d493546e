/*
 * Holds one boolean, set from the constructor argument and read through isFlag.
 */
package app.event.message;

public class FlagHolder {

    private final boolean flag;

    public FlagHolder(boolean showEdit) {
        this.flag = showEdit;
    }

    public boolean isFlag() {
        return flag;
    }
}
