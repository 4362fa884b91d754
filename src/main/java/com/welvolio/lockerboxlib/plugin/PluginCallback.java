package com.welvolio.lockerboxlib.plugin;

/**
 * What a plug-in page may call back on its host.
 */
public interface PluginCallback {
}
