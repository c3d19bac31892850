/*
 * A static logging facade that routes every message to one of five native functions. Each level
 * has a one-letter method and a full-named method, each in four forms: untagged or tagged, with or
 * without a Throwable. Letter forms call the full-named forms, and Throwable forms fold the stack
 * trace into the message and call the plain form. Plain forms call the native function, passing an
 * empty tag when none is given.
 */
package com.zf3.core;

import android.util.Log;

import dalvik.annotation.optimization.FastNative;

public class ZLog {
    /**
     * Shared tag names for the tagged methods; for example, the billing manager uses TagBilling
     * when the thread manager is missing.
     */
    public static final String TagAchievements = "Achievements";
    public static final String TagAds = "Ads";
    public static final String TagAnalytics = "Analytics";
    public static final String TagBilling = "Billing";
    public static final String TagInput = "Input";
    public static final String TagLifecycle = "Lifecycle";
    public static final String TagMemory = "Memory";
    public static final String TagNetwork = "Network";
    public static final String TagNotifications = "Notifications";
    public static final String TagPreferences = "Preferences";
    public static final String TagSound = "Sound";
    public static final String TagThreads = "Threads";

    /**
     * Declared from Trace to Error, so ordinal() runs from 0 to 4. None of the logging methods
     * here take a level.
     */
    public enum LogLevel {
        Trace,
        Debug,
        Info,
        Warning,
        Error
    }

    public static void d(final String message) {
        debug(message);
    }

    /**
     * Untagged messages reach the native side with an empty tag, not null.
     */
    public static void debug(final String message) {
        logDebug("", message);
    }

    public static void d(final String message, final Throwable e) {
        debug(message, e);
    }

    /**
     * Example: the message "Save failed" with an IOException becomes "Save failed", then a
     * newline, then the exception's stack trace text from Log.getStackTraceString. The combined
     * string is logged as a single debug message.
     */
    public static void debug(final String message, final Throwable e) {
        debug(String.format("%s\n%s", message, Log.getStackTraceString(e)));
    }

    public static void e(final String message) {
        error(message);
    }

    public static void error(final String message) {
        logError("", message);
    }

    public static void e(final String message, final Throwable e) {
        error(message, e);
    }

    /**
     * Same message, newline and stack pattern as debug; the result is logged once at error level.
     */
    public static void error(final String message, final Throwable e) {
        error(String.format("%s\n%s", message, Log.getStackTraceString(e)));
    }

    public static void i(final String message) {
        info(message);
    }

    public static void info(final String message) {
        logInfo("", message);
    }

    public static void i(final String message, final Throwable e) {
        info(message, e);
    }

    public static void info(final String message, final Throwable e) {
        info(String.format("%s\n%s", message, Log.getStackTraceString(e)));
    }

    public static void t(final String message) {
        trace(message);
    }

    /**
     * The trace level maps to the native verbose function, not to a separate trace call.
     */
    public static void trace(final String message) {
        logVerbose("", message);
    }

    public static void t(final String message, final Throwable e) {
        trace(message, e);
    }

    public static void trace(final String message, final Throwable e) {
        trace(String.format("%s\n%s", message, Log.getStackTraceString(e)));
    }

    public static void w(final String message) {
        warn(message);
    }

    /**
     * The warning level goes to logWarning.
     */
    public static void warn(final String message) {
        logWarning("", message);
    }

    public static void w(final String message, final Throwable e) {
        warn(message, e);
    }

    public static void warn(final String message, final Throwable e) {
        warn(String.format("%s\n%s", message, Log.getStackTraceString(e)));
    }

    public static void d(final String tag, final String message) {
        taggedDebug(tag, message);
    }

    public static void taggedDebug(final String tag, final String message) {
        logDebug(tag, message);
    }

    public static void d(final String tag, final String message, final Throwable e) {
        taggedDebug(tag, message, e);
    }

    /**
     * Tagged Throwable forms build the same message, newline and stack string as the untagged
     * forms and keep the caller's tag.
     */
    public static void taggedDebug(final String tag, final String message, final Throwable e) {
        taggedDebug(tag, String.format("%s\n%s", message, Log.getStackTraceString(e)));
    }

    public static void e(final String tag, final String message) {
        taggedError(tag, message);
    }

    public static void taggedError(final String tag, final String message) {
        logError(tag, message);
    }

    public static void e(final String tag, final String message, final Throwable e) {
        taggedError(tag, message, e);
    }

    /**
     * The native side always receives one string; stack traces are joined in before the call,
     * never passed separately.
     */
    public static void taggedError(final String tag, final String message, final Throwable e) {
        taggedError(tag, String.format("%s\n%s", message, Log.getStackTraceString(e)));
    }

    public static void i(final String tag, final String message) {
        taggedInfo(tag, message);
    }

    public static void taggedInfo(final String tag, final String message) {
        logInfo(tag, message);
    }

    public static void i(final String tag, final String message, final Throwable e) {
        taggedInfo(tag, message, e);
    }

    public static void taggedInfo(final String tag, final String message, final Throwable e) {
        taggedInfo(tag, String.format("%s\n%s", message, Log.getStackTraceString(e)));
    }

    public static void t(final String tag, final String message) {
        taggedTrace(tag, message);
    }

    /**
     * Tagged trace also ends in logVerbose, with the tag passed through.
     */
    public static void taggedTrace(final String tag, final String message) {
        logVerbose(tag, message);
    }

    public static void t(final String tag, final String message, final Throwable e) {
        taggedTrace(tag, message, e);
    }

    public static void taggedTrace(final String tag, final String message, final Throwable e) {
        taggedTrace(tag, String.format("%s\n%s", message, Log.getStackTraceString(e)));
    }

    public static void w(final String tag, final String message) {
        taggedWarn(tag, message);
    }

    public static void taggedWarn(final String tag, final String message) {
        logWarning(tag, message);
    }

    public static void w(final String tag, final String message, final Throwable e) {
        taggedWarn(tag, message, e);
    }

    public static void taggedWarn(final String tag, final String message, final Throwable e) {
        taggedWarn(tag, String.format("%s\n%s", message, Log.getStackTraceString(e)));
    }

    @FastNative
    private static native void logDebug(final String tag, final String message);

    @FastNative
    private static native void logError(final String tag, final String message);

    @FastNative
    private static native void logInfo(final String tag, final String message);

    @FastNative
    private static native void logVerbose(final String tag, final String message);

    @FastNative
    private static native void logWarning(final String tag, final String message);
}
