/*
 * Process-wide holder for the host Application, the game's main activity, the parent view and a
 * list of started activities. setApplication must run before getForgroundActivity can return
 * anything but the game activity, since it creates the list and registers the lifecycle callbacks
 * that fill it. The list stays ordered by most recent start, so the last entry is the activity
 * that started most recently and has not been destroyed.
 */
package com.xg.sdk.core.game;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;

import com.xg.sdk.core.utils.IActivityCallback;

import java.util.ArrayList;
import java.util.List;

public class GameApplication {
    private static volatile GameApplication gameApplication;
    private Application application;
    private Activity gameActivity;
    private View parentView;
    /**
     * Null until setApplication runs; afterwards it holds each started, not yet destroyed
     * activity, with the most recently started last.
     */
    private List<Activity> startedActivities;
    public static GameApplication getInstance() {
        if (gameApplication == null) {
            synchronized (GameApplication.class) {
                if (gameApplication == null) {
                    gameApplication = new GameApplication();
                }
            }
        }
        return gameApplication;
    }
    public Application getApplication() {
        return application;
    }
    public Activity getForgroundActivity() {
        // An empty list, or one never created, falls back to the game activity, which may itself
        // be null.
        if(startedActivities != null && startedActivities.size() > 0){
            return startedActivities.get(startedActivities.size() - 1);
        }
        return getGameActivity();
    }
    public Activity getGameActivity() {
        return gameActivity;
    }
    public View getParentView(){
        return parentView;
    }
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setApplication(Application application) {
        this.application = application;
        if(startedActivities == null){
            startedActivities = new ArrayList<>();
        }
        // An activity moves to the end on every start, so it is tracked once, and goes when destroyed.
        this.application.registerActivityLifecycleCallbacks(new IActivityCallback() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities.remove(activity);
                startedActivities.add(activity);
            }
            @Override
            public void onActivityDestroyed(Activity activity) {
                startedActivities.remove(activity);
            }
        });
    }
    public void setGameActivity(Activity gameActivity) {
        this.gameActivity = gameActivity;
    }
    public void setParentView(View parentView){
        this.parentView = parentView;
        // Persists the view's current width through SdkSize; a view not yet laid out reports 0,
        // and that 0 is what gets stored.
        SdkSize.setWidth(this.parentView.getWidth());
    }
}
