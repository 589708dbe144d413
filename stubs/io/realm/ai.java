/*
 * Stand-in for io.realm.Sort under its obfuscated name ai.
 */
package io.realm;

/**
 * Realm's Sort also has DESCENDING.
 */
public enum ai {
    ASCENDING
}
