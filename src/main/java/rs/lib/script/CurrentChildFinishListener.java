/*
 * Reacts to the current child of a SequenceScript finishing. A cancelled child has its listener
 * detached and the current child cleared, and then the whole sequence is cancelled; a child that
 * finished normally makes a still-running sequence start its next child.
 */
package rs.lib.script;

import rs.lib.event.Event;
import rs.lib.event.EventListener;

class CurrentChildFinishListener implements EventListener {
    final SequenceScript owner;

    CurrentChildFinishListener(SequenceScript script) {
        owner = script;
    }

    public void onEvent(Event e) {
        if(((Script.ScriptEvent)e).script.isCancelled()) {
            if (owner.myCurrentChild != null) {
                owner.myCurrentChild.onFinishSignal.remove(owner.onCurrentChildFinish);
                // Cleared before owner.cancel() so that SequenceScript.doCancel finds no child to
                // cancel a second time.
                owner.myCurrentChild = null;
            }
            owner.cancel();
        } else if (owner.myIsRunning) {
            owner.startNextChild();
        }
    }
}
