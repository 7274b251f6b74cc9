package com.talbelor.service;

/**
 * Declares no fields or methods and cannot be subclassed at all.
 */
public final /* synthetic */ class MyFirebaseMessagingService$$ExternalSyntheticApiModelOutline3 {
}
