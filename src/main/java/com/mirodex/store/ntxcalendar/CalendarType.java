/*
 * Calendar kinds, each with a numeric id and a display-name resource. getInstance matches a code
 * against the constant name after trimming. For example, " M " gives M, while null, blank or
 * lowercase "m" give null.
 */
package com.mirodex.store.ntxcalendar;

public enum CalendarType {
    Y(1, R.string.annual),
    M(2, R.string.month),
    F(3, R.string.customize_text),
    D(4, R.string.day),
    ;
    int id;
    int strResId;
    CalendarType(int id, int resId){
        this.id = id;
        this.strResId = resId;
    }

    public int getId() {
        return id;
    }

    public int getStrResId() {
        return strResId;
    }

    public static CalendarType getInstance(String ctype){
        if (ctype == null)
            return null;

        ctype = ctype.trim();

        if (ctype.length() == 0)
            return null;

        for (CalendarType info : values()){
            if (info.toString().equals(ctype)){
                return info;
            }
        }
        return null;
    }
}
