/*
 * Runnable base that carries an optional name; the name is null when the no-argument constructor
 * is used.
 */
package unnamed;

public abstract class NamedRunnable implements Runnable {
    private String mName;

    public NamedRunnable(String name) {
        this.mName = name;
    }

    public String getName() {
        return this.mName;
    }

    public NamedRunnable() {
    }
}
