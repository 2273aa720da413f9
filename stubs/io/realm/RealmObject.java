package io.realm;

/**
 * Stand-in for io.realm.RealmObject (Realm, whose native core cannot load on the JVM). The
 * project's models only extend it, so it is a plain base class; the stand-in Realm stores the
 * model objects themselves.
 */
public abstract class RealmObject {
}
