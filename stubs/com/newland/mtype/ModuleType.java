// Stand-in for the NewLand reader SDK: which reader module took the card.
package com.newland.mtype;

public enum ModuleType {
    COMMON_SWIPER, COMMON_ICCARD
}
