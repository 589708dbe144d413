/*
 * Stand-in for io.realm.RealmObject under its obfuscated name ab, which some model classes extend.
 */
package io.realm;

public abstract class ab extends RealmObject {
}
