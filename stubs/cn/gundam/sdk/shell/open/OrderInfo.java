package cn.gundam.sdk.shell.open;

/**
 * Stand-in for the UC game SDK: the order that pay events carry.
 */
public class OrderInfo {
}
