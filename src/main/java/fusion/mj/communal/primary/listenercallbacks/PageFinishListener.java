/*
 * Single callback with no arguments.
 */
package fusion.mj.communal.primary.listenercallbacks;

/**
 * Told when the init notice page is left.
 */
public interface PageFinishListener {
    void pageFinish();
}
