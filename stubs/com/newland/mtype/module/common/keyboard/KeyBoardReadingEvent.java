// Stand-in for the NewLand reader SDK: what was typed on the reader's keypad.
package com.newland.mtype.module.common.keyboard;

public class KeyBoardReadingEvent<T> {
    private final T rslt;

    public KeyBoardReadingEvent(T rslt) {
        this.rslt = rslt;
    }

    public T getRslt() {
        return rslt;
    }
}
