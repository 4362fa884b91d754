/*
 * Lists three selection modes as enum constants: SINGLE, MULTIPLE and NONE.
 */
package com.brinedor.calendarlib.calendar.selection;

public enum SelectionMode {
    SINGLE, MULTIPLE, NONE
}
