/*
 * Declares a single callback through which an AbstractJob is handed over for processing.
 */
package ga.handler;

import ga.pool.AbstractJob;

public interface RequestHandler {
    void process(AbstractJob job);
}
