package app.di2;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import vpn.backend.TunnelBackend;

/**
 * This module holds the reference
 * to the active backend method.
 */
public abstract class BackendHolder {
    public static TunnelBackend backend;
    /**
     * The lookup guards backend by synchronizing on this object's monitor.
     */
    public static final Lock backendLock = new ReentrantLock();
}
