/*
 * Wraps the Google Analytics EasyTracker to report activity starts and stops, screen views, events
 * and non-fatal exceptions. The reporting methods set the screen name on the tracker first, so the
 * app view and any hit that follows carry it. It also keeps an on/off flag in TemporaryDataManager
 * under ACTIVE_STATUS. Each flag method opens the store, reads or writes the flag, and closes it
 * again. The reporting methods here do not consult that flag.
 */
package com.brimemex.arzneimittel_pocket_2013;

import android.app.Activity;
import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;

public class GoogleAnalytics {

    /**
     * Replaced in catchOnstart by the instance for that Context; the send methods use whichever
     * instance is current.
     */
    private EasyTracker easyTracker = null;
    private final TemporaryDataManager db ;
    public static final String ACTIVE_STATUS = "GoogleAnalyticsActive";

    public GoogleAnalytics(Context context){
        // Get an Analytics tracker to report app starts & uncaught exceptions etc.
        easyTracker = EasyTracker.getInstance(context);
        db = new TemporaryDataManager(context);
    }

    public void catchOnstart(Context context, Activity activity){
        easyTracker = EasyTracker.getInstance(context);
        // The tracking id comes from a string resource and is set before activityStart, so the
        // start hit goes to that property.
        easyTracker.set(Fields.TRACKING_ID, context.getString(R.string.ga_tracking_id));
        EasyTracker.getInstance(context).activityStart(activity);
    }
    public void catchOnStop(Context context, Activity activity){
        EasyTracker.getInstance(context).activityStop(activity);
    }
    public void catchOnPause(Context context, Activity activity){
        EasyTracker.getInstance(context).activityStop(activity);
    }
    public void catchOnResume(Context context, Activity activity){
        EasyTracker.getInstance(context).activityStart(activity);
    }
    /**
     * Each call sends an app view for screenName before the event, so every reported click also
     * counts as a screen view.
     */
    public void catchOnClickEvent(String category, String action, String label, Long value,String screenName) {
        easyTracker.set(Fields.SCREEN_NAME, screenName);
        easyTracker.send(MapBuilder.createAppView().build());
        easyTracker.send(MapBuilder.createEvent(category,  // Event category (required)
                        action,     // Event action (required)
                        label,          // Event label
                        value)            // Event value
                        .build()
        );
    }
    /**
     * As in catchOnClickEvent, an app view for screenName is sent before the exception hit.
     */
    public void catchOnExceptionEvent(Context context, Exception e,String screenName){
        easyTracker.set(Fields.SCREEN_NAME, screenName);
        easyTracker.send(MapBuilder.createAppView().build());
        easyTracker.send(MapBuilder.createException(new StandardExceptionParser(context, null) // Context and optional collection of package names to be used in reporting the exception.
				.getDescription(Thread.currentThread().getName(), // The name of the thread on which the exception occurred.
                        e), // The exception.
                false) // False indicates a non-fatal exception
		.build());
    }
    /**
     * Reports a screen view for the given screen name.
     * @param screenName name of the screen to report
     */
    public void catchOnLoadedContentPageReport(String screenName){
        easyTracker.set(Fields.SCREEN_NAME, screenName);
        easyTracker.send(MapBuilder.createAppView().build());
    }
    public void catchOnloadedViewReport(String category, String action, String label, Long value,String screenName) {
        easyTracker.set(Fields.SCREEN_NAME, screenName);
        easyTracker.send(MapBuilder.createAppView().build());
    }
    public void catchOnLoadedViewScreen(String screenName){
        easyTracker.set(Fields.SCREEN_NAME, screenName);
        easyTracker.send(MapBuilder.createAppView().build());
    }
    /**
     * connectDB and closeDB wrap a single write, so no connection stays open between calls; the
     * other flag methods follow the same pairing.
     */
    public void On(){
        db.connectDB();
        db.setBoolean(ACTIVE_STATUS,true);
        db.closeDB();
    }
    public void On(boolean state){
        db.connectDB();
        db.setBoolean(ACTIVE_STATUS,state);
        db.closeDB();
    }
    public void off(){
        db.connectDB();
        db.setBoolean(ACTIVE_STATUS,false);
        db.closeDB();
    }
    /**
     * Returns whatever getBoolean yields for ACTIVE_STATUS; what a key that was never set gives
     * depends on TemporaryDataManager.
     */
    public boolean isOn(){
        db.connectDB();
        boolean rval = db.getBoolean(ACTIVE_STATUS);
        db.closeDB();
        return rval;
    }

}
