/*
 * Generic holder exposing a single value of type T through getValue; nothing here assigns the
 * field.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

public class RootChaynsCall<T> {
    private T value;

    public T getValue() {
        return value;
    }
}
