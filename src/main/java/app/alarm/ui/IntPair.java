/*
 * Holds two mutable int values together as one object.
 */
package app.alarm.ui;

public class IntPair {
    public int first;
    public int second;
    public IntPair(int a, int b) {
        this.first = a;
        this.second = b;
    }
}
