/*
 * Concrete resolver that holds the collaborators handed in by the renderer and remembers the
 * background file chosen during resolveImage. affBg starts null and changes only when
 * setBackground is called, which happens when a network image is saved or adopted.
 */
package com.mirodex.store.ntxcalendar.svg;

import android.content.Context;
import android.os.Handler;

import com.mirodex.store.ntxcalendar.rest.RestRepository;
import com.mirodex.store.ntxcalendar.tool.FileUtility.AppFolderFile;

public class SvgGetResourceImpl extends SvgGetResource {
    Context context;
    RestRepository repo;
    Handler handler;
    AppFolderFile affBackupBg;
    AppFolderFile affBg;

    public SvgGetResourceImpl(Context context, RestRepository netRepo, Handler handler, AppFolderFile backupBg) {
        this.context = context;
        this.repo = netRepo;
        this.handler = handler;
        this.affBackupBg = backupBg;
        this.affBg = null;
    }

    @Override
    Context getContext() {
        return context;
    }

    @Override
    RestRepository getNetReop() {
        return repo;
    }

    @Override
    Handler getHandler() {
        return handler;
    }

    @Override
    AppFolderFile getBackupBackground() {
        return affBackupBg;
    }

    @Override
    void setBackground(AppFolderFile aff_saved) {
        affBg = aff_saved;
    }

    /**
     * Read by SvgToBmp after rendering; null means no background file was stored or adopted during
     * that render.
     */
    AppFolderFile getBackground() {
        return affBg;
    }
}
