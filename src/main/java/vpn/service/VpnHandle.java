package vpn.service;

/* marker interface */
public interface VpnHandle { }
