/*
 * Lists the sort orders, each with a list position, a label string resource and an order flag
 * string. getSortType maps a position back to an order by linear search and returns null for any
 * value that matches none, such as -1.
 */
package com.mirodex.store.ntxcalendar.ui.store;

import com.mirodex.store.ntxcalendar.R;

enum SortType {
    Latest(0, R.string.latest, ""), TitleAZ(1, R.string.title_a_to_z, "1"), TitleZA(2, R.string.title_z_to_a, "2");
    int idx;
    int strResId;
    String orderFlag;

    SortType(int idx, int strResId, String orderFlag) {
        this.idx = idx;
        this.strResId = strResId;
        this.orderFlag = orderFlag;
    }

    public int getIdx() {
        return idx;
    }

    public int getStrResId() {
        return strResId;
    }

    public String getOrderFlag() {
        return orderFlag;
    }

    public static SortType getSortType(int idx) {
        for (SortType st : SortType.values()) {
            if (st.idx == idx) {
                return st;
            }
        }

        return null;
    }
}
