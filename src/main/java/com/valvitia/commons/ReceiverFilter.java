/*
 * A one-method filter; returning false marks the receiver as not handling any broadcast.
 */
package com.valvitia.commons;

/**
 * Lets a receiver say whether it handles broadcasts at all.
 */
public interface ReceiverFilter {
    boolean isEnabled();
}
