/*
 * Declares the hook that receives body groups, per-pair contacts and the flat contact list to
 * solve.
 */
package unnamed;

public interface ContactCallback {
	public abstract void solve(BodyBucket[] groups, Contact[][] pairContacts, Contact[] contacts);
}
