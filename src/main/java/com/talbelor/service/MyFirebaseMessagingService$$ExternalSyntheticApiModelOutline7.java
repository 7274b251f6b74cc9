package com.talbelor.service;

/**
 * Final class whose only member is a static method doing nothing.
 */
public final /* synthetic */ class MyFirebaseMessagingService$$ExternalSyntheticApiModelOutline7 {
    public static /* synthetic */ void m() {
    }
}
