/*
 * Holds an index; the -1 initializer is always overwritten by the constructor argument.
 */
package app.event.message;

public class IndexHolder {

    private int index = -1;

    public IndexHolder(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

}
