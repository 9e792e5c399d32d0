package com.dalrevex.open.interfaces;

/**
 * The game's listener, handed to DispatcherManager.
 */
public interface UnionListener {

    void exitGame();
}
