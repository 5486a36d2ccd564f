/*
 * Declares one accessor that returns a transaction ID as a long.
 */
package ops.ga.pool;

/**
 * Transaktionsjob
 */
public interface TransactionJob {
	public long getTransID();

}
