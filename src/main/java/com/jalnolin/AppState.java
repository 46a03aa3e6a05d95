package com.jalnolin;

/**
 * The app's process-wide state under the name most screens use; it is AppConfig itself.
 */
public abstract class AppState extends AppConfig {
}
