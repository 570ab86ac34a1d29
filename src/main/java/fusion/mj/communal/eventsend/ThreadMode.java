/*
 * The three delivery choices for a subscriber method.
 */
package fusion.mj.communal.eventsend;

/**
 * Where a subscriber runs: POSTING on the posting thread, MAIN on the main looper, BACKGROUND on
 * EventSend's executor.
 */
public enum ThreadMode {
    POSTING,
    MAIN,
    BACKGROUND
}
