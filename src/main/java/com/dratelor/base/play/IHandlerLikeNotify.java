package com.dratelor.base.play;

/**
 * A screen that handles being kicked out by a login elsewhere.
 */
public interface IHandlerLikeNotify {

    void handleCombatKick();
}
