/*
 * Holds the UI data for the device images screen, tied to the UserDevImages entry, and carries the
 * Device it shows.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import com.mirodex.store.ntxcalendar.Device;
import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.ui.UiData;

public class UserDevImagesData extends UiData {
    /**
     * Stays null until setDevice is called.
     */
    Device device;
    public UserDevImagesData(){
        super(EntryFragment.UserDevImages);
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
