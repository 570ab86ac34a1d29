package fusion.mj.communal.ui.base;

/**
 * A fragment that wants the back key.
 */
public interface FragmentBackHandler {
    /** @return true when the fragment took the back key */
    boolean onBackPressed();
}
