/*
 * Installed by Script.runSubScript as the sub-script's onFinishCallback. It clears the owner's
 * sub-script and, if a finish callback was given, clears that callback and calls it only when the
 * sub-script was not cancelled.
 */
package rs.lib.script;

class SubScriptFinishCallback implements Script.Callback {

    final Script owner;

    SubScriptFinishCallback (Script script) {
        owner = script;
    }

    @Override
    public void onEvent (Script script) {
        owner.mySubScript = null;
        if (owner.mySubScriptOnFinish != null) {
            Script.Callback callback = owner.mySubScriptOnFinish;
            // Cleared before the call so the callback can start another sub-script with a callback
            // of its own.
            owner.mySubScriptOnFinish = null;
            if (!script.isCancelled()) callback.onEvent(script);
        }
    }
}
