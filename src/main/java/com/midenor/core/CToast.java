package com.midenor.core;

/**
 * The channel activities' toast holder; they only declare it.
 */
public class CToast {
}
