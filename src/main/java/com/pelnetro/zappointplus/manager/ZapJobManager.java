/*
 * Job queue manager for the app. It is built on the application context rather than an activity's,
 * with default configuration except for an injector. Through that injector, the app object
 * supplies each job's dependencies by calling injectMembers.
 */
package com.pelnetro.zappointplus.manager;

import com.pelnetro.zappointplus.app.QuareviaApp;
import com.path.android.jobqueue.BaseJob;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.di.DependencyInjector;

public class ZapJobManager extends JobManager {

    public ZapJobManager(final QuareviaApp app) {
        super(app.getApplicationContext(),
                new Configuration.Builder(app.getApplicationContext())
                        .injector(new DependencyInjector() {
                            @Override
                            public void inject(BaseJob job) {
                                app.injectMembers(job);
                            }
                        })
                        .build()
        );
    }
}
