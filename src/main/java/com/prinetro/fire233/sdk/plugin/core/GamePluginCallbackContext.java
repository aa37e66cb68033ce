package com.prinetro.fire233.sdk.plugin.core;

/**
 * The context of one plugin call from the H5 game, handed to the handlers that answer it.
 */
public class GamePluginCallbackContext {
}
