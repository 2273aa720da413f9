/*
 * Keeps only the name, default.realm unless set; schemaVersion, deleteRealmIfMigrationNeeded and
 * allowWritesOnUiThread ignore their arguments, while Realm's builder records each one.
 */
package io.realm;

/**
 * Stand-in for io.realm.RealmConfiguration (Realm, whose native core cannot load on the JVM),
 * covering only the builder calls this project makes. Only the name matters to the in-memory
 * stand-in: instances opened with the same name share one store. Nothing is kept on disk, so
 * there is never a schema to migrate, and writes are allowed on every thread.
 */
public class RealmConfiguration {

    final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    public static class Builder {

        private String name = "default.realm";

        /**
         * Like Realm's, needs Realm.init to have run first.
         */
        public Builder() {
            Realm.checkInitialized();
        }

        public Builder name(String name) {
            if (name == null || name.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public Builder allowWritesOnUiThread(boolean allowWritesOnUiThread) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
