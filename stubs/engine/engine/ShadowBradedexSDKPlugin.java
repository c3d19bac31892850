/*
 * Stand-in for the native game engine: the calls BradedexSDKPlugin makes into it, written to the journal.
 */
package engine;

import com.braletor.call.BradedexSDKPlugin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * These bodies replace BradedexSDKPlugin's own, so login, pay and ad results only become journal
 * entries holding the message; no engine receives them.
 */
@Implements(BradedexSDKPlugin.class)
public class ShadowBradedexSDKPlugin {
    @Implementation
    protected void LoginSuccess(String admessge) {
        NativeJournal.record("BradedexSDKPlugin", "LoginSuccess", admessge);
    }

    @Implementation
    protected void LoginError(String admessge) {
        NativeJournal.record("BradedexSDKPlugin", "LoginError", admessge);
    }

    @Implementation
    protected void LoginoutSuccess(String admessge) {
        NativeJournal.record("BradedexSDKPlugin", "LoginoutSuccess", admessge);
    }

    @Implementation
    protected void PaySuccess(String admessge) {
        NativeJournal.record("BradedexSDKPlugin", "PaySuccess", admessge);
    }

    @Implementation
    protected void PayFail(String admessge) {
        NativeJournal.record("BradedexSDKPlugin", "PayFail", admessge);
    }

    @Implementation
    protected void AdConfigSuccess(String admessge) {
        NativeJournal.record("BradedexSDKPlugin", "AdConfigSuccess", admessge);
    }

    @Implementation
    protected void AdConfigFail(String admessge) {
        NativeJournal.record("BradedexSDKPlugin", "AdConfigFail", admessge);
    }

    @Implementation
    protected void AdStatus(String admessge) {
        NativeJournal.record("BradedexSDKPlugin", "AdStatus", admessge);
    }
}
