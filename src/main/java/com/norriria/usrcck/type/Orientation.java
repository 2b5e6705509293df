package com.norriria.usrcck.type;

/**
 * The two screen orientations, Landscape and Portrait; no other value exists.
 */
public enum Orientation {
    Landscape,
    Portrait
}
