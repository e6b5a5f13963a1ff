package com.dolin.zap.entity;

/**
 * Stand-in for the Zap logger's levels, lowest first.
 */
public enum Level {
    DEBUG, INFO, ERROR
}
