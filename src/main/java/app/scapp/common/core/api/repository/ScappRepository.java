/*
 * Empty repository with a static instance slot; the constructor sets up no state.
 */
package app.scapp.common.core.api.repository;

/**
 * Repository of the config server's data; the splash screen creates it before loading.
 */
public class ScappRepository {
    public static ScappRepository instance;

    public ScappRepository() {
    }
}
