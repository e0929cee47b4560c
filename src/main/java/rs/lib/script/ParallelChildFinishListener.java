/*
 * Handles a child of a ParallelScript finishing: it removes this listener from the child and,
 * while the owner runs, drops the child from the owner's list. It finishes the owner once the list
 * is empty, but not while owner.myIsStarting is true.
 */
package rs.lib.script;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class ParallelChildFinishListener implements EventListener {

    final ParallelScript owner;

    ParallelChildFinishListener (ParallelScript script) {
        owner = script;
    }

    public void onEvent (Event e) {
        Script script = ((Script.ScriptEvent)e).script;
        script.onFinishSignal.remove(owner.onChildFinish);
        if (owner.myIsRunning) {
            owner.myChildren.remove(owner.myChildren.indexOf(script));
            if (owner.myChildren.size() == 0 && !owner.myIsStarting) {
                owner.finish();
            }
        }
    }
}
