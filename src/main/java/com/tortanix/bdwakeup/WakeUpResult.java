package com.tortanix.bdwakeup;

/**
 * A wake-up result, as IWakeupListener passes it. Nothing reads it.
 */
public class WakeUpResult {
}
