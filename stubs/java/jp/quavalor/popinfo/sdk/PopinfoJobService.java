// Stand-in for the Popinfo SDK (not served by any registry): the job variant of PopinfoService; nothing is scheduled.
package jp.quavalor.popinfo.sdk;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;

public class PopinfoJobService extends JobService {
    /** Does the intent's work right away instead of scheduling a job. */
    public static void enqueueWorkStart(Context context, Intent intent) {
        PopinfoService.handle(context, intent);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        PopinfoStore.sendEvents(this);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
