/*
 * Stand-in for io.realm.RealmObject (see t): the base of the stored model classes. Serializable,
 * since the stand-in writes its objects to the store's file with Java serialization.
 */
package io.realm;

import java.io.Serializable;

public abstract class RealmObject implements Serializable {
}
