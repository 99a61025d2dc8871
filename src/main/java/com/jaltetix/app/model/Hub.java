package com.jaltetix.app.model;

/**
 * One hub of a HubItem list; nothing reads its fields.
 */
public final class Hub {
}
