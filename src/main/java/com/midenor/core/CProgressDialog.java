package com.midenor.core;

/**
 * The channel activities' progress indicator; they only create it.
 */
public class CProgressDialog {
}
