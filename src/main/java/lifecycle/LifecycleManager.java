/*
 * Fans activity and process lifecycle events out to registered listeners. For processes other than
 * the current one, it also keeps per-process lists of activity hashes that were stopped but not
 * yet destroyed. onActivityStopped adds a hash to its process list and onActivityDestroyed removes
 * it. When such a process dies, onProcessDestroyed replays a destroy event for each hash still
 * listed, so listeners see every stopped activity of that process destroyed. If the feature switch
 * is off when the singleton is built, every method does nothing, including addListener.
 */
package lifecycle;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import featureswitch.FeatureSwitch;

public class LifecycleManager implements LifecycleListener {


    private static volatile LifecycleManager instance;
    /**
     * Read once from FeatureSwitch in the constructor, so a later change to the switch does not
     * affect an existing instance.
     */
    private static boolean enabled = false;

    private List<LifecycleListener> listeners = new ArrayList<>();
    /**
     * Maps a process id to the activity hashes seen stopped but not yet destroyed. The current
     * process is never tracked. An entry is created on the first stop or destroy for that pid and
     * stays, possibly empty, after its hashes are removed.
     */
    private Map<Integer,List<Integer>> pendingEvents = new ConcurrentHashMap<>();

    public static LifecycleManager getInstance() {
        if (instance == null) {
            synchronized (LifecycleManager.class) {
                if (instance == null) {
                    instance = new LifecycleManager();
                }
            }
        }
        return instance;
    }

    LifecycleManager() {
        enabled = FeatureSwitch.isEnabled();
        new Handler(Looper.getMainLooper());
    }

    @Override
    public void onActivityPreCreated(int pid,int activityHash,Activity activity,Bundle savedInstanceState) {
        if(!enabled){
            return;
        }
        for (LifecycleListener listener : listeners) {
            listener.onActivityPreCreated(pid,activityHash,activity,savedInstanceState);
        }
    }

    @Override
    public void onActivityCreated(int pid,int activityHash,Activity activity,Bundle savedInstanceState) {
        if(!enabled){
            return;
        }
        Log.e("MainProcessLifeManager","onActivityCreated:" + pid +", " + activityHash);
        for (LifecycleListener listener : listeners) {
            listener.onActivityCreated(pid,activityHash,activity,savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(int pid, int activityHash, Activity activity) {
        if(!enabled){
            return;
        }
        for (LifecycleListener listener : listeners) {
            listener.onActivityStarted(pid, activityHash, activity);
        }
    }

    @Override
    public void onActivityResumed(int pid,int activityHash, Activity activity) {
        if(!enabled){
            return;
        }
        for (LifecycleListener listener : listeners) {
            listener.onActivityResumed(pid,activityHash,activity);
        }
    }

    @Override
    public void onProcessDestroyed(int pid) {
        if(!enabled){
            return;
        }
        if(pid != Process.myPid()){
            // Replay destroy events for activities still stopped in the dead process
            if(pendingEvents.containsKey(pid)&&pendingEvents.get(pid).size()>0){
                // Iterates over a copy because each onActivityDestroyed call removes the hash from
                // this same list through its own iterator. Looping over the live list would throw
                // ConcurrentModificationException.
                for(Integer activityHash : new ArrayList<>(pendingEvents.get(pid))){
                    Log.e("MainProcessLifeManager","onProcessDestroyed fallback event:" + pid + ", " + activityHash);
                    // Goes through onActivityDestroyed rather than the listeners directly, so the
                    // hash is also dropped from the pending list. Listeners receive a null
                    // activity for these replayed events.
                    onActivityDestroyed(pid,activityHash,null);
                }
            }
        }
        for (LifecycleListener listener : listeners) {
            listener.onProcessDestroyed(pid);
        }
    }

    @Override
    public void onActivityDestroyed(int pid,int activityHash,Activity activity) {
        if(!enabled){
            return;
        }
        if(pid != Process.myPid()){
            if(!pendingEvents.containsKey(pid)){
                pendingEvents.put(pid,new ArrayList<Integer>());
            }
            // Removes every copy of the hash, because onActivityStopped may have added it more
            // than once. next is unboxed, so the comparison is by value: for example, [7, 9, 7]
            // with hash 7 becomes [9]. A hash that was never stopped leaves the list unchanged.
            Iterator<Integer> iteratorHash = pendingEvents.get(pid).iterator();
            while (iteratorHash.hasNext()){
                Integer next = iteratorHash.next();
                if(next == activityHash){
                    iteratorHash.remove();
                }
            }
        }
        for (LifecycleListener listener : listeners) {
            listener.onActivityDestroyed(pid,activityHash,activity);
        }
    }

    @Override
    public void onActivityPaused(int pid,int activityHash, Activity activity) {
        if(!enabled){
            return;
        }
        for (LifecycleListener listener : listeners) {
            listener.onActivityPaused(pid,activityHash,activity);
        }
    }

    @Override
    public void onActivityStopped(int pid,int activityHash, Activity activity) {
        if(!enabled){
            return;
        }
        if(pid != Process.myPid()){
            if(!pendingEvents.containsKey(pid)){
                pendingEvents.put(pid,new ArrayList<Integer>());
            }
            // There is no duplicate check, so stopping the same activity twice lists its hash
            // twice.
            pendingEvents.get(pid).add(activityHash);
        }
        for (LifecycleListener listener : listeners) {
            listener.onActivityStopped(pid,activityHash,activity);
        }
    }


    public void addListener(LifecycleListener listener){
        if(!enabled){
            return;
        }
        // A listener already in the list (by equals) is not added again, so it is not notified
        // twice per event.
        if(!listeners.contains(listener)){
            listeners.add(listener);
        }
    }


}
