/*
 * Holds a fixed set of device identifiers and flags given at construction and returns them through
 * the IdSupplier getters. The no-argument constructor yields empty identifier strings with both
 * flags false. The start, shut-down and action methods do nothing, so a listener passed to them is
 * never called. getVivoAppID always returns null and isSync always returns false.
 */
package com.pritaro;

public class IdSupplierImpl implements IdSupplier {
    private final String OAID;
    private final String VAID;
    private final String AAID;
    private final boolean isSupported;
    private final boolean isLimited;

    /**
     * Empty strings rather than null, so callers reading an identifier from this default instance
     * get a non-null value.
     */
    public IdSupplierImpl() {
        this.OAID = "";
        this.VAID = "";
        this.AAID = "";
        this.isSupported = false;
        this.isLimited = false;
    }


    public IdSupplierImpl(String oaid, String vaid, String aaid, boolean supported, boolean limited) {
        this.OAID = oaid;
        this.VAID = vaid;
        this.AAID = aaid;
        this.isSupported = supported;
        this.isLimited = limited;
    }

    @Override
    public void doStart() {

    }

    @Override
    public void doStartInThreadPool(IIdentifierListenerOne iIdentifierListenerOne) {

    }

    @Override
    public void doStartSync(IIdentifierListenerOne iIdentifierListenerOne) {

    }

    @Override
    public String getAAID() {
        return this.AAID;
    }

    @Override
    public String getOAID() {
        return this.OAID;
    }

    @Override
    public String getVAID() {
        return this.VAID;
    }

    @Override
    public String getVivoAppID() {
        return null;
    }

    @Override
    public boolean isLimited() {
        return this.isLimited;
    }

    @Override
    public boolean isSupported() {
        return this.isSupported;
    }

    @Override
    public boolean isSync() {
        return false;
    }

    @Override
    public void shutDown() {

    }

    @Override
    public void startAction(IIdentifierListenerOne iIdentifierListenerOne) {

    }
}
