/*
 * Network kinds passed to NetSubscribe methods.
 */
package fusion.mj.communal.net.check;

/**
 * The kind of network NetWorkManager posts; AUTO only marks a subscriber that wants every kind.
 */
public enum NetType {
    AUTO,
    WIFI,
    MOBILE,
    NONE
}
