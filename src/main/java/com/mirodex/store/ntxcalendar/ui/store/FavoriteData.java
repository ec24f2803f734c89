/*
 * UI data for the Favorite screen, tagged with its entry fragment.
 */
package com.mirodex.store.ntxcalendar.ui.store;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.ui.UiData;

public class FavoriteData extends UiData {

    public FavoriteData() {
        super(EntryFragment.Favorite);
    }
}
