// Stand-in for the YouMe voice engine (not served here): only the members the project calls.
package com.youme.voiceengine;

/**
 * A member joining or leaving a channel, as passed to YouMeCallBackInterface.onMemberChange. The
 * project reads nothing from it and the stand-in's channels have no other members, so it
 * carries nothing.
 */
public final class MemberChange {
    private MemberChange() {}
}
