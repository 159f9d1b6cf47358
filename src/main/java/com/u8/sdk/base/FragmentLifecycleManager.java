/*
 * Process-wide registry of dismiss callbacks keyed by fragment class name, filled by
 * BackgroundFullAct.showFragment and read back per class. Each class has one slot, so registering
 * again for the same class replaces the earlier callback, and clearCallBack empties every slot.
 */
package com.u8.sdk.base;

import java.util.HashMap;

import com.xg.sdk.core.base.AbsFragment;
import com.xg.sdk.core.base.OnFragmentDismissCallBack;

public class FragmentLifecycleManager {

    private HashMap<String, OnFragmentDismissCallBack> callBackHashMap = new HashMap();

    private static volatile FragmentLifecycleManager instance;

    public static FragmentLifecycleManager getInstance() {
        if (instance == null) {
            synchronized (FragmentLifecycleManager.class) {
                if (instance == null) {
                    instance = new FragmentLifecycleManager();
                }
            }
        }
        return instance;
    }

    private FragmentLifecycleManager() {
    }

    public OnFragmentDismissCallBack getDismissCallBack(Class<? extends AbsFragment> fragment) {
        // Returns null when no callback was registered for the class.
        return callBackHashMap.get(fragment.getName());
    }

    public void setDismissCallBack(Class<? extends AbsFragment> fragment, OnFragmentDismissCallBack dismissCallBack) {
        // A null callback is ignored rather than stored, so it never clears an existing entry.
        if(dismissCallBack != null){
            callBackHashMap.put(fragment.getName(),dismissCallBack);
        }
    }

    public void clearCallBack(){
        callBackHashMap.clear();
    }

}
