package cn.gundam.sdk.shell.open;

/**
 * Stand-in for the UC game SDK: the screen orientation of its views.
 */
public enum UCOrientation {
    LANDSCAPE
}
