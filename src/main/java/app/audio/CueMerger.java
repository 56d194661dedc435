package app.audio;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.BiFunction;

/**
 * Records cue strings per key in cueMap. Strings not seen before are also queued for the delayed
 * flush when cue-ahead is on.
 */
public final class CueMerger implements BiFunction<Object, Object, Object> {
    public final PlayerController owner;

    public CueMerger(PlayerController playerController) {
        this.owner = playerController;
    }

    @Override
    public Object apply(Object obj, Object obj2) {
        boolean add;
        boolean schedule = false;
        PlayerController playerController = this.owner;
        String str2 = (String) obj;
        List list = (List) obj2;
        synchronized (playerController.queueLock) {
            LinkedHashSet linkedHashSet = (LinkedHashSet) playerController.cueMap.get(str2);
            if (linkedHashSet == null) {
                linkedHashSet = new LinkedHashSet();
                playerController.cueMap.put(str2, linkedHashSet);
            }
            Iterator it = list.iterator();
            while (it.hasNext()) {
                String str = (String) it.next();
                // Each key holds at most 5000 distinct strings; extra ones are dropped and never
                // queued. A duplicate is not queued again because add() returns false.
                if (linkedHashSet.size() < 5000) {
                    add = linkedHashSet.add(str);
                    if (add && playerController.cueAheadEnabled) {
                        playerController.cueQueue.add(new s2.Pair(str2, str));
                    }
                }
            }
            // cuePosted allows only one pending flush. flushCueAhead clears it under the same
            // lock, so the next batch of new cues posts again.
            if (!playerController.cueQueue.isEmpty() && !playerController.cuePosted) {
                playerController.cuePosted = true;
                schedule = true;
            }
        }
        // The flush is posted outside the lock.
        if (schedule) {
            // The 400 ms delay lets several calls collect into one flush.
            playerController.handler.postDelayed(new PlayerTask(playerController, 1), 400L);
        }
        return s2.TaskResult.DONE;
    }
}
