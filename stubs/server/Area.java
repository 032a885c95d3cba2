/*
 * Replacement for the app's backend (which can't be had): one area's endpoints.
 */
package server;

/**
 * Each area of the app adds its endpoints in its own class implementing this, with its data in
 * its own file under data/, and registers it with one line in ReplacementServer.registerAreas().
 */
public interface Area {

    void register(Routes routes);
}
