/*
 * Assigns a ManagerViewModel to a job's protected wallpaperManager field through a public static
 * method.
 */
package com.beltevik.fyuselwp.job;

import com.beltevik.fyuselwp.manager.ManagerViewModel;

public final class LwpDownloadJobInjector {
    public static void setManager(LwpDownloadJob obj, ManagerViewModel manager) {
        obj.wallpaperManager = manager;
    }
}
