package unnamed;

public interface ContactCallback {
	public abstract void solve(Contact2[] groups, Contact[][] pairContacts, Contact[] contacts);
}
