/* Stand-in for SQLCipher's native library: DatabaseManager calls System.loadLibrary("sqlcipher"), and the
 * stand-in classes in stubs/java/net/zetetic hand the database work on to android.database.sqlite, so this
 * library holds nothing. It is built for the machine it runs on by scripts/link-resources.sh. */
void sqlcipher_stand_in(void) {}
