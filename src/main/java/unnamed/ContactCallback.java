package unnamed;

public interface ContactCallback {
	public abstract void solve(Contact2[] pairs, Contact[][] pairContacts, Contact[] contacts);
}
