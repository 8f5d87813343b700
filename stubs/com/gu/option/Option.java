// Stand-in for com.gu:option, which the directory chooser library needs and no registry serves:
// only the members that library calls.
package com.gu.option;

public class Option<T> {
    private final T value;

    private Option(T value) {
        this.value = value;
    }

    public static <T> Option<T> none() {
        return new Option<T>(null);
    }

    public static <T> Option<T> some(T value) {
        if (value == null) throw new IllegalArgumentException("some(null)");
        return new Option<T>(value);
    }

    public static <T> Option<T> option(T value) {
        return new Option<T>(value);
    }

    public T get() {
        if (value == null) throw new IllegalStateException("get() on none");
        return value;
    }

    public void foreach(UnitFunction<T> function) {
        if (value != null) function.apply(value);
    }
}
