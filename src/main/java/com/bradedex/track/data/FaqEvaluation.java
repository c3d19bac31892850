package com.bradedex.track.data;

/**
 * The player's rating of an FAQ entry; JKSdk.faqEvaluate sends the lower-case name.
 */
public enum FaqEvaluation {
    USEFUL,
    USELESS
}
