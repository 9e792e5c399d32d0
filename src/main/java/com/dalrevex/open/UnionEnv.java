package com.dalrevex.open;

/**
 * The union server's environment; each has its URLs in Domain.
 */
public enum UnionEnv {
    RELEASE, SANDBOX, PREPARE, FEATURE
}
