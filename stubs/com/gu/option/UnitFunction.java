// Stand-in for com.gu:option (see Option): a function with no result.
package com.gu.option;

public interface UnitFunction<T> {
    void apply(T value);
}
