package cn.gundam.sdk.shell.even;

/**
 * Stand-in for the UC game SDK (not served by any registry): a receiver whose {@link Subscribe}
 * methods get the SDK's results.
 */
public abstract class SDKEventReceiver {
}
