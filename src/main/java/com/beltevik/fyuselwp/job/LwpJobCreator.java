/*
 * Maps the download job's tag to a new LwpDownloadJob. Any other tag yields null, so this creator
 * builds no other jobs.
 */
package com.beltevik.fyuselwp.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public final class LwpJobCreator implements JobCreator {
    @Override
    public Job create(String tag) {
        switch (tag) {
            case "LWPDownloadJob": return new LwpDownloadJob();
            default:
                return null;
        }
    }
}
