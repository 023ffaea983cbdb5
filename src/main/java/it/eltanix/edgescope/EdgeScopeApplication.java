/*
 * Keeps one ActivityData per application object, created on the first getActivityData call and
 * reused afterwards.
 */
package it.eltanix.edgescope;

import android.app.Application;

public class EdgeScopeApplication extends Application {

    private ActivityData activityData;

    public ActivityData getActivityData(){
        if(activityData == null) {
            activityData = new ActivityData(this);
        }
        return activityData;
    }

}
