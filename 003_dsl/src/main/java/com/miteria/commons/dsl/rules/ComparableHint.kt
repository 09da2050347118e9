/*
 * Maps a compareTo-style result to a relation where only the sign matters, so a result of -3
 * satisfies LESS_THAN and LESS_THAN_OR_EQUAL but not EQUAL_TO.
 */
package com.miteria.commons.dsl.rules

enum class ComparableHint {

    LESS_THAN {
        override fun check(comparingResult: Int) = comparingResult < 0
    },
    LESS_THAN_OR_EQUAL {
        override fun check(comparingResult: Int) = comparingResult <= 0
    },
    EQUAL_TO {
        override fun check(comparingResult: Int) = comparingResult == 0

    },
    GREATER_THAN {
        override fun check(comparingResult: Int) = comparingResult > 0
    },
    GREATER_THAN_OR_EQUAL {
        override fun check(comparingResult: Int) = comparingResult >= 0
    };

    protected abstract fun check(comparingResult: Int): Boolean
}
