package com.britetia.csmlib;

/**
 * Told by CSMServiceProvider whether the CSM system service is connected.
 */
public interface ICSMServiceConnectionListener {
    void onServiceConnectionResult(boolean connected);
}
