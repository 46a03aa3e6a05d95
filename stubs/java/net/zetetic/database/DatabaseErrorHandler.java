/* Stand-in for SQLCipher for Android (net.zetetic), whose native library cannot load on this JVM.
 * Only the members the app calls; the work is handed on to android.database.sqlite. */
package net.zetetic.database;

public interface DatabaseErrorHandler extends android.database.DatabaseErrorHandler {
}
