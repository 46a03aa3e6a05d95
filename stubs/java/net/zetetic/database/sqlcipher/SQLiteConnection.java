/* Stand-in for SQLCipher for Android: the connection type its key hooks receive. Nothing is keyed here. */
package net.zetetic.database.sqlcipher;

public class SQLiteConnection {
}
