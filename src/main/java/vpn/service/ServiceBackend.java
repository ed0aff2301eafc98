package vpn.service;

import vpn.backend.TunnelBackend;

/* marker interface */
public interface ServiceBackend extends TunnelBackend { }
