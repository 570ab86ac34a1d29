/*
 * Read-only view of a server-made order: two string getters and nothing else.
 */
package fusion.mj.communal.bean;

/**
 * An order made by the fusion server: its id and the server's sign over it.
 */
public interface IOrder {
    String getOrder_id();

    String getOrder_sign();
}
