/*
 * Keeps one process-wide map from fragment class name to the callback run when that fragment is
 * dismissed. showFragment stores entries here and other code reads them back by class.
 */
package com.xg.sdk.core.base;

import java.util.HashMap;

public class FragmentLifecycleManager {
    private volatile static FragmentLifecycleManager instance;
    private HashMap<String,OnFragmentDismissCallBack> callBackHashMap = new HashMap<>();
    private FragmentLifecycleManager(){}
    public static FragmentLifecycleManager getInstance(){
        if (instance == null) {
            synchronized (FragmentLifecycleManager.class) {
                if (instance == null) {
                    instance = new FragmentLifecycleManager();
                }
            }
        }
        return instance;
    }
    public void setDismissCallBack(Class<? extends AbsFragment> fragment,
                                   OnFragmentDismissCallBack dismissCallBack){
        if(dismissCallBack == null){
            return;
        }
        // Keyed by class name, so a later registration for the same class replaces the earlier
        // one; a null callback is ignored and leaves any earlier entry in place.
        callBackHashMap.put(fragment.getName(),dismissCallBack);
    }

    public OnFragmentDismissCallBack getDismissCallBack(Class<? extends AbsFragment> fragment){
        // Returns null when no callback was registered for the class.
        return callBackHashMap.get(fragment.getName());
    }

    public void clearCallBack(){
        callBackHashMap.clear();
    }
}
