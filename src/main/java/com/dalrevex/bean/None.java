package com.dalrevex.bean;

/**
 * The data of a callback that has none.
 */
public class None {
}
