/*
 * Merges one language's list of cue texts into the owning PlayerController's cueMap and cueQueue
 * under queueLock, then posts at most one delayed flush task. PlayerController hands it to
 * PlayerFactory as a BiFunction whose key is the language and whose value is a List of String
 * texts.
 */
package app.audio;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.BiFunction;

public final class CueMerger implements BiFunction<Object, Object, Object> {
    public final PlayerController owner;

    public CueMerger(PlayerController playerController) {
        this.owner = playerController;
    }

    @Override
    public Object apply(Object key, Object value) {
        boolean add;
        boolean schedule = false;
        PlayerController playerController = this.owner;
        String lang = (String) key;
        List texts = (List) value;
        synchronized (playerController.queueLock) {
            // Each language gets one insertion-ordered set, created on first use; a duplicate text
            // makes add return false and is not queued again.
            LinkedHashSet langTexts = (LinkedHashSet) playerController.cueMap.get(lang);
            if (langTexts == null) {
                langTexts = new LinkedHashSet();
                playerController.cueMap.put(lang, langTexts);
            }
            Iterator it = texts.iterator();
            while (it.hasNext()) {
                String text = (String) it.next();
                // Once a set holds 5000 texts, further texts are skipped: with 4999 stored and two
                // new texts, only the first is kept.
                if (langTexts.size() < 5000) {
                    add = langTexts.add(text);
                    if (add && playerController.cueAheadEnabled) {
                        playerController.cueQueue.add(new s2.Pair(lang, text));
                    }
                }
            }
            // cuePosted stays true until flushCueAhead resets it, so calls made before the flush
            // only extend the queue without posting another task.
            if (!playerController.cueQueue.isEmpty() && !playerController.cuePosted) {
                playerController.cuePosted = true;
                schedule = true;
            }
        }
        // The flush is posted outside the lock.
        if (schedule) {
            playerController.handler.postDelayed(new PlayerTask(playerController, 1), 400L);
        }
        return s2.TaskResult.DONE;
    }
}
