package rs.lib.task;

/**
 * Finishes only when its owner calls done, errorFinish or cancel.
 */
public class ManualTask extends Task {
}
