/*
 * create builds a new instance holding the given index; the constructor is private.
 */
package app.event.message;

public class IndexFactory {

    private int index;

    private IndexFactory(int index) {
        this.index = index;
    }

    public static IndexFactory create(int index) {
        return new IndexFactory(index);
    }
}
